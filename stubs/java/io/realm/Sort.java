/* Stand-in for the Realm database library (not served here): an in-memory object store with the members this app calls. */
package io.realm;

/**
 * Sort order for RealmQuery.sort.
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
