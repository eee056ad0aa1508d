// Stand-in for com.google.android.gms.fitness.HistoryClient (Google Fit): reads the points of the device's
// counter. Nothing records on its own; a test puts points there with insertForTest.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HistoryClient {
    private static final List<DataPoint> POINTS = new ArrayList<>();

    /** Test hook, never called by the app: records a value of a data type at a time. */
    public static synchronized void insertForTest(DataType dataType, long timeMillis, int value) {
        POINTS.add(new DataPoint(dataType, timeMillis, value));
    }

    /** The sum of the points of a type in [start, end), as one point at the last one's time; none if none. */
    private static synchronized DataSet total(DataType dataType, long start, long end) {
        int sum = 0;
        long last = -1;
        for (DataPoint point : POINTS) {
            long time = point.getTimestamp(TimeUnit.MILLISECONDS);
            if (point.getDataType() == dataType && time >= start && time < end) {
                sum += point.getValue(dataType.getFields().get(0)).asInt();
                last = Math.max(last, time);
            }
        }
        List<DataPoint> points = new ArrayList<>();
        if (last >= 0) {
            points.add(new DataPoint(dataType, last, sum));
        }
        return new DataSet(points);
    }

    /** Today's total from local midnight. */
    public Task<DataSet> readDailyTotal(DataType dataType) {
        long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // Returns an already completed task; the real client completes it later, after reading the
        // store.
        return Tasks.forResult(total(dataType, midnight, System.currentTimeMillis() + 1));
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        List<Bucket> buckets = new ArrayList<>();
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        long length = request.getBucketDuration(TimeUnit.MILLISECONDS);
        for (long start = request.getStartTime(TimeUnit.MILLISECONDS); start < end; start += length) {
            List<DataSet> dataSets = new ArrayList<>();
            // Reads only the first aggregated type; the real client gives one data set per
            // aggregated type in each bucket.
            dataSets.add(total(request.getAggregatedDataTypes().get(0), start, Math.min(start + length, end + 1)));
            buckets.add(new Bucket(dataSets));
        }
        return Tasks.forResult(new DataReadResponse(buckets));
    }
}
