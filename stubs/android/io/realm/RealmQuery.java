// Stand-in for Realm (Android-only native library): a query over the stored objects of one model
// class (or over earlier results). Conditions are ANDed and read the objects' fields by reflection;
// field names may be dotted paths through links and lists ("ticketPromotion.joox.name"). Like
// Realm's, the condition and sort methods change this query and return it.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final RealmResults<E> base;
    private final List<Condition> conditions = new ArrayList<>();
    private final List<Comparator<Object>> sorts = new ArrayList<>();
    private long limit = -1;

    RealmQuery(Realm realm, Class<E> clazz, RealmResults<E> base) {
        this.realm = realm;
        this.clazz = clazz;
        this.base = base;
    }

    // ---- conditions ----

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addCondition(fieldName, v -> InMemoryStore.valueEquals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return addCondition(fieldName, v -> InMemoryStore.valueEquals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return addCondition(fieldName, v -> InMemoryStore.valueEquals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return addCondition(fieldName, v -> InMemoryStore.valueEquals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return addCondition(fieldName, v -> InMemoryStore.valueEquals(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return addCondition(fieldName, v -> !InMemoryStore.valueEquals(v, value));
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return addComparison(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return addComparison(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        return addComparison(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, int value) {
        return addComparison(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return addComparison(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Date value) {
        return addComparison(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> lessThan(String fieldName, int value) {
        return addComparison(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return addComparison(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        return addComparison(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, int value) {
        return addComparison(fieldName, value, c -> c <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
        return addComparison(fieldName, value, c -> c <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Date value) {
        return addComparison(fieldName, value, c -> c <= 0);
    }

    public RealmQuery<E> isNull(String fieldName) {
        return addCondition(fieldName, v -> v == null);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return addCondition(fieldName, v -> v != null);
    }

    // ---- order and size ----

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    /** A later sort takes precedence; rows equal in it keep the earlier order. */
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        sorts.add(comparator(clazz, fieldName, sortOrder));
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        if (limit < 1) {
            throw new IllegalArgumentException("Only limits >= 1 are allowed. Yours was: " + limit);
        }
        this.limit = limit;
        return this;
    }

    // ---- results ----

    public RealmResults<E> findAll() {
        // The results wrap the fixed list from this one run. Later deletes drop out of them, but
        // objects stored afterwards never join them, unlike Realm's live results, which pick up
        // new matching objects as the data changes.
        return new RealmResults<>(realm, clazz, run());
    }

    /** The first matching object (after sorting), or null. */
    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return run().size();
    }

    @SuppressWarnings("unchecked")
    private List<E> run() {
        realm.checkOpen();
        List<E> rows = new ArrayList<>();
        synchronized (realm.store) {
            List<?> source = base != null ? new ArrayList<>(base) : realm.store.table(clazz);
            for (Object object : source) {
                if (matches(object)) {
                    rows.add((E) object);
                }
            }
        }
        for (Comparator<Object> sort : sorts) {
            rows.sort(sort);
        }
        if (limit > 0 && rows.size() > limit) {
            rows = new ArrayList<>(rows.subList(0, (int) limit));
        }
        return rows;
    }

    private boolean matches(Object object) {
        for (Condition condition : conditions) {
            List<Object> values = new ArrayList<>();
            InMemoryStore.collect(object, condition.path, 0, values);
            boolean any = false;
            for (Object value : values) {
                if (condition.test.test(value)) {
                    any = true;
                    break;
                }
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    private RealmQuery<E> addCondition(String fieldName, Predicate<Object> test) {
        conditions.add(new Condition(InMemoryStore.resolvePath(clazz, fieldName), test));
        return this;
    }

    private RealmQuery<E> addComparison(String fieldName, Object value, Predicate<Integer> outcome) {
        if (value == null) {
            throw new IllegalArgumentException("Non-null value required for comparison on '" + fieldName + "'.");
        }
        return addCondition(fieldName, v -> v != null && outcome.test(InMemoryStore.compareValues(v, value)));
    }

    /** Orders by the field, nulls first when ascending. */
    static Comparator<Object> comparator(Class<?> clazz, String fieldName, Sort sortOrder) {
        if (sortOrder == null) {
            throw new IllegalArgumentException("Non-null sort order required.");
        }
        List<Field> path = InMemoryStore.resolvePath(clazz, fieldName);
        Comparator<Object> ascending = (a, b) -> {
            Object va = firstValue(a, path);
            Object vb = firstValue(b, path);
            if (va == null || vb == null) {
                return va == null ? (vb == null ? 0 : -1) : 1;
            }
            return InMemoryStore.compareValues(va, vb);
        };
        return sortOrder == Sort.ASCENDING ? ascending : ascending.reversed();
    }

    private static Object firstValue(Object object, List<Field> path) {
        List<Object> values = new ArrayList<>();
        InMemoryStore.collect(object, path, 0, values);
        return values.isEmpty() ? null : values.get(0);
    }

    private static final class Condition {
        final List<Field> path;
        final Predicate<Object> test;

        Condition(List<Field> path, Predicate<Object> test) {
            this.path = path;
            this.test = test;
        }
    }
}
