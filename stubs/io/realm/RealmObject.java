// Stand-in for Realm Java (io.realm), which cannot run here: it needs its Gradle bytecode plugin
// and Android-only native libraries. In-memory store, only the members the app uses.
package io.realm;

public abstract class RealmObject {
    Realm.Store store;

    public final void deleteFromRealm() {
        store.objectsOf(getClass()).removeIf(o -> o == this);
        for (RealmList<?> list : store.lists) {
            list.removeIf(o -> o == this);
        }
    }
}
