// Stand-in for Realm (io.realm), which cannot run on a JVM: its storage engine is a native core
// built for Android only. The stand-in keeps objects in memory (see RealmStore).
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** Query results frozen at the moment the snapshot was taken. */
public class OrderedRealmCollectionSnapshot<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final List<E> items;

    OrderedRealmCollectionSnapshot(List<E> items) {
        this.items = new ArrayList<>(items);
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
    public boolean isValid() {
        return true;
    }

    /** Deletes the objects of the snapshot that are still stored; false when there was none. */
    public boolean deleteAllFromRealm() {
        boolean deleted = false;
        for (E object : items) {
            if (object instanceof RealmObject && ((RealmObject) object).isValid()) {
                ((RealmObject) object).deleteFromRealm();
                deleted = true;
            }
        }
        return deleted;
    }
}
