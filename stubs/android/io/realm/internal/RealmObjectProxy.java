// Stand-in for Realm (Android-only native library): interface of Realm's generated proxy classes.
// The in-memory stand-in makes no proxies, so no object implements it; it exists for the model
// constructors that test for it.
package io.realm.internal;

public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
