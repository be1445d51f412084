// Stand-in for Realm (io.realm), which cannot run on a JVM: its storage engine is a native core
// built for Android only. The stand-in keeps objects in memory (see RealmStore).
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One class of a DynamicRealm: its fields and its rows. A field added to a class that already has
 * rows gives each row null, or for a required field the type's zero value (0, false, "", the epoch).
 */
public class RealmObjectSchema {

    /** Applied to every row by transform(). */
    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    static final class FieldInfo {
        final Class<?> type;
        final RealmObjectSchema target;
        final boolean list;
        boolean nullable;
        boolean primaryKey;

        FieldInfo(Class<?> type, RealmObjectSchema target, boolean list, boolean nullable) {
            this.type = type;
            this.target = target;
            this.list = list;
            this.nullable = nullable;
        }
    }

    private static final Set<Class<?>> TYPES = new HashSet<>(Arrays.asList(
            String.class, Integer.class, int.class, Long.class, long.class, Short.class, short.class,
            Byte.class, byte.class, Double.class, double.class, Float.class, float.class,
            Boolean.class, boolean.class, Date.class, byte[].class));

    String className;
    final Map<String, FieldInfo> fields = new LinkedHashMap<>();
    final List<DynamicRealmObject> rows = new ArrayList<>();

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    DynamicRealmObject newRow() {
        DynamicRealmObject row = new DynamicRealmObject(this);
        for (Map.Entry<String, FieldInfo> field : fields.entrySet()) {
            row.values.put(field.getKey(), initialValue(field.getValue()));
        }
        rows.add(row);
        return row;
    }

    String primaryKey() {
        for (Map.Entry<String, FieldInfo> field : fields.entrySet()) {
            if (field.getValue().primaryKey) return field.getKey();
        }
        return null;
    }

    boolean linksTo(RealmObjectSchema other) {
        for (FieldInfo field : fields.values()) {
            if (field.target == other) return true;
        }
        return false;
    }

    FieldInfo info(String fieldName) {
        FieldInfo field = fields.get(fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Field name doesn't exist on object '" + className + "': " + fieldName);
        }
        return field;
    }

    private static Object initialValue(FieldInfo field) {
        if (field.list) return new RealmList<>();
        if (field.nullable || field.target != null) return null;
        return zero(field.type);
    }

    static Object zero(Class<?> type) {
        if (type == String.class) return "";
        if (type == Boolean.class || type == boolean.class) return false;
        if (type == Date.class) return new Date(0);
        if (type == byte[].class) return new byte[0];
        if (type == Double.class || type == double.class) return 0d;
        if (type == Float.class || type == float.class) return 0f;
        if (type == Long.class || type == long.class) return 0L;
        if (type == Short.class || type == short.class) return (short) 0;
        if (type == Byte.class || type == byte.class) return (byte) 0;
        return 0;
    }

    private void checkNew(String fieldName) {
        if (fields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
        }
    }

    private RealmObjectSchema add(String fieldName, FieldInfo field) {
        checkNew(fieldName);
        fields.put(fieldName, field);
        for (DynamicRealmObject row : rows) {
            row.values.put(fieldName, initialValue(field));
        }
        return this;
    }

    // ---- fields --------------------------------------------------------------------------------

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        if (!TYPES.contains(fieldType)) {
            throw new IllegalArgumentException("Realm doesn't support this field type: " + fieldName + "(" + fieldType + ")");
        }
        // FieldAttribute.INDEXED is accepted but does nothing in this stub, which reads only
        // REQUIRED and PRIMARY_KEY; Realm builds a search index on an indexed field.
        List<FieldAttribute> attributeList = Arrays.asList(attributes);
        boolean nullable = !fieldType.isPrimitive() && !attributeList.contains(FieldAttribute.REQUIRED);
        add(fieldName, new FieldInfo(fieldType, null, false, nullable));
        if (attributeList.contains(FieldAttribute.PRIMARY_KEY)) {
            addPrimaryKey(fieldName);
        }
        return this;
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        return add(fieldName, new FieldInfo(DynamicRealmObject.class, objectSchema, false, true));
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        return add(fieldName, new FieldInfo(RealmList.class, objectSchema, true, false));
    }

    public RealmObjectSchema removeField(String fieldName) {
        if (!fields.containsKey(fieldName)) {
            throw new IllegalStateException(fieldName + " does not exist.");
        }
        fields.remove(fieldName);
        for (DynamicRealmObject row : rows) {
            row.values.remove(fieldName);
        }
        return this;
    }

    /** The values move with the field. */
    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        info(currentFieldName);
        checkNew(newFieldName);
        Map<String, FieldInfo> renamed = new LinkedHashMap<>();
        for (Map.Entry<String, FieldInfo> entry : fields.entrySet()) {
            renamed.put(entry.getKey().equals(currentFieldName) ? newFieldName : entry.getKey(), entry.getValue());
        }
        fields.clear();
        fields.putAll(renamed);
        for (DynamicRealmObject row : rows) {
            row.values.put(newFieldName, row.values.remove(currentFieldName));
        }
        return this;
    }

    public boolean hasField(String fieldName) {
        return fields.containsKey(fieldName);
    }

    // ---- primary key and nullability ----------------------------------------------------------

    public boolean hasPrimaryKey() {
        return primaryKey() != null;
    }

    /** Fails when the class already has a primary key or two rows share a value of the field. */
    public RealmObjectSchema addPrimaryKey(String fieldName) {
        // This stub takes a primary key on a field of any type. Realm allows one only on String
        // and integral fields, and rejects it on double, float, boolean, date, byte array, link
        // and list fields.
        FieldInfo field = info(fieldName);
        if (hasPrimaryKey()) {
            throw new IllegalStateException("A primary key is already defined for '" + className + "'");
        }
        List<Object> seen = new ArrayList<>();
        for (DynamicRealmObject row : rows) {
            Object value = row.values.get(fieldName);
            for (Object other : seen) {
                if (RealmStore.valuesEqual(other, value)) {
                    throw new IllegalStateException("Field '" + fieldName + "' of '" + className + "' holds duplicate values: " + value);
                }
            }
            seen.add(value);
        }
        field.primaryKey = true;
        return this;
    }

    public boolean isNullable(String fieldName) {
        return info(fieldName).nullable;
    }

    public boolean isRequired(String fieldName) {
        return !info(fieldName).nullable;
    }

    /** Fails when the field already is as asked; nulls become zero values when it turns required. */
    public RealmObjectSchema setNullable(String fieldName, boolean nullable) {
        // Realm refuses to make a link field required, but this stub accepts it. Null rows of such
        // a field then get zero(DynamicRealmObject.class), which is the Integer 0.
        FieldInfo field = info(fieldName);
        if (field.nullable == nullable) {
            throw new IllegalStateException("Field '" + fieldName + "' of '" + className + "' is already " + (nullable ? "nullable" : "required"));
        }
        field.nullable = nullable;
        if (!nullable) {
            for (DynamicRealmObject row : rows) {
                if (row.values.get(fieldName) == null) row.values.put(fieldName, zero(field.type));
            }
        }
        return this;
    }

    public RealmObjectSchema setRequired(String fieldName, boolean required) {
        return setNullable(fieldName, !required);
    }

    public RealmObjectSchema transform(Function function) {
        for (DynamicRealmObject row : new ArrayList<>(rows)) {
            function.apply(row);
        }
        return this;
    }
}
