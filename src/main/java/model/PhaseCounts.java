/*
 * Plain holder of six integer counts, all 0 until set, with no derived values.
 */
package model;

/**
 * Recipe counts and view totals of the keto phases.
 */
public class PhaseCounts {

    private int phase1Count;
    private int phase2Count;
    private int phase3Count;
    /**
     * Stored on its own; nothing here keeps it equal to the sum of the three phase counts.
     */
    private int allPhasesCount;
    /**
     * Only phases one and two have a total field; there is no third.
     */
    private int phaseOneTotal;
    private int phaseTwoTotal;

    public PhaseCounts() {
    }

    public int getPhase1Count() {
        return phase1Count;
    }

    public void setPhase1Count(int phase1Count) {
        this.phase1Count = phase1Count;
    }

    public int getPhase2Count() {
        return phase2Count;
    }

    public void setPhase2Count(int phase2Count) {
        this.phase2Count = phase2Count;
    }

    public int getPhase3Count() {
        return phase3Count;
    }

    public void setPhase3Count(int phase3Count) {
        this.phase3Count = phase3Count;
    }

    public int getAllPhasesCount() {
        return allPhasesCount;
    }

    public void setAllPhasesCount(int allPhasesCount) {
        this.allPhasesCount = allPhasesCount;
    }

    public int getPhaseOneTotal() {
        return phaseOneTotal;
    }

    public void setPhaseOneTotal(int phaseOneTotal) {
        this.phaseOneTotal = phaseOneTotal;
    }

    public int getPhaseTwoTotal() {
        return phaseTwoTotal;
    }

    public void setPhaseTwoTotal(int phaseTwoTotal) {
        this.phaseTwoTotal = phaseTwoTotal;
    }
}
