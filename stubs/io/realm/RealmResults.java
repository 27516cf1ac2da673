// Stand-in for Realm Java (io.realm), which cannot run here: it needs its Gradle bytecode plugin
// and Android-only native libraries. Only the members the app uses; the store is in Realm.java.
package io.realm;

import java.util.AbstractList;
import java.util.List;

/** A live view: it always shows the store's current objects of the class, in insertion order. */
public class RealmResults<E> extends AbstractList<E> {
    private final List<Object> objects;

    RealmResults(List<Object> objects) {
        this.objects = objects;
    }

    @SuppressWarnings("unchecked")
    @Override
    public E get(int index) {
        return (E) objects.get(index);
    }

    @Override
    public int size() {
        return objects.size();
    }
}
