// Stand-in for Realm (Android-only native library): the per-process in-memory store behind the
// Realm stand-in. One store per configuration name; it keeps the stored objects in one table per
// model class, reads and writes their fields by reflection, and holds the write lock and the
// rollback snapshot of the current write transaction.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one store per name in a static map; open brings a store to the configuration's schema
 * version and counts its open instances, and remove refuses to drop a store while that count is
 * above zero. Writes must run between begin and either commit or cancel for the same owner. begin
 * makes other owners wait, then copies every table, every field value and every RealmList into a
 * Snapshot that cancel writes back. Objects are copied in and out field by field through cached
 * ClassInfo, and an identity map makes objects that are shared or linked in a cycle yield a single
 * copy.
 */
final class InMemoryStore {

    private static final Map<String, InMemoryStore> STORES = new HashMap<>();
    private static final Map<Class<?>, ClassInfo> CLASS_INFO = new ConcurrentHashMap<>();

    final String name;
    /** Stored objects, one table per model class, in insertion order. */
    final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();
    /** Every stored ("managed") object, by identity. */
    final Map<Object, Class<?>> managed = new IdentityHashMap<>();
    /** Bookkeeping of the dynamic schema API used by migrations. */
    final RealmSchema schema = new RealmSchema();
    /** -1 until the store is first opened. */
    long schemaVersion = -1;
    int openInstances;
    /** The Realm or DynamicRealm holding the write transaction, or null. */
    Object writer;
    private Snapshot snapshot;

    private InMemoryStore(String name) {
        this.name = name;
    }

    static InMemoryStore forName(String name) {
        synchronized (STORES) {
            return STORES.computeIfAbsent(name, InMemoryStore::new);
        }
    }

    /** Drops the store of the given name; false if there was none. */
    static boolean remove(String name) {
        synchronized (STORES) {
            InMemoryStore store = STORES.get(name);
            if (store == null) {
                return false;
            }
            synchronized (store) {
                if (store.openInstances > 0) {
                    throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm. "
                            + "Remaining open instances: " + store.openInstances);
                }
            }
            STORES.remove(name);
            return true;
        }
    }

    /** The store that holds the object, or null if it is not stored anywhere. */
    static InMemoryStore ownerOf(Object object) {
        synchronized (STORES) {
            for (InMemoryStore store : STORES.values()) {
                synchronized (store) {
                    if (store.managed.containsKey(object)) {
                        return store;
                    }
                }
            }
        }
        return null;
    }

    // ---- opening ----

    /** Brings the store to the configuration's schema version, running its migration if needed. */
    synchronized void open(RealmConfiguration configuration) {
        long wanted = configuration.getSchemaVersion();
        if (schemaVersion < 0) {
            schemaVersion = wanted;
        } else if (schemaVersion > wanted) {
            throw new IllegalArgumentException(String.format("Provided schema version %d is less than last set version %d.",
                    wanted, schemaVersion));
        } else if (schemaVersion < wanted) {
            // When the wanted version is higher and the configuration has neither delete-if-needed
            // nor a migration, this stub just moves the version up and keeps the stored objects as
            // they are. Realm instead throws RealmMigrationNeededException when the schema on disk
            // has changed and no migration is given.
            if (configuration.shouldDeleteRealmIfMigrationNeeded()) {
                tables.clear();
                managed.clear();
                schema.clear();
            } else if (configuration.getMigration() != null) {
                DynamicRealm dynamicRealm = new DynamicRealm(configuration, this, false);
                begin(dynamicRealm);
                try {
                    configuration.getMigration().migrate(dynamicRealm, schemaVersion, wanted);
                    commit(dynamicRealm);
                } catch (RuntimeException | Error e) {
                    cancel(dynamicRealm);
                    throw e;
                }
            }
            schemaVersion = wanted;
        }
        openInstances++;
    }

    synchronized void release() {
        if (openInstances > 0) {
            openInstances--;
        }
    }

    // ---- write transactions ----

    synchronized void begin(Object owner) {
        if (writer == owner) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + name);
        }
        while (writer != null) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new RealmException("Interrupted while waiting for the write transaction of " + name, e);
            }
        }
        writer = owner;
        snapshot = takeSnapshot();
    }

    synchronized void commit(Object owner) {
        checkWriter(owner);
        writer = null;
        snapshot = null;
        notifyAll();
    }

    /** Ends the transaction and puts every table and every stored object back as it was at begin. */
    synchronized void cancel(Object owner) {
        checkWriter(owner);
        restore(snapshot);
        writer = null;
        snapshot = null;
        notifyAll();
    }

    synchronized void checkWriter(Object owner) {
        if (writer == null || writer != owner) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private Snapshot takeSnapshot() {
        Snapshot s = new Snapshot();
        for (Map.Entry<Class<?>, List<Object>> table : tables.entrySet()) {
            s.tables.put(table.getKey(), new ArrayList<>(table.getValue()));
            for (Object object : table.getValue()) {
                List<Field> fields = info(object.getClass()).fields;
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = get(fields.get(i), object);
                    if (values[i] instanceof RealmList) {
                        s.lists.put(values[i], new ArrayList<>((RealmList<?>) values[i]));
                    }
                }
                s.values.put(object, values);
            }
        }
        return s;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void restore(Snapshot s) {
        tables.clear();
        managed.clear();
        for (Map.Entry<Class<?>, List<Object>> table : s.tables.entrySet()) {
            tables.put(table.getKey(), new ArrayList<>(table.getValue()));
            for (Object object : table.getValue()) {
                managed.put(object, table.getKey());
            }
        }
        for (Map.Entry<Object, Object[]> entry : s.values.entrySet()) {
            List<Field> fields = info(entry.getKey().getClass()).fields;
            for (int i = 0; i < fields.size(); i++) {
                set(fields.get(i), entry.getKey(), entry.getValue()[i]);
            }
        }
        for (Map.Entry<Object, List<Object>> entry : s.lists.entrySet()) {
            List list = (List) entry.getKey();
            list.clear();
            list.addAll(entry.getValue());
        }
    }

    // ---- tables ----

    List<Object> table(Class<?> cls) {
        return tables.computeIfAbsent(cls, c -> new ArrayList<>());
    }

    /** The stored copy of the object: the object itself when stored, else a new or updated row. */
    @SuppressWarnings("unchecked")
    <E> E importObject(E object, boolean update, Map<Object, Object> done) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (managed.containsKey(object)) {
            return object;
        }
        Object copied = done.get(object);
        if (copied != null) {
            return (E) copied;
        }
        Class<?> cls = object.getClass();
        ClassInfo info = info(cls);
        Object target = null;
        if (info.primaryKey != null) {
            Object key = get(info.primaryKey, object);
            target = findByPrimaryKey(cls, key);
            if (target != null && !update) {
                throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + key
                        + " .(" + cls.getSimpleName() + ")");
            }
        }
        if (target == null) {
            target = newInstance(cls);
            table(cls).add(target);
            managed.put(target, cls);
        }
        done.put(object, target);
        for (Field field : info.fields) {
            set(field, target, importValue(get(field, object), update, done));
        }
        return (E) target;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object importValue(Object value, boolean update, Map<Object, Object> done) {
        if (value instanceof RealmModel) {
            return importObject(value, update, done);
        }
        if (value instanceof RealmList) {
            RealmList list = new RealmList();
            for (Object element : (RealmList<?>) value) {
                list.add(element == null ? null : importValue(element, update, done));
            }
            return list;
        }
        return copyPlain(value);
    }

    /** An unmanaged deep copy of a stored object (links and lists copied as well). */
    @SuppressWarnings("unchecked")
    <E> E detach(E object, Map<Object, Object> done) {
        if (object == null) {
            return null;
        }
        Object copied = done.get(object);
        if (copied != null) {
            return (E) copied;
        }
        ClassInfo info = info(object.getClass());
        Object target = newInstance(object.getClass());
        done.put(object, target);
        for (Field field : info.fields) {
            set(field, target, detachValue(get(field, object), done));
        }
        return (E) target;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object detachValue(Object value, Map<Object, Object> done) {
        if (value instanceof RealmModel) {
            return detach(value, done);
        }
        if (value instanceof RealmList) {
            RealmList list = new RealmList();
            for (Object element : (RealmList<?>) value) {
                list.add(detachValue(element, done));
            }
            return list;
        }
        return copyPlain(value);
    }

    private static Object copyPlain(Object value) {
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        return value;
    }

    Object findByPrimaryKey(Class<?> cls, Object key) {
        Field primaryKey = info(cls).primaryKey;
        List<Object> table = tables.get(cls);
        if (primaryKey == null || table == null) {
            return null;
        }
        for (Object stored : table) {
            if (Objects.equals(get(primaryKey, stored), key)) {
                return stored;
            }
        }
        return null;
    }

    /** Removes the objects from their tables and clears the links and list entries that named them. */
    void deleteObjects(Collection<?> objects) {
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Object object : objects) {
            if (object != null && managed.containsKey(object)) {
                gone.add(object);
            }
        }
        if (gone.isEmpty()) {
            return;
        }
        for (Object object : gone) {
            managed.remove(object);
        }
        for (List<Object> table : tables.values()) {
            table.removeIf(gone::contains);
        }
        for (List<Object> table : tables.values()) {
            for (Object object : table) {
                for (Field field : info(object.getClass()).fields) {
                    Object value = get(field, object);
                    if (value instanceof RealmModel && gone.contains(value)) {
                        set(field, object, null);
                    } else if (value instanceof RealmList) {
                        ((RealmList<?>) value).removeIf(gone::contains);
                    }
                }
            }
        }
    }

    void deleteClass(Class<?> cls) {
        List<Object> table = tables.get(cls);
        if (table != null) {
            deleteObjects(new ArrayList<>(table));
        }
    }

    void deleteAll() {
        tables.clear();
        managed.clear();
    }

    // ---- reflection ----

    static final class ClassInfo {
        final List<Field> fields;
        final Map<String, Field> byName = new HashMap<>();
        final Field primaryKey;

        ClassInfo(Class<?> cls) {
            List<Class<?>> chain = new ArrayList<>();
            for (Class<?> c = cls; c != null && c != Object.class && c != RealmObject.class; c = c.getSuperclass()) {
                chain.add(0, c);
            }
            List<Field> list = new ArrayList<>();
            Field key = null;
            for (Class<?> c : chain) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || field.isAnnotationPresent(Ignore.class)) {
                        continue;
                    }
                    field.setAccessible(true);
                    list.add(field);
                    byName.put(field.getName(), field);
                    if (key == null && field.isAnnotationPresent(PrimaryKey.class)) {
                        key = field;
                    }
                }
            }
            fields = Collections.unmodifiableList(list);
            primaryKey = key;
        }
    }

    static ClassInfo info(Class<?> cls) {
        return CLASS_INFO.computeIfAbsent(cls, ClassInfo::new);
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new RealmException("Cannot read field " + field, e);
        }
    }

    static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new RealmException("Cannot write field " + field, e);
        }
    }

    static Object newInstance(Class<?> cls) {
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Could not create an instance of " + cls.getName()
                    + " (a model class needs a constructor without arguments)", e);
        }
    }

    /** The fields a dotted query path walks through, e.g. "ticketPromotion.joox.name". */
    static List<Field> resolvePath(Class<?> cls, String path) {
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("Non-empty field name required.");
        }
        List<Field> fields = new ArrayList<>();
        Class<?> current = cls;
        String[] parts = path.split("\\.", -1);
        for (int i = 0; i < parts.length; i++) {
            if (current == null) {
                throw new IllegalArgumentException("Invalid query: field '" + parts[i - 1] + "' in '" + path + "' is not a link.");
            }
            Field field = info(current).byName.get(parts[i]);
            if (field == null) {
                throw new IllegalArgumentException("Invalid query: field '" + parts[i] + "' not found in class '"
                        + current.getSimpleName() + "'.");
            }
            fields.add(field);
            current = linkTarget(field);
        }
        return fields;
    }

    private static Class<?> linkTarget(Field field) {
        if (RealmModel.class.isAssignableFrom(field.getType())) {
            return field.getType();
        }
        if (List.class.isAssignableFrom(field.getType()) && field.getGenericType() instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
            if (argument instanceof Class && RealmModel.class.isAssignableFrom((Class<?>) argument)) {
                return (Class<?>) argument;
            }
        }
        return null;
    }

    /** The values at the end of the path; a null link gives null, a list gives each element's value. */
    static void collect(Object object, List<Field> path, int index, List<Object> out) {
        Object value = get(path.get(index), object);
        if (index == path.size() - 1) {
            out.add(value);
        } else if (value == null) {
            out.add(null);
        } else if (value instanceof List) {
            for (Object element : (List<?>) value) {
                if (element != null) {
                    collect(element, path, index + 1, out);
                }
            }
        } else {
            collect(value, path, index + 1, out);
        }
    }

    static boolean valueEquals(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            return compareValues(a, b) == 0;
        }
        if (a instanceof byte[] && b instanceof byte[]) {
            return Arrays.equals((byte[]) a, (byte[]) b);
        }
        return a.equals(b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compareValues(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (isIntegral(a) && isIntegral(b)) {
                return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
            }
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable) a).compareTo(b);
        }
        throw new IllegalArgumentException("Values of " + a.getClass().getSimpleName() + " and "
                + b.getClass().getSimpleName() + " can't be compared.");
    }

    private static boolean isIntegral(Object n) {
        return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
    }

    private static final class Snapshot {
        final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();
        final Map<Object, Object[]> values = new IdentityHashMap<>();
        final Map<Object, List<Object>> lists = new IdentityHashMap<>();
    }
}
