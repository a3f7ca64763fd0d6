// Stand-in for Realm (Android-only native library): optional base class of model classes, with
// Realm's static and instance helpers for deleting a stored object and asking whether it is stored.
package io.realm;

import java.util.Collections;

public abstract class RealmObject implements RealmModel {

    /** Deletes a stored object; its Realm must be in a write transaction. */
    public static <E extends RealmModel> void deleteFromRealm(E object) {
        InMemoryStore store = InMemoryStore.ownerOf(object);
        if (store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        synchronized (store) {
            if (store.writer == null) {
                throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
            }
            store.deleteObjects(Collections.singletonList(object));
        }
    }

    public final void deleteFromRealm() {
        deleteFromRealm(this);
    }

    public static <E extends RealmModel> boolean isManaged(E object) {
        return InMemoryStore.ownerOf(object) != null;
    }

    public final boolean isManaged() {
        return isManaged(this);
    }
}
