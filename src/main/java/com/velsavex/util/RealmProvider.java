package com.velsavex.util;

import com.velsavex.model.custom.RealmMigrations;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Opens the app's Realm once, at the current schema version with its migrations, and keeps it
 * open for the life of the process.
 */
@Singleton
public class RealmProvider {

    private Realm realm;

    @Inject
    public RealmProvider() {
    }

    public synchronized Realm getRealm() {
        if (realm == null || realm.isClosed()) {
            realm = Realm.getInstance(new RealmConfiguration.Builder()
                    .schemaVersion(RealmMigrations.CURRENT_SCHEMA_VERSION)
                    .migration(new RealmMigrations())
                    .build());
        }
        return realm;
    }
}
