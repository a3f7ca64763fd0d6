// Stand-in for Realm (Android-only native library): the list type of model fields. A plain list
// here; the in-memory Realm stand-in copies it (and its model elements) when an object is stored
// or detached, and removes deleted objects from stored lists.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RealmList<E> extends AbstractList<E> {

    private final List<E> elements;

    public RealmList() {
        elements = new ArrayList<>();
    }

    @SafeVarargs
    public RealmList(E... objects) {
        if (objects == null) {
            throw new IllegalArgumentException("The objects argument cannot be null");
        }
        elements = new ArrayList<>(Arrays.asList(objects));
    }

    @Override
    public E get(int location) {
        return elements.get(location);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public E set(int location, E object) {
        return elements.set(location, object);
    }

    @Override
    public void add(int location, E object) {
        elements.add(location, object);
        modCount++;
    }

    @Override
    public E remove(int location) {
        modCount++;
        return elements.remove(location);
    }

    @Override
    public void clear() {
        modCount++;
        elements.clear();
    }
}
