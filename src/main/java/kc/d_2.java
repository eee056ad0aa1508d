package kc;

import jc.l_2;

/**
 * Declares a single accessor, getPieChartData, returning jc.l_2.
 */
public interface d_2 {
    public l_2 getPieChartData();
}
