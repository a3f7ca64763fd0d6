// Stand-in for Realm (Android-only native library): the class list of a store, kept as in-memory
// bookkeeping for migrations (create/get/remove/rename). Removing or renaming a class that does not
// exist does nothing.
package io.realm;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class RealmSchema {

    private final Map<String, RealmObjectSchema> classes = new LinkedHashMap<>();

    RealmSchema() {
    }

    public synchronized RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    public synchronized Set<RealmObjectSchema> getAll() {
        return new LinkedHashSet<>(classes.values());
    }

    public synchronized boolean contains(String className) {
        return classes.containsKey(className);
    }

    public synchronized RealmObjectSchema create(String className) {
        checkName(className);
        if (classes.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        RealmObjectSchema schema = new RealmObjectSchema(className);
        classes.put(className, schema);
        return schema;
    }

    public synchronized void remove(String className) {
        classes.remove(className);
    }

    /** Returns the renamed class, or null when there is no class of the old name. */
    public synchronized RealmObjectSchema rename(String oldClassName, String newClassName) {
        checkName(newClassName);
        RealmObjectSchema schema = classes.get(oldClassName);
        if (schema == null) {
            return null;
        }
        if (classes.containsKey(newClassName) && !newClassName.equals(oldClassName)) {
            throw new IllegalArgumentException(newClassName + " cannot be used as a class name since it already exists.");
        }
        classes.remove(oldClassName);
        schema.setClassName(newClassName);
        classes.put(newClassName, schema);
        return schema;
    }

    synchronized void clear() {
        classes.clear();
    }

    private static void checkName(String className) {
        if (className == null || className.isEmpty()) {
            throw new IllegalArgumentException("Null or empty class names are not allowed");
        }
    }
}
