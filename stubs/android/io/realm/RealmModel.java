// Stand-in for Realm (Android-only native library): marker interface of the classes the in-memory
// Realm stand-in stores.
package io.realm;

public interface RealmModel {
}
