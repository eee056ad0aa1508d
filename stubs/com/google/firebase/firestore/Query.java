// Stand-in for Cloud Firestore's Query: filters, orders and limits the documents of one collection.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    /** Path of the collection that is queried. */
    final String path;
    private final List<Object[]> filters;
    private final List<Object[]> orders;
    private final long limit;

    Query(FirebaseFirestore firestore, String path) {
        this(firestore, path, new ArrayList<>(), new ArrayList<>(), -1);
    }

    private Query(FirebaseFirestore firestore, String path, List<Object[]> filters, List<Object[]> orders, long limit) {
        this.firestore = firestore;
        this.path = path;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        return withFilter(field, "==", value);
    }

    /**
     * A null value is accepted here and then matches nothing; the library throws
     * IllegalArgumentException for null in a range filter.
     */
    public Query whereGreaterThan(String field, Object value) {
        return withFilter(field, ">", value);
    }

    public Query orderBy(String field, Direction direction) {
        List<Object[]> newOrders = new ArrayList<>(orders);
        newOrders.add(new Object[]{field, direction});
        return new Query(firestore, path, filters, newOrders, limit);
    }

    /**
     * Any number is taken here: 0 gives an empty result and a negative one means no limit; the
     * library throws IllegalArgumentException unless the limit is positive.
     */
    public Query limit(long limit) {
        return new Query(firestore, path, filters, orders, limit);
    }

    public Task<QuerySnapshot> get() {
        // networkEnabled is not consulted, so the query sees every stored document even while
        // offline; the library then answers only from what this client holds in its cache.
        return firestore.run(this::execute);
    }

    private Query withFilter(String field, String operator, Object value) {
        List<Object[]> newFilters = new ArrayList<>(filters);
        newFilters.add(new Object[]{field, operator, FirebaseFirestore.normalize(value)});
        return new Query(firestore, path, newFilters, orders, limit);
    }

    private QuerySnapshot execute() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        String prefix = path + "/";
        for (Map.Entry<String, Map<String, Object>> entry
                : firestore.documents.subMap(prefix, prefix + Character.MAX_VALUE).entrySet()) {
            if (entry.getKey().indexOf('/', prefix.length()) >= 0 || !matches(entry.getValue())) {
                continue;
            }
            found.add(new QueryDocumentSnapshot(firestore, entry.getKey(), FirebaseFirestore.copy(entry.getValue())));
        }
        // documents are kept in path order, which is the order when nothing else is asked
        found.sort((a, b) -> {
            for (Object[] order : orders) {
                int result = compare(a.get((String) order[0]), b.get((String) order[0]));
                if (result != 0) {
                    return order[1] == Direction.DESCENDING ? -result : result;
                }
            }
            return 0;
        });
        if (limit >= 0 && found.size() > limit) {
            found = new ArrayList<>(found.subList(0, (int) limit));
        }
        return new QuerySnapshot(found);
    }

    private boolean matches(Map<String, Object> data) {
        for (Object[] order : orders) {
            // a document without the ordered field is left out
            if (!FirebaseFirestore.hasField(data, (String) order[0])) {
                return false;
            }
        }
        for (Object[] filter : filters) {
            Object actual = FirebaseFirestore.getField(data, (String) filter[0]);
            if (actual == null && !FirebaseFirestore.hasField(data, (String) filter[0])) {
                return false;
            }
            boolean comparable = typeRank(actual) == typeRank(filter[2]);
            if (filter[1].equals("==") && !(comparable && compare(actual, filter[2]) == 0)) {
                return false;
            }
            if (filter[1].equals(">") && !(comparable && compare(actual, filter[2]) > 0)) {
                return false;
            }
        }
        return true;
    }

    private static int typeRank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof Timestamp) return 3;
        if (value instanceof String) return 4;
        if (value instanceof List) return 5;
        return 6;
    }

    /** Firestore's value order: null, booleans, numbers, timestamps, strings, arrays, maps. */
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        int rankA = typeRank(a);
        int rankB = typeRank(b);
        if (rankA != rankB) {
            return Integer.compare(rankA, rankB);
        }
        switch (rankA) {
            case 1: return Boolean.compare((Boolean) a, (Boolean) b);
            case 2: return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 3: return ((Timestamp) a).compareTo((Timestamp) b);
            case 4: return ((String) a).compareTo((String) b);
            case 5:
                List<Object> listA = (List<Object>) a;
                List<Object> listB = (List<Object>) b;
                for (int i = 0; i < Math.min(listA.size(), listB.size()); i++) {
                    int result = compare(listA.get(i), listB.get(i));
                    if (result != 0) {
                        return result;
                    }
                }
                return Integer.compare(listA.size(), listB.size());
            default: return a.equals(b) ? 0 : Integer.compare(a.hashCode(), b.hashCode());
        }
    }
}
