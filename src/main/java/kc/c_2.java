package kc;

import jc.k_2;

/**
 * Declares a single accessor, getLineChartData, returning jc.k_2.
 */
public interface c_2 {
    public k_2 getLineChartData();
}
