package kc;

/**
 * Declares a single accessor, getBubbleChartData, returning jc.d_2.
 */
public interface a_2 {
    public jc.d_2 getBubbleChartData();
}
