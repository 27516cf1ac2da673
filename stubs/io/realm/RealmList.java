// Stand-in for Realm Java (io.realm), which cannot run here: it needs its Gradle bytecode plugin
// and Android-only native libraries. Only the members the app uses; the store is in Realm.java.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    @Override
    public boolean add(E object) {
        // Registered so that deleteFromRealm and a failed transaction can reach this list.
        ((RealmObject) object).store.lists.add(this);
        return super.add(object);
    }
}
