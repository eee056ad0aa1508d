// Stand-in for uk.co.deanwild.materialshowcaseview.ShowcaseConfig (MaterialShowcaseView): settings of a tour.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {
    private long delay;

    public void setDelay(long delay) {
        this.delay = delay;
    }
}
