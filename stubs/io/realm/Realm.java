// Stand-in for Realm Java (io.realm), which cannot run here: it needs its Gradle bytecode plugin
// and Android-only native libraries. In-memory store, only the members the app uses.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Realm {
    // One store per configuration name, shared by every Realm of that name in the process.
    private static final Map<String, Store> stores = new HashMap<>();

    final Store store;

    private Realm(Store store) {
        this.store = store;
    }

    public static void init(Context context) {
        // Nothing to set up for an in-memory store.
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(stores.computeIfAbsent(configuration.name, name -> new Store()));
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store.objectsOf(clazz));
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        E object;
        try {
            object = clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName(), e);
        }
        object.store = store;
        store.objectsOf(clazz).add(object);
        return object;
    }

    /**
     * The body runs at once on the calling thread; if it throws, the store's object and list
     * contents are put back as they were. onSuccess / onError are posted to the caller's Looper.
     */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess,
                                        Transaction.OnError onError) {
        Handler handler = new Handler(Looper.myLooper());
        Map<List<Object>, Object[]> snapshot = new IdentityHashMap<>();
        for (List<Object> list : store.allLists()) {
            snapshot.put(list, list.toArray());
        }
        try {
            transaction.execute(this);
        } catch (Throwable error) {
            for (List<Object> list : store.allLists()) {
                list.clear();
                Object[] saved = snapshot.get(list);
                if (saved != null) {
                    Collections.addAll(list, saved);
                }
            }
            handler.post(() -> onError.onError(error));
            return;
        }
        handler.post(onSuccess::onSuccess);
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    static final class Store {
        final Map<Class<?>, List<Object>> objects = new HashMap<>();
        // Every RealmList that has been given an object of this store.
        final Set<RealmList<?>> lists = Collections.newSetFromMap(new IdentityHashMap<>());

        List<Object> objectsOf(Class<?> clazz) {
            return objects.computeIfAbsent(clazz, c -> new ArrayList<>());
        }

        @SuppressWarnings("unchecked")
        List<List<Object>> allLists() {
            List<List<Object>> all = new ArrayList<>(objects.values());
            for (RealmList<?> list : lists) {
                all.add((List<Object>) list);
            }
            return all;
        }
    }
}
