package kc;

import jc.h_2;

/**
 * Declares a single accessor, getColumnChartData, returning jc.h_2.
 */
public interface b_2 {
    public h_2 getColumnChartData();
}
