// Stand-in for Realm (io.realm), which cannot run on a JVM: its storage engine is a native core
// built for Android only. The stand-in keeps objects in memory (see RealmStore).
package io.realm;

import java.util.HashMap;
import java.util.Map;

/** One row of a DynamicRealm class; its fields are read and written by name. */
public class DynamicRealmObject extends RealmObject {

    private final RealmObjectSchema objectSchema;
    final Map<String, Object> values = new HashMap<>();

    DynamicRealmObject(RealmObjectSchema objectSchema) {
        this.objectSchema = objectSchema;
    }

    @SuppressWarnings("unchecked")
    public <E> E get(String fieldName) {
        objectSchema.info(fieldName);
        return (E) values.get(fieldName);
    }

    public int getInt(String fieldName) {
        Object value = get(fieldName);
        if (value == null) {
            throw new IllegalStateException("Field '" + fieldName + "' is null");
        }
        return ((Number) value).intValue();
    }

    public String getString(String fieldName) {
        return (String) get(fieldName);
    }

    /** The value is converted to the field's number type where needed. */
    public void set(String fieldName, Object value) {
        RealmObjectSchema.FieldInfo field = objectSchema.info(fieldName);
        if (value == null && !field.nullable) {
            throw new IllegalArgumentException("Trying to set non-nullable field '" + fieldName + "' to null.");
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            Object zero = RealmObjectSchema.zero(field.type);
            if (zero instanceof Long) value = number.longValue();
            else if (zero instanceof Double) value = number.doubleValue();
            else if (zero instanceof Float) value = number.floatValue();
            else if (zero instanceof Short) value = number.shortValue();
            else if (zero instanceof Byte) value = number.byteValue();
            else if (zero instanceof Integer) value = number.intValue();
        }
        values.put(fieldName, value);
    }

    public void setBoolean(String fieldName, boolean value) {
        set(fieldName, value);
    }

    public void setInt(String fieldName, int value) {
        set(fieldName, value);
    }

    public void setString(String fieldName, String value) {
        set(fieldName, value);
    }

    @Override
    public boolean isValid() {
        return !realmDeleted;
    }

    @Override
    public void deleteFromRealm() {
        if (realmDeleted) {
            throw new IllegalStateException("Object is no longer valid to operate on.");
        }
        objectSchema.rows.remove(this);
        realmDeleted = true;
    }
}
