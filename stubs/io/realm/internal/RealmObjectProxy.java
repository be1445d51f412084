// Stand-in for Realm (io.realm), which cannot run on a JVM: its storage engine is a native core
// built for Android only. The stand-in keeps objects in memory (see io.realm.RealmStore).
package io.realm.internal;

/**
 * Implemented by the classes Realm's build plugin generates for managed objects. The stand-in
 * generates none, so no model object is ever one of these.
 */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
