/*
 * Holds a list of tip strings and a total count, and can merge another page's tips onto its own
 * list.
 */
package model;

import java.util.ArrayList;

/**
 * One page of tips of a tips list, with the total count of the list.
 */
public class TipPage {

    /**
     * Starts as an empty list, so append works on a page built with the empty constructor.
     */
    private ArrayList<String> tips = new ArrayList<>();
    private int totalCount;

    public TipPage() {
    }

    public ArrayList<String> getTips() {
        return tips;
    }

    public void setTips(ArrayList<String> tips) {
        this.tips = tips;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Adds the other page's tips after the existing ones; totalCount is left unchanged.
     */
    public void append(TipPage page) {
        tips.addAll(page.getTips());
    }
}
