// Stand-in for Realm (Android-only native library): thrown when copyToRealm/insert meets a
// primary key value that is already stored.
package io.realm.exceptions;

public class RealmPrimaryKeyConstraintException extends RealmException {

    public RealmPrimaryKeyConstraintException(String detailMessage) {
        super(detailMessage);
    }
}
