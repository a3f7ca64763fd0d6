// Stand-in for Realm (Android-only native library): attributes of a field added through
// RealmObjectSchema.addField in a migration.
package io.realm;

public enum FieldAttribute {
    INDEXED,
    PRIMARY_KEY,
    REQUIRED
}
