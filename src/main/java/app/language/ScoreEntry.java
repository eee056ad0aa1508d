/*
 * Pairs an integer score with a title and a subtitle; created empty, so each value stays 0 or null
 * until its setter runs, and no setter checks its input.
 */
package app.language;

public class ScoreEntry {

    private int             score;
    private String          title;
    private String          subtitle;

    public ScoreEntry() {

    }

    public int getScore() {
        return score;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
