// Stand-in for Realm Java (io.realm), which cannot run here: it needs its Gradle bytecode plugin
// and Android-only native libraries. Only the members the app uses; the store is in Realm.java.
package io.realm;

import java.io.Serializable;

public abstract class RealmObject implements Serializable {
    // The link to the store is not written with the object; Store.read sets it again.
    transient Realm.Store store;

    public final void deleteFromRealm() {
        store.objectsOf(getClass()).removeIf(o -> o == this);
        for (RealmList<?> list : store.lists) {
            list.removeIf(o -> o == this);
        }
    }
}
