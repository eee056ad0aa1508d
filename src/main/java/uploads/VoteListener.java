/*
 * Listener that is passed the up and down vote totals, or an exception on failure.
 */
package uploads;

public interface VoteListener {
    void onVotesUpdated(int upVotes, int downVotes);
    void onFailure(Exception e);
}
