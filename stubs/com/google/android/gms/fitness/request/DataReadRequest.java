// Stand-in for com.google.android.gms.fitness.request.DataReadRequest (Google Fit): an aggregate read of one
// data type over a time range, in buckets of a fixed length.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DataReadRequest {
    private DataType aggregateType;
    private long bucketMillis;
    private long startMillis;
    private long endMillis;

    public List<DataType> getAggregatedDataTypes() {
        return Collections.singletonList(aggregateType);
    }

    public long getBucketDuration(TimeUnit timeUnit) {
        return timeUnit.convert(bucketMillis, TimeUnit.MILLISECONDS);
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public static class Builder {
        private final DataReadRequest request = new DataReadRequest();

        public Builder aggregate(DataType dataType) {
            request.aggregateType = dataType;
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit timeUnit) {
            request.bucketMillis = timeUnit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit timeUnit) {
            request.startMillis = timeUnit.toMillis(start);
            request.endMillis = timeUnit.toMillis(end);
            return this;
        }

        /**
         * Unchecked; the real build rejects a missing type or range.
         */
        public DataReadRequest build() {
            return request;
        }
    }
}
