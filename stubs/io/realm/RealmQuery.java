// Stand-in for Realm (io.realm), which cannot run on a JVM: its storage engine is a native core
// built for Android only. The stand-in keeps objects in memory (see RealmStore).
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Conditions on the fields of stored objects, checked against the objects when the query runs. A
 * field name may follow links with dots ("beacons.posts.id"); through a list the condition holds
 * when it holds for any object reached. Conditions are joined by AND unless or() comes between
 * them; beginGroup()/endGroup() bracket them and not() negates the next condition or group.
 */
public class RealmQuery<E> {

    private final Realm realm;
    private final RealmStore store;
    private final Supplier<List<E>> source;
    private final Deque<Group> groups = new ArrayDeque<>();
    private boolean negateNext;
    private final List<String> sortFields = new ArrayList<>();
    private final List<Sort> sortOrders = new ArrayList<>();

    RealmQuery(Realm realm, RealmStore store, Supplier<List<E>> source) {
        this.realm = realm;
        this.store = store;
        this.source = source;
        groups.push(new Group(false));
    }

    private static final class Group {
        final boolean negated;
        final List<List<Predicate<Object>>> alternatives = new ArrayList<>();

        Group(boolean negated) {
            this.negated = negated;
            alternatives.add(new ArrayList<>());
        }

        /** An alternative with no condition (or() with nothing before it) is left out. */
        boolean test(Object object) {
            boolean any = false;
            boolean result = false;
            for (List<Predicate<Object>> conditions : alternatives) {
                if (conditions.isEmpty()) continue;
                any = true;
                boolean all = true;
                for (Predicate<Object> condition : conditions) {
                    if (!condition.test(object)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    result = true;
                    break;
                }
            }
            if (!any) result = true;
            return negated != result;
        }

        Group copy() {
            Group copy = new Group(negated);
            copy.alternatives.clear();
            for (List<Predicate<Object>> conditions : alternatives) {
                copy.alternatives.add(new ArrayList<>(conditions));
            }
            return copy;
        }
    }

    void addPredicate(Predicate<Object> predicate) {
        if (negateNext) {
            predicate = predicate.negate();
            negateNext = false;
        }
        List<List<Predicate<Object>>> alternatives = groups.peek().alternatives;
        alternatives.get(alternatives.size() - 1).add(predicate);
    }

    /** Values reached from the object along a dotted field path, lists flattened. */
    static List<Object> valuesAt(Object object, String path) {
        List<Object> current = Collections.singletonList(object);
        for (String name : path.split("\\.")) {
            List<Object> next = new ArrayList<>();
            for (Object holder : current) {
                if (holder == null) continue;
                Object value = holder instanceof DynamicRealmObject
                        ? ((DynamicRealmObject) holder).get(name)
                        : RealmStore.Model.get(RealmStore.Model.of(holder.getClass()).field(name), holder);
                if (value instanceof Collection) {
                    next.addAll((Collection<?>) value);
                } else {
                    next.add(value);
                }
            }
            current = next;
        }
        return current;
    }

    /**
     * The field name is looked up only when the query runs against an object, and a value whose
     * type differs from the field's type simply never matches. Realm instead throws
     * IllegalArgumentException as soon as the condition is added, both for an unknown field and
     * for a value of the wrong type.
     */
    private RealmQuery<E> any(String fieldName, Predicate<Object> valueTest) {
        addPredicate(object -> {
            for (Object value : valuesAt(object, fieldName)) {
                if (valueTest.test(value)) return true;
            }
            return false;
        });
        return this;
    }

    private static String fold(String value, Case casing) {
        // Case.INSENSITIVE here lower-cases the full Unicode range under the root locale. Realm
        // folds case only for Latin-1 letters, so other letters that differ only in case match
        // here but not in Realm.
        return casing == Case.INSENSITIVE ? value.toLowerCase(Locale.ROOT) : value;
    }

    // ---- conditions ----------------------------------------------------------------------------

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return any(fieldName, v -> v == null ? value == null
                : value != null && v instanceof String && fold((String) v, casing).equals(fold(value, casing)));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return any(fieldName, v -> RealmStore.valuesEqual(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return any(fieldName, v -> RealmStore.valuesEqual(v, value));
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return any(fieldName, v -> {
            for (Integer value : values) {
                if (RealmStore.valuesEqual(v, value)) return true;
            }
            return false;
        });
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return any(fieldName, v -> v instanceof String && fold((String) v, casing).contains(fold(value, casing)));
    }

    public RealmQuery<E> beginsWith(String fieldName, String value, Case casing) {
        return any(fieldName, v -> v instanceof String && fold((String) v, casing).startsWith(fold(value, casing)));
    }

    /** Both ends are included. */
    public RealmQuery<E> between(String fieldName, Date from, Date to) {
        return any(fieldName, v -> v instanceof Date && !((Date) v).before(from) && !((Date) v).after(to));
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        return any(fieldName, v -> v instanceof Date && ((Date) v).before(value));
    }

    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        return any(fieldName, v -> v instanceof Date && ((Date) v).after(value));
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group(negateNext));
        negateNext = false;
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new UnsupportedOperationException("Subgroup must be opened with beginGroup() before it can be closed with endGroup().");
        }
        Group group = groups.pop();
        List<List<Predicate<Object>>> alternatives = groups.peek().alternatives;
        alternatives.get(alternatives.size() - 1).add(group::test);
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().alternatives.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> not() {
        negateNext = true;
        return this;
    }

    // ---- sorting and running -------------------------------------------------------------------

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        sortFields.add(fieldName);
        sortOrders.add(sortOrder);
        return this;
    }

    /** The conditions as they stand now; groups left open count as closed. */
    private Predicate<Object> condition() {
        List<Group> open = new ArrayList<>();
        for (Group group : groups) {
            open.add(group.copy());
        }
        // open.get(0) is the innermost group; each closes into the one outside it.
        for (int i = 0; i < open.size() - 1; i++) {
            Group inner = open.get(i);
            List<List<Predicate<Object>>> alternatives = open.get(i + 1).alternatives;
            alternatives.get(alternatives.size() - 1).add(inner::test);
        }
        return open.get(open.size() - 1)::test;
    }

    static <T> Comparator<T> comparator(List<String> fields, List<Sort> orders) {
        Comparator<T> result = (a, b) -> 0;
        for (int i = 0; i < fields.size(); i++) {
            String field = fields.get(i);
            boolean descending = orders.get(i) == Sort.DESCENDING;
            Comparator<T> byField = (a, b) -> compareValues(first(valuesAt(a, field)), first(valuesAt(b, field)));
            result = result.thenComparing(descending ? byField.reversed() : byField);
        }
        return result;
    }

    private static Object first(List<Object> values) {
        return values.isEmpty() ? null : values.get(0);
    }

    /** Null comes first; text ignores letter case, and only when equal so is case compared. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof String && b instanceof String) {
            int folded = ((String) a).compareToIgnoreCase((String) b);
            return folded != 0 ? folded : ((String) a).compareTo((String) b);
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable) return ((Comparable) a).compareTo(b);
        return 0;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, store, source, condition(), new ArrayList<>(sortFields), new ArrayList<>(sortOrders));
    }

    /** Runs at once here; the results are loaded when returned. As in Realm, only a Looper thread may ask. */
    public RealmResults<E> findAllAsync() {
        if (android.os.Looper.myLooper() == null)
            throw new IllegalStateException("Realm cannot be automatically updated on a thread without a looper.");
        return findAll();
    }

    public E findFirst() {
        List<E> all = findAll().evaluate();
        return all.isEmpty() ? null : all.get(0);
    }

    public long count() {
        return findAll().evaluate().size();
    }
}
