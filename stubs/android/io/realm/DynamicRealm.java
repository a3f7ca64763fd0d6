// Stand-in for Realm (Android-only native library): the untyped Realm handed to a RealmMigration.
// It exposes the store's schema bookkeeping (RealmSchema); the stored objects themselves are plain
// Java objects, so schema edits change no data.
package io.realm;

import java.io.Closeable;

public class DynamicRealm implements Closeable {

    private final RealmConfiguration configuration;
    private final InMemoryStore store;
    private final boolean counted;
    private boolean closed;

    DynamicRealm(RealmConfiguration configuration, InMemoryStore store, boolean counted) {
        this.configuration = configuration;
        this.store = store;
        this.counted = counted;
    }

    public static DynamicRealm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        InMemoryStore store = InMemoryStore.forName(configuration.getRealmFileName());
        store.open(configuration);
        return new DynamicRealm(configuration, store, true);
    }

    public RealmSchema getSchema() {
        return store.schema;
    }

    public long getVersion() {
        synchronized (store) {
            return store.schemaVersion;
        }
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        if (!closed) {
            closed = true;
            if (counted) {
                store.release();
            }
        }
    }
}
