// Stand-in for Realm (Android-only native library): sort order of RealmQuery/RealmResults.sort.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
