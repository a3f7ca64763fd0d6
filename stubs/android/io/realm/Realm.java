// Stand-in for Realm (Android-only native library): a Realm instance over the per-process in-memory
// store of its configuration. It stores (copyToRealm/insert), updates by @PrimaryKey
// (copyToRealmOrUpdate/insertOrUpdate), queries (where), detaches (copyFromRealm) and deletes the
// app's model objects for real; writes need a write transaction, which cancelTransaction rolls back.
// Stored objects are plain instances of the model classes (no proxies); one instance per thread
// and configuration, reference counted like Realm's own cache. Nothing is written to disk.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {

    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    private static final ThreadLocal<Map<RealmConfiguration, Realm>> INSTANCES = ThreadLocal.withInitial(HashMap::new);

    final RealmConfiguration configuration;
    final InMemoryStore store;
    private int references;
    private boolean closed;

    private Realm(RealmConfiguration configuration, InMemoryStore store) {
        this.configuration = configuration;
        this.store = store;
    }

    /** Must be called once before getDefaultInstance; it also sets the default configuration. */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        // Each application (a fresh install under a test host) keeps its own stores.
        Context appContext = context.getApplicationContext();
        applicationContext = appContext != null ? appContext : context;
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = getDefaultConfiguration();
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        Map<RealmConfiguration, Realm> cache = INSTANCES.get();
        Realm realm = cache.get(configuration);
        if (realm == null || realm.closed) {
            InMemoryStore store = InMemoryStore.forName(storeName(configuration));
            store.open(configuration);
            realm = new Realm(configuration, store);
            cache.put(configuration, realm);
        }
        realm.references++;
        return realm;
    }

    /** Drops every object stored under the configuration's name; no instance of it may be open. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        return InMemoryStore.remove(storeName(configuration));
    }

    /** The store of a realm file in the application's files directory, as the realm file would lie there. */
    private static String storeName(RealmConfiguration configuration) {
        return (applicationContext == null ? "" : applicationContext.getFilesDir().getPath() + "/") + configuration.getRealmFileName();
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public long getVersion() {
        synchronized (store) {
            return store.schemaVersion;
        }
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        if (--references > 0) {
            return;
        }
        synchronized (store) {
            if (store.writer == this) {
                store.cancel(this);
            }
        }
        closed = true;
        Map<RealmConfiguration, Realm> cache = INSTANCES.get();
        if (cache.get(configuration) == this) {
            cache.remove(configuration);
        }
        store.release();
    }

    // ---- transactions ----

    public boolean isInTransaction() {
        synchronized (store) {
            return store.writer == this;
        }
    }

    /** Waits while another instance holds the write transaction; nested transactions throw. */
    public void beginTransaction() {
        checkOpen();
        store.begin(this);
    }

    public void commitTransaction() {
        checkOpen();
        store.commit(this);
    }

    /** Undoes every change made since beginTransaction. */
    public void cancelTransaction() {
        checkOpen();
        store.cancel(this);
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    // ---- queries ----

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        if (clazz == null) {
            throw new IllegalArgumentException("Non-null class required.");
        }
        return new RealmQuery<>(this, clazz, null);
    }

    public boolean isEmpty() {
        checkOpen();
        synchronized (store) {
            return store.managed.isEmpty();
        }
    }

    // ---- writes ----

    /** Stores a copy of the object (and of the objects it links to) and returns the stored copy. */
    public <E extends RealmModel> E copyToRealm(E object) {
        return write(object, false);
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        return writeAll(objects, false);
    }

    /** Like copyToRealm, but an object whose primary key is already stored updates that row. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkHasPrimaryKey(object);
        return write(object, true);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        if (objects == null) {
            return new ArrayList<>();
        }
        for (E object : objects) {
            checkHasPrimaryKey(object);
        }
        return writeAll(objects, true);
    }

    public void insert(RealmModel object) {
        write(object, false);
    }

    public void insert(Collection<? extends RealmModel> objects) {
        writeAll(objects, false);
    }

    /** Updates by primary key where the class has one, else inserts. */
    public void insertOrUpdate(RealmModel object) {
        write(object, true);
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        writeAll(objects, true);
    }

    /** Removes every stored object of the class. */
    public void delete(Class<? extends RealmModel> clazz) {
        checkOpen();
        synchronized (store) {
            store.checkWriter(this);
            store.deleteClass(clazz);
        }
    }

    public void deleteAll() {
        checkOpen();
        synchronized (store) {
            store.checkWriter(this);
            store.deleteAll();
        }
    }

    // ---- detaching ----

    /** An unmanaged deep copy of a stored object. */
    public <E extends RealmModel> E copyFromRealm(E object) {
        checkOpen();
        synchronized (store) {
            checkManaged(object);
            return store.detach(object, new IdentityHashMap<>());
        }
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        checkOpen();
        if (objects == null) {
            throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        }
        List<E> result = new ArrayList<>();
        synchronized (store) {
            Map<Object, Object> done = new IdentityHashMap<>();
            for (E object : objects) {
                checkManaged(object);
                result.add(store.detach(object, done));
            }
        }
        return result;
    }

    // ---- helpers ----

    private <E> E write(E object, boolean update) {
        checkOpen();
        synchronized (store) {
            store.checkWriter(this);
            return store.importObject(object, update, new IdentityHashMap<>());
        }
    }

    private <E> List<E> writeAll(Iterable<E> objects, boolean update) {
        checkOpen();
        List<E> result = new ArrayList<>();
        if (objects == null) {
            return result;
        }
        synchronized (store) {
            store.checkWriter(this);
            Map<Object, Object> done = new IdentityHashMap<>();
            for (E object : objects) {
                result.add(store.importObject(object, update, done));
            }
        }
        return result;
    }

    private void checkHasPrimaryKey(RealmModel object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (InMemoryStore.info(object.getClass()).primaryKey == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
    }

    private void checkManaged(Object object) {
        if (object == null || !store.managed.containsKey(object)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
    }

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }
}
