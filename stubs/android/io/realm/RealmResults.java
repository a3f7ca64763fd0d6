// Stand-in for Realm (Android-only native library): the objects a RealmQuery found, in order.
// Objects deleted from the store after the query drop out of the results, as they do from Realm's
// live results; iterating walks a snapshot, so deleting while iterating is safe.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> rows;

    RealmResults(Realm realm, Class<E> clazz, List<E> rows) {
        this.realm = realm;
        this.clazz = clazz;
        this.rows = rows;
    }

    private List<E> live() {
        synchronized (realm.store) {
            rows.removeIf(object -> !realm.store.managed.containsKey(object));
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return live().get(location);
    }

    @Override
    public int size() {
        return live().size();
    }

    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(new ArrayList<>(live())).iterator();
    }

    public boolean isLoaded() {
        return true;
    }

    public boolean isValid() {
        return !realm.isClosed();
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, clazz, this);
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    /** New results holding the same objects ordered by the field (nulls first when ascending). */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        List<E> sorted = new ArrayList<>(live());
        sorted.sort(RealmQuery.comparator(clazz, fieldName, sortOrder));
        return new RealmResults<>(realm, clazz, sorted);
    }

    public E first() {
        List<E> list = live();
        if (list.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return list.get(0);
    }

    public E last() {
        List<E> list = live();
        if (list.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return list.get(list.size() - 1);
    }

    /** Deletes every object of these results from the store; needs a write transaction. */
    public boolean deleteAllFromRealm() {
        realm.checkOpen();
        synchronized (realm.store) {
            realm.store.checkWriter(realm);
            List<E> list = live();
            if (list.isEmpty()) {
                return false;
            }
            realm.store.deleteObjects(new ArrayList<>(list));
            list.clear();
            return true;
        }
    }

    public void deleteFromRealm(int location) {
        realm.checkOpen();
        synchronized (realm.store) {
            realm.store.checkWriter(realm);
            E object = live().get(location);
            realm.store.deleteObjects(Collections.singletonList(object));
            rows.remove(location);
        }
    }
}
