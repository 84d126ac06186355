/* Stand-in for the Realm database library (not served here): an in-memory object store with the members this app calls. */
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A handle on the process-wide in-memory store of one configuration. Every access to a store's
 * rows is synchronized on its row list, so a worker thread and the main thread can share it.
 */
public class Realm {

    private static final Map<String, List<RealmObject>> stores = new HashMap<>();
    private static Context application;

    final List<RealmObject> rows;

    private Realm(List<RealmObject> rows) {
        this.rows = rows;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    /** A new application (as each Robolectric test builds) starts with empty stores. */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        if (app != application) {
            stores.clear();
            application = app;
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        // Nothing here asks for the default instance; every caller names its configuration.
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        List<RealmObject> rows = stores.get(configuration.name);
        if (rows == null) {
            rows = new ArrayList<>();
            stores.put(configuration.name, rows);
        }
        return new Realm(rows);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (rows) {
            transaction.execute(this);
        }
    }

    public void insert(Collection<? extends RealmObject> objects) {
        synchronized (rows) {
            rows.addAll(objects);
        }
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        insert(objects);
    }

    public void delete(Class<? extends RealmObject> clazz) {
        synchronized (rows) {
            rows.removeIf(clazz::isInstance);
        }
    }

    /** The rows live on in the process-wide store; a handle holds nothing else to release. */
    public void close() {
    }
}
