/* Stand-in for the Realm database library (not served here): an in-memory object store with the members this app calls. */
package io.realm;

/**
 * Base class of the stored models. It holds no state.
 */
public abstract class RealmObject {
}
