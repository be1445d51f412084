// Stand-in for Realm (io.realm), which cannot run on a JVM: its storage engine is a native core
// built for Android only. The stand-in keeps objects in memory (see RealmStore).
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

/**
 * The objects a query found. The results are live: every read runs the query again, so objects
 * stored, changed or deleted since are taken into account. An iterator works on the results as
 * they were when it was made, so deleting while iterating is safe.
 */
public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final Realm realm;
    private final RealmStore store;
    private final Supplier<List<E>> source;
    private final Predicate<Object> condition;
    private final List<String> sortFields;
    private final List<Sort> sortOrders;

    RealmResults(Realm realm, RealmStore store, Supplier<List<E>> source, Predicate<Object> condition,
                 List<String> sortFields, List<Sort> sortOrders) {
        this.realm = realm;
        this.store = store;
        this.source = source;
        this.condition = condition;
        this.sortFields = sortFields;
        this.sortOrders = sortOrders;
    }

    List<E> evaluate() {
        List<E> result = new ArrayList<>();
        for (E object : source.get()) {
            if (object instanceof RealmObject && ((RealmObject) object).realmDeleted) continue;
            if (condition.test(object)) result.add(object);
        }
        if (!sortFields.isEmpty()) {
            result.sort(RealmQuery.comparator(sortFields, sortOrders));
        }
        return result;
    }

    RealmStore store() {
        return store;
    }

    @Override
    public E get(int location) {
        return evaluate().get(location);
    }

    @Override
    public int size() {
        return evaluate().size();
    }

    @Override
    public Iterator<E> iterator() {
        return evaluate().iterator();
    }

    @Override
    public boolean isValid() {
        return realm == null || !realm.isClosed();
    }

    public boolean isLoaded() {
        return true;
    }

    public Realm getRealm() {
        return realm;
    }

    /** A query over these results. */
    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, store, this::evaluate);
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        List<String> fields = new ArrayList<>(sortFields);
        List<Sort> orders = new ArrayList<>(sortOrders);
        fields.add(0, fieldName);
        orders.add(0, sortOrder);
        return new RealmResults<>(realm, store, source, condition, fields, orders);
    }

    /** Deletes every object in the results; false when there was none. */
    @SuppressWarnings("unchecked")
    public boolean deleteAllFromRealm() {
        List<E> all = evaluate();
        if (all.isEmpty()) return false;
        store.delete((List<RealmModel>) all);
        return true;
    }

    /** Sets the field to the value on every object in the results. */
    public void setBoolean(String fieldName, boolean value) {
        store.checkInTransaction();
        for (E object : evaluate()) {
            RealmStore.Model.set(RealmStore.Model.of(object.getClass()).field(fieldName), object, value);
        }
    }

    /** The results as they are now; later changes do not alter the snapshot. */
    public OrderedRealmCollectionSnapshot<E> createSnapshot() {
        return new OrderedRealmCollectionSnapshot<>(evaluate());
    }

    /** Emits these results now and again after every commit, until cancelled. */
    public Flowable<RealmResults<E>> asFlowable() {
        return Flowable.create(emitter -> {
            emitter.onNext(this);
            Object listener = store.addListener(() -> {
                if (!emitter.isCancelled()) emitter.onNext(this);
            });
            emitter.setCancellable(() -> store.removeListener(listener));
        }, BackpressureStrategy.LATEST);
    }
}
