// Stand-in for com.github.mikephil.charting.highlight.Highlight (MPAndroidChart): the point a touch selects.
package com.github.mikephil.charting.highlight;

/**
 * Empty here; the real class carries the touched entry's x, y and data set index.
 */
public class Highlight {
}
