// Stand-in for Realm (io.realm), which cannot run on a JVM: its storage engine is a native core
// built for Android only. The stand-in keeps objects in memory (see RealmStore).
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * The list type of model fields. While its owner is stored, an object added to it that is not yet
 * stored is stored first (updating the stored object with the same primary key), and the stored
 * object is what the list holds.
 */
public class RealmList<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    final List<E> items = new ArrayList<>();
    transient RealmStore store;

    public RealmList() {
    }

    private E stored(E element) {
        if (store != null && element instanceof RealmModel && !store.manages(element)) {
            return store.copy(element, new IdentityHashMap<>());
        }
        return element;
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public E set(int location, E element) {
        return items.set(location, stored(element));
    }

    @Override
    public void add(int location, E element) {
        items.add(location, stored(element));
        modCount++;
    }

    @Override
    public E remove(int location) {
        modCount++;
        return items.remove(location);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    /** A query over the objects in this list, in list order. */
    public RealmQuery<E> where() {
        return new RealmQuery<>(null, store, () -> new ArrayList<>(items));
    }
}
