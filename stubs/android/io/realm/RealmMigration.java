// Stand-in for Realm (Android-only native library): migration hook, run by the stand-in when a
// store already opened in this process is opened again with a higher schema version.
package io.realm;

public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
