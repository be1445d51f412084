// Stand-in for Realm (io.realm), which cannot run on a JVM: its storage engine is a native core
// built for Android only. The stand-in keeps objects in memory (see RealmStore).
package io.realm;

/** Extra properties of a field added through RealmObjectSchema.addField. */
public enum FieldAttribute {
    PRIMARY_KEY,
    REQUIRED
}
