/* Stand-in for the Realm database library (not served here): an in-memory object store with the members this app calls. */
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The stored objects a query found, in query order.
 */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    private final Realm realm;

    RealmResults(Realm realm, Collection<E> found) {
        super(found);
        this.realm = realm;
    }

    /** Removes exactly these objects from the store, and empties this list. */
    public boolean deleteAllFromRealm() {
        synchronized (realm.rows) {
            for (E e : this) {
                for (int i = 0; i < realm.rows.size(); i++) {
                    if (realm.rows.get(i) == e) {
                        realm.rows.remove(i);
                        break;
                    }
                }
            }
        }
        boolean deleted = !isEmpty();
        clear();
        return deleted;
    }
}
