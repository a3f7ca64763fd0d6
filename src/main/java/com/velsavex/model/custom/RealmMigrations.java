/*
 * Upgrades the on-device Realm schema from any older version to CURRENT_SCHEMA_VERSION. Each
 * "oldVersion <= n" block applies the change from version n to n+1. The blocks are checked in
 * ascending order, so a version 2 database runs the steps for 2 through 7. Version 0 builds its
 * first classes by reflection through createRealmSchema. Most later steps add RealmQueueTicket
 * fields inside try blocks that print the exception and carry on.
 */
package com.velsavex.model.custom;

import android.util.Log;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.lang.reflect.Field;

public class RealmMigrations implements RealmMigration {

    /**
     * Matches the last step: the final block handles 7 and produces 8, so a new step would test 8
     * and raise this to 9.
     */
    public static final int CURRENT_SCHEMA_VERSION = 8;

    private static final String TAG = "RealmMigrations";

    private void createRealmSchema(RealmSchema schema, String schemaName, Class clazz) {
        RealmObjectSchema realmSchema = schema.create(schemaName);

        // Iterate over the class fields and add them to the schema
        for (Field field : clazz.getDeclaredFields()) {
            // Add field name and type
            try {
                Log.d(TAG, "Class name: " + schemaName + ", Field name: " + field.getName() + ", Target name: " + clazz.getName());
                // The annotation is checked on the field's type, not on the field itself.
                if (field.getType().isAnnotationPresent(RealmClass.class)) {
                    realmSchema.addRealmObjectField(field.getName(),
                            schema.get(field.getType().getSimpleName()));
                } else if (field.getAnnotation(PrimaryKey.class) != null) {
                    realmSchema.addField(field.getName(), field.getType(), FieldAttribute.PRIMARY_KEY);
                } else {
                    realmSchema.addField(field.getName(), field.getType());
                }
            } catch (IllegalArgumentException e) {
                Log.d(TAG, String.format("Schema[%s] add realm field failed: %s", schemaName, field.getName()));
            }
        }
    }

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        Log.d(TAG, "Old Version: " + oldVersion + ", New Version: " + newVersion + ", Current version: " + CURRENT_SCHEMA_VERSION);
        RealmSchema schema = realm.getSchema();

        if (oldVersion <= 0) {
            createRealmSchema(schema, "RealmQueueTicket", RealmQueueTicket.class);
            createRealmSchema(schema, "RealmJoox", RealmJoox.class);
            createRealmSchema(schema, "RealmSelectTag", RealmSelectTag.class);
        }

        // Creates the banner and promotion schemas first, because the ticketPromotion link needs
        // RealmTicketPromotion to exist before it is added.
        if (oldVersion <= 1) {
            // add RestaurantBanner
            // add TicketPromotion
            // add RealmQueueTicket.ticketPromotion
            // remove RealmQueueTicket.joox
            // add Notification.subServiceType

            createRealmSchema(schema, "RealmRestaurantBanner", RealmRestaurantBanner.class);

            createRealmSchema(schema, "RealmTicketPromotion", RealmTicketPromotion.class);

            RealmObjectSchema realmQueueTicketSchema = schema.get("RealmQueueTicket");

            try {
                realmQueueTicketSchema.addRealmObjectField("ticketPromotion", schema.get("RealmTicketPromotion"));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            try {
                realmQueueTicketSchema.removeField("joox");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            // Notification may be absent from the schema, so the subServiceType addition runs only
            // when it is found.
            RealmObjectSchema notificationSchema = schema.get("Notification");
            if (notificationSchema != null) {
                try {
                    notificationSchema.addField("subServiceType", String.class);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        if (oldVersion <= 2) {
            RealmObjectSchema realmQueueTicket = schema.get("RealmQueueTicket");
            try {
                // Adding a field that already exists throws IllegalArgumentException, which is
                // printed and skipped, so these steps can meet a schema that already has the
                // field.
                realmQueueTicket.addField("counterName", String.class);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            try {
                realmQueueTicket.addField("tableTypeName", String.class);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion <= 3) {
            RealmObjectSchema realmQueueTicket = schema.get("RealmQueueTicket");
            try {
                realmQueueTicket.addField("sizeSelectable", boolean.class);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion <= 4) {
            RealmObjectSchema realmQueueTicket = schema.get("RealmQueueTicket");
            try {
                realmQueueTicket.addField("restType", String.class);
            } catch (IllegalArgumentException ignored) {
                ignored.printStackTrace();
            }
        }

        // In Realm, a primitive boolean field is required and cannot be null, while an Integer
        // field is nullable, which decides what older rows hold.
        if (oldVersion <= 5) {
            RealmObjectSchema realmQueueTicket = schema.get("RealmQueueTicket");
            try {
                realmQueueTicket.addField("expressTicket", boolean.class);
            } catch (IllegalArgumentException ignored) {
                ignored.printStackTrace();
            }
            try {
                realmQueueTicket.addField("expressTicketVirtualTableType", String.class);
            } catch (IllegalArgumentException ignored) {
                ignored.printStackTrace();
            }
            try {
                realmQueueTicket.addField("expressTicketVirtualTicketNumber", Integer.class);
            } catch (IllegalArgumentException ignored) {
                ignored.printStackTrace();
            }
        }

        // Unlike the field additions, these three calls are not wrapped in try blocks, so an
        // exception from any of them ends the migration.
        if (oldVersion <= 6) {
            schema.remove("RestBookmark");
            schema.rename("Notification", "RealmNotification");
            createRealmSchema(schema, "RealmMobileRestaurantSummary", RealmMobileRestaurantSummary.class);
        }

        if (oldVersion <= 7) {
            RealmObjectSchema realmQueueTicket = schema.get("RealmQueueTicket");
            // Both fields share one try block, so if the first addition throws, the second is not
            // attempted.
            try {
                realmQueueTicket.addField("shareAvailable", boolean.class);
                realmQueueTicket.addField("previousTicketNumber", Integer.class);
            } catch (IllegalArgumentException ignored) {
                ignored.printStackTrace();
            }
        }
    }
}
