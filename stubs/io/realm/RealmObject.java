// Stand-in for Realm (io.realm), which cannot run on a JVM: its storage engine is a native core
// built for Android only. The stand-in keeps objects in memory (see RealmStore).
package io.realm;

import java.util.Collections;

/**
 * Base class of the stored models. An object is managed once a Realm has stored it (it is then the
 * stored object itself); a new object is unmanaged. The bookkeeping fields are transient, so Gson
 * neither writes nor reads them.
 */
public abstract class RealmObject implements RealmModel {

    transient RealmStore realmStore;
    transient boolean realmDeleted;

    /** False only for a stored object that has since been deleted. */
    public boolean isValid() {
        return !realmDeleted;
    }

    /** Deletes this stored object; links and list entries that pointed at it are cleared. */
    public void deleteFromRealm() {
        if (realmStore == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (realmDeleted) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        }
        realmStore.delete(Collections.singletonList(this));
    }
}
