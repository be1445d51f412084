// Stand-in for Realm (io.realm), which cannot run on a JVM: its storage engine is a native core
// built for Android only. The stand-in keeps objects in memory (see RealmStore).
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

/** The classes of a DynamicRealm, by name. */
public class RealmSchema {

    private final Map<String, RealmObjectSchema> classes = new LinkedHashMap<>();

    /** Null when there is no such class. */
    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    public RealmObjectSchema create(String className) {
        if (classes.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        RealmObjectSchema objectSchema = new RealmObjectSchema(className);
        classes.put(className, objectSchema);
        return objectSchema;
    }

    /** Links to the class keep pointing at it under its new name. */
    public RealmObjectSchema rename(String oldClassName, String newClassName) {
        RealmObjectSchema objectSchema = classes.get(oldClassName);
        if (objectSchema == null) {
            throw new IllegalArgumentException(oldClassName + " cannot be renamed because it does not exist.");
        }
        if (classes.containsKey(newClassName)) {
            throw new IllegalArgumentException(oldClassName + " cannot be renamed because the new class already exists: " + newClassName);
        }
        classes.remove(oldClassName);
        objectSchema.className = newClassName;
        classes.put(newClassName, objectSchema);
        return objectSchema;
    }

    /** Fails while another class still has a link or list field pointing at the class. */
    public void remove(String className) {
        RealmObjectSchema objectSchema = classes.get(className);
        if (objectSchema == null) {
            throw new IllegalArgumentException("Cannot remove class because it is not in this Realm: " + className);
        }
        for (RealmObjectSchema other : classes.values()) {
            if (other != objectSchema && other.linksTo(objectSchema)) {
                throw new IllegalStateException("Cannot remove class '" + className + "': '" + other.getClassName() + "' still links to it.");
            }
        }
        classes.remove(className);
        objectSchema.rows.clear();
    }
}
