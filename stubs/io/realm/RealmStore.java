// Stand-in for Realm (io.realm), which cannot run on a JVM: its storage engine is a native core
// built for Android only. This class is the stand-in's own engine: one in-memory store per
// configuration name for the life of the process, holding the model objects themselves and reading
// their fields by reflection.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.annotations.Ignore;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;

/**
 * Objects stored here are the managed instances: a query returns them, and a change made to one
 * through its setters is seen by every later query. Copies in and out go through copy() and
 * detachedCopy().
 */
final class RealmStore {

    /** One store per configuration name, for as long as the process runs. */
    private static final Map<String, RealmStore> STORES = new ConcurrentHashMap<>();

    static RealmStore of(RealmConfiguration configuration) {
        // Stores are keyed by file name alone, so two configurations in different directories with
        // the same file name share one store here. Realm opens two separate files for them.
        return STORES.computeIfAbsent(configuration.getRealmFileName(), k -> new RealmStore());
    }

    private final Map<Class<?>, List<RealmModel>> tables = new LinkedHashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    private Map<Class<?>, List<RealmModel>> tablesBefore;
    private Map<RealmModel, Object[]> valuesBefore;
    private final List<Runnable> afterCommit = new ArrayList<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    // ---- transactions --------------------------------------------------------------------------

    void begin() {
        writeLock.lock();
        if (writeLock.getHoldCount() > 1) {
            writeLock.unlock();
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        synchronized (this) {
            tablesBefore = new LinkedHashMap<>();
            valuesBefore = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<RealmModel>> table : tables.entrySet()) {
                tablesBefore.put(table.getKey(), new ArrayList<>(table.getValue()));
                List<Field> fields = Model.of(table.getKey()).fields;
                for (RealmModel object : table.getValue()) {
                    Object[] values = new Object[fields.size()];
                    for (int i = 0; i < values.length; i++) {
                        Object value = Model.get(fields.get(i), object);
                        values[i] = value instanceof RealmList ? new Object[]{value, new ArrayList<>((RealmList<?>) value)} : value;
                    }
                    valuesBefore.put(object, values);
                }
            }
        }
    }

    boolean inTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    void checkInTransaction() {
        if (!inTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    void commit() {
        checkInTransaction();
        List<Runnable> pending;
        synchronized (this) {
            attachAll();
            tablesBefore = null;
            valuesBefore = null;
            pending = new ArrayList<>(afterCommit);
            afterCommit.clear();
        }
        writeLock.unlock();
        for (Listener listener : listeners) {
            listener.deliver();
        }
        for (Runnable runnable : pending) {
            runnable.run();
        }
    }

    /** Puts back the tables and every field value as they were when the transaction began. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void cancel() {
        checkInTransaction();
        List<Runnable> pending;
        synchronized (this) {
            for (List<RealmModel> table : tables.values()) {
                for (RealmModel object : table) {
                    if (!valuesBefore.containsKey(object)) {
                        ((RealmObject) object).realmDeleted = true;
                    }
                }
            }
            tables.clear();
            tables.putAll(tablesBefore);
            for (Map.Entry<RealmModel, Object[]> entry : valuesBefore.entrySet()) {
                RealmModel object = entry.getKey();
                List<Field> fields = Model.of(object.getClass()).fields;
                Object[] values = entry.getValue();
                for (int i = 0; i < values.length; i++) {
                    Object value = values[i];
                    if (value instanceof Object[]) {
                        RealmList list = (RealmList) ((Object[]) value)[0];
                        list.items.clear();
                        list.items.addAll((List) ((Object[]) value)[1]);
                        value = list;
                    }
                    Model.set(fields.get(i), object, value);
                }
                ((RealmObject) object).realmStore = this;
                ((RealmObject) object).realmDeleted = false;
            }
            tablesBefore = null;
            valuesBefore = null;
            pending = new ArrayList<>(afterCommit);
            afterCommit.clear();
        }
        writeLock.unlock();
        for (Runnable runnable : pending) {
            runnable.run();
        }
    }

    /** Runs now when no transaction is open, otherwise right after the open one ends. */
    void runWhenUnlocked(Runnable runnable) {
        synchronized (this) {
            if (writeLock.isLocked()) {
                afterCommit.add(runnable);
                return;
            }
        }
        runnable.run();
    }

    // ---- change listeners ----------------------------------------------------------------------

    /** The callback runs after each commit, on the looper of the thread that registered it. */
    Object addListener(Runnable callback) {
        Looper looper = Looper.myLooper();
        // Realm refuses to add a change listener on a thread without a Looper. This stub accepts
        // it, gives it a null handler, and runs its callback directly on the committing thread
        // inside commit().
        Listener listener = new Listener(callback, looper == null ? null : new Handler(looper));
        listeners.add(listener);
        return listener;
    }

    void removeListener(Object listener) {
        listeners.remove(listener);
    }

    private static final class Listener {
        final Runnable callback;
        final Handler handler;

        Listener(Runnable callback, Handler handler) {
            this.callback = callback;
            this.handler = handler;
        }

        void deliver() {
            if (handler == null) {
                callback.run();
            } else {
                handler.post(callback);
            }
        }
    }

    // ---- reading -------------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    synchronized <E> List<E> all(Class<E> clazz) {
        List<E> result = new ArrayList<>();
        // Other threads see the tables as the last commit left them, as Realm's readers do.
        Map<Class<?>, List<RealmModel>> committed = tablesBefore == null || inTransaction() ? tables : tablesBefore;
        // Only table membership is held back from other threads. All threads hold the same
        // instances, so a field changed on a stored object during an open transaction is seen by
        // every thread at once, and cancel() later writes it back. Realm keeps uncommitted changes
        // to the writing thread and lets an object be used only on the thread that obtained it.
        for (Map.Entry<Class<?>, List<RealmModel>> table : committed.entrySet()) {
            if (clazz.isAssignableFrom(table.getKey())) {
                result.addAll((List<E>) table.getValue());
            }
        }
        return result;
    }

    boolean manages(Object object) {
        return object instanceof RealmObject && ((RealmObject) object).realmStore == this
                && !((RealmObject) object).realmDeleted;
    }

    private synchronized RealmModel findByPrimaryKey(Class<?> clazz, Field primaryKey, Object value) {
        List<RealmModel> table = tables.get(clazz);
        if (table == null) return null;
        for (RealmModel object : table) {
            if (valuesEqual(Model.get(primaryKey, object), value)) return object;
        }
        return null;
    }

    static boolean valuesEqual(Object a, Object b) {
        if (a == null || b == null) return a == b;
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return ((Number) a).doubleValue() == ((Number) b).doubleValue();
            }
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        if (a instanceof Date && b instanceof Date) return ((Date) a).getTime() == ((Date) b).getTime();
        return a.equals(b);
    }

    // ---- writing -------------------------------------------------------------------------------

    /**
     * Stores a copy of the object and of everything it links to, and returns the stored copy. An
     * object already managed here is returned as it is. An object whose primary key is already
     * stored updates that stored object in place, so everyone holding it sees the new values.
     */
    @SuppressWarnings("unchecked")
    <E> E copy(E object, Map<Object, Object> done) {
        if (object == null) return null;
        if (manages(object)) return object;
        Object already = done.get(object);
        if (already != null) return (E) already;
        checkInTransaction();
        Class<?> clazz = object.getClass();
        Model model = Model.of(clazz);
        RealmModel target = null;
        if (model.primaryKey != null) {
            target = findByPrimaryKey(clazz, model.primaryKey, Model.get(model.primaryKey, object));
        }
        boolean created = target == null;
        if (created) {
            target = (RealmModel) model.newInstance();
            register(target);
        }
        done.put(object, target);
        for (Field field : model.fields) {
            if (!created && field == model.primaryKey) continue;
            Object value = Model.get(field, object);
            if (value instanceof RealmList) {
                Object current = Model.get(field, target);
                RealmList<Object> list = current instanceof RealmList && ((RealmList<?>) current).store == this && current != value
                        ? (RealmList<Object>) current : new RealmList<>();
                List<Object> elements = new ArrayList<>((RealmList<Object>) value);
                list.store = null;
                list.items.clear();
                for (Object element : elements) {
                    list.items.add(element instanceof RealmModel ? copy(element, done) : element);
                }
                list.store = this;
                Model.set(field, target, list);
            } else if (value instanceof RealmModel) {
                Model.set(field, target, copy(value, done));
            } else {
                Model.set(field, target, plainCopy(value));
            }
        }
        if (created) {
            linkBacklinks(target, model);
        }
        return (E) target;
    }

    private synchronized void register(RealmModel object) {
        tables.computeIfAbsent(object.getClass(), k -> new ArrayList<>()).add(object);
        ((RealmObject) object).realmStore = this;
        ((RealmObject) object).realmDeleted = false;
    }

    /** A @LinkingObjects field gets live results: the objects whose named link points here. */
    private void linkBacklinks(RealmModel target, Model model) {
        for (Map.Entry<Field, LinkingObjects> backlink : model.backlinks.entrySet()) {
            Class<?> source = Model.elementType(backlink.getKey());
            String linkField = backlink.getValue().value();
            RealmQuery<Object> query = new RealmQuery<>(null, this, () -> new ArrayList<>(all((Class<Object>) source)));
            query.addPredicate(candidate -> {
                for (Object value : RealmQuery.valuesAt(candidate, linkField)) {
                    if (value == target) return true;
                }
                return false;
            });
            Model.set(backlink.getKey(), target, query.findAll());
        }
    }

    private static Object plainCopy(Object value) {
        if (value instanceof Date) return new Date(((Date) value).getTime());
        if (value instanceof byte[]) return ((byte[]) value).clone();
        return value;
    }

    /** Plain copies down to maxDepth links; links below that depth are left null. */
    @SuppressWarnings("unchecked")
    static <E> E detachedCopy(E object, int depth, int maxDepth, Map<Object, Object> done) {
        if (object == null) return null;
        Object already = done.get(object);
        if (already != null) return (E) already;
        Model model = Model.of(object.getClass());
        Object copy = model.newInstance();
        done.put(object, copy);
        for (Field field : model.fields) {
            Object value = Model.get(field, object);
            if (value instanceof RealmList) {
                if (depth >= maxDepth) {
                    Model.set(field, copy, null);
                } else {
                    RealmList<Object> list = new RealmList<>();
                    for (Object element : (RealmList<Object>) value) {
                        list.items.add(element instanceof RealmModel ? detachedCopy(element, depth + 1, maxDepth, done) : element);
                    }
                    Model.set(field, copy, list);
                }
            } else if (value instanceof RealmModel) {
                Model.set(field, copy, depth >= maxDepth ? null : detachedCopy(value, depth + 1, maxDepth, done));
            } else {
                Model.set(field, copy, plainCopy(value));
            }
        }
        return (E) copy;
    }

    /** Removes the objects and clears every link and list entry that pointed at them. */
    void delete(List<? extends RealmModel> objects) {
        checkInTransaction();
        synchronized (this) {
            Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
            for (RealmModel object : objects) {
                if (!manages(object)) continue;
                List<RealmModel> table = tables.get(object.getClass());
                if (table != null) table.removeIf(o -> o == object);
                ((RealmObject) object).realmDeleted = true;
                gone.add(object);
            }
            if (gone.isEmpty()) return;
            for (List<RealmModel> table : tables.values()) {
                for (RealmModel object : table) {
                    for (Field field : Model.of(object.getClass()).fields) {
                        Object value = Model.get(field, object);
                        if (value instanceof RealmList) {
                            ((RealmList<?>) value).items.removeIf(gone::contains);
                        } else if (value != null && gone.contains(value)) {
                            Model.set(field, object, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs at commit: what a caller set on a stored object through a setter (a new list, an object
     * not yet stored) is stored as Realm's own setters would have done.
     */
    @SuppressWarnings("unchecked")
    private void attachAll() {
        // Nothing in this store sees a setter call. An object that is not yet stored but has been
        // set into a link or list of a stored object stays unmanaged, and is missing from queries,
        // until commit() runs this. Realm's setters store such an object as they run, and throw
        // when no transaction is open.
        Map<Object, Object> done = new IdentityHashMap<>();
        for (List<RealmModel> table : new ArrayList<>(tables.values())) {
            for (RealmModel object : new ArrayList<>(table)) {
                for (Field field : Model.of(object.getClass()).fields) {
                    Object value = Model.get(field, object);
                    if (value instanceof RealmList) {
                        RealmList<Object> list = (RealmList<Object>) value;
                        List<Object> elements = new ArrayList<>(list.items);
                        list.items.clear();
                        for (Object element : elements) {
                            if (element instanceof RealmObject && ((RealmObject) element).realmDeleted) continue;
                            list.items.add(element instanceof RealmModel ? copy(element, done) : element);
                        }
                        list.store = this;
                    } else if (value instanceof RealmObject && !manages(value)) {
                        Model.set(field, object, ((RealmObject) value).realmDeleted ? null : copy(value, done));
                    }
                }
            }
        }
    }

    // ---- model reflection ----------------------------------------------------------------------

    /** The persisted fields of one model class, its primary key and its @LinkingObjects fields. */
    static final class Model {
        private static final Map<Class<?>, Model> MODELS = new ConcurrentHashMap<>();

        final Class<?> clazz;
        final List<Field> fields = new ArrayList<>();
        final Map<String, Field> byName = new HashMap<>();
        final Map<Field, LinkingObjects> backlinks = new LinkedHashMap<>();
        Field primaryKey;

        static Model of(Class<?> clazz) {
            return MODELS.computeIfAbsent(clazz, Model::new);
        }

        private Model(Class<?> clazz) {
            this.clazz = clazz;
            List<Class<?>> hierarchy = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                hierarchy.add(0, c);
            }
            for (Class<?> c : hierarchy) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || field.isAnnotationPresent(Ignore.class)) {
                        continue;
                    }
                    field.setAccessible(true);
                    byName.put(field.getName(), field);
                    LinkingObjects linking = field.getAnnotation(LinkingObjects.class);
                    if (linking != null) {
                        backlinks.put(field, linking);
                        continue;
                    }
                    fields.add(field);
                    if (field.isAnnotationPresent(PrimaryKey.class)) {
                        primaryKey = field;
                    }
                }
            }
        }

        Object newInstance() {
            try {
                Constructor<?> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create a " + clazz.getName() + ": it needs a no-argument constructor", e);
            }
        }

        Field field(String name) {
            Field field = byName.get(name);
            if (field == null) {
                throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
            }
            return field;
        }

        static Class<?> elementType(Field field) {
            java.lang.reflect.Type type = field.getGenericType();
            if (type instanceof java.lang.reflect.ParameterizedType) {
                java.lang.reflect.Type argument = ((java.lang.reflect.ParameterizedType) type).getActualTypeArguments()[0];
                if (argument instanceof Class) return (Class<?>) argument;
            }
            throw new IllegalArgumentException("Field '" + field.getName() + "' needs a type argument");
        }

        static Object get(Field field, Object object) {
            try {
                return field.get(object);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        static void set(Field field, Object object, Object value) {
            try {
                if (value == null && field.getType().isPrimitive()) return;
                field.set(object, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
