// Stand-in for Realm (io.realm), which cannot run on a JVM: its storage engine is a native core
// built for Android only. The stand-in keeps objects in memory (see RealmStore).
package io.realm;

import java.util.List;

/** A list of stored objects in a fixed order: query results or a list field of a model. */
public interface OrderedRealmCollection<E> extends List<E> {

    boolean isValid();
}
