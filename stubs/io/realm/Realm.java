// Stand-in for Realm Java (io.realm), which cannot run here: it needs its Gradle bytecode plugin
// and Android-only native libraries. Each configuration's store is kept in memory and, after every
// transaction that succeeds, written to a file of that name in the app's files directory (plain Java
// serialization), read again when the store is first asked for in a process. Only the members the app uses.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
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
    // Where the stores' files are kept: the app's files directory, known from init.
    private static File directory;

    final Store store;
    private final File file;

    private Realm(Store store, File file) {
        this.store = store;
        this.file = file;
    }

    public static void init(Context context) {
        directory = context.getFilesDir();
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (directory == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        File file = new File(directory, configuration.name);
        return new Realm(stores.computeIfAbsent(configuration.name, name -> Store.read(file)), file);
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
        store.write(file);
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

    static final class Store implements Serializable {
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

        /** The store kept in the file, each object linked to it again; an empty store if there is no file. */
        static Store read(File file) {
            if (!file.exists()) {
                return new Store();
            }
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                Store store = (Store) in.readObject();
                for (List<Object> list : store.objects.values()) {
                    for (Object object : list) {
                        ((RealmObject) object).store = store;
                    }
                }
                return store;
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }

        void write(File file) {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                out.writeObject(this);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot write " + file, e);
            }
        }
    }
}
