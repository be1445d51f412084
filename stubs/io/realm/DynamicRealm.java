// Stand-in for Realm (io.realm), which cannot run on a JVM: its storage engine is a native core
// built for Android only. The stand-in keeps objects in memory (see RealmStore); the schema and
// rows a DynamicRealm works on are kept per configuration name, by class name and field name.
package io.realm;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A Realm read and written by class and field names, as a migration sees it. */
public class DynamicRealm implements Closeable {

    private static final Map<String, RealmSchema> SCHEMAS = new ConcurrentHashMap<>();

    private final RealmSchema schema;

    private DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public static DynamicRealm getInstance(RealmConfiguration configuration) {
        return new DynamicRealm(SCHEMAS.computeIfAbsent(configuration.getRealmFileName(), k -> new RealmSchema()));
    }

    public RealmSchema getSchema() {
        return schema;
    }

    public RealmQuery<DynamicRealmObject> where(String className) {
        RealmObjectSchema objectSchema = existing(className);
        return new RealmQuery<>(null, null, () -> new ArrayList<>(objectSchema.rows));
    }

    private RealmObjectSchema existing(String className) {
        RealmObjectSchema objectSchema = schema.get(className);
        if (objectSchema == null) {
            throw new IllegalArgumentException("Class does not exist in the Realm: " + className);
        }
        return objectSchema;
    }

    @Override
    public void close() {
    }
}
