/*
 * Holds a start and an end ZonedDateTime as given; nothing checks that either is non-null or that
 * start comes before end.
 */
package cc.seltavik.com.chefchili.utils;

import java.time.ZonedDateTime;

public class TimeRange {
    private ZonedDateTime start;
    private ZonedDateTime end;

    public TimeRange(ZonedDateTime start, ZonedDateTime end) {
        this.start = start;
        this.end = end;
    }

    public ZonedDateTime getEnd() {
        return end;
    }

    public ZonedDateTime getStart() {
        return start;
    }
}
