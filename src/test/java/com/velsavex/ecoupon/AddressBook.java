/*
 * Serves a fixed contact list to the app through the contacts authority under Robolectric.
 * `install` stores {name, number} pairs in a static array and registers a new provider for
 * `ContactsContract.AUTHORITY`. `query` answers from that array in two ways: a list of all
 * contacts, each with its array index as `_ID`, and a phone lookup whose first selection argument
 * is that index. Inserts, updates and deletes change nothing.
 */
package com.velsavex.ecoupon;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import org.robolectric.Robolectric;

/** The phone's address book (the host's contacts provider): one contact per name and number given. */
public class AddressBook extends ContentProvider {

    /**
     * Static so that the provider instance Robolectric creates reads the pairs given to `install`.
     * It is empty until then.
     */
    private static String[][] entries = {};

    /** Puts the contacts ({name, number} pairs) on the device. */
    public static void install(String[]... contacts) {
        // Replaces, rather than adds to, any contacts from an earlier call.
        entries = contacts;
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        // `create(info)` attaches the new provider under the contacts authority, so the app's
        // resolver queries reach it.
        Robolectric.buildContentProvider(AddressBook.class).create(info);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A prefix match lets any URI under the phone content URI count as a phone lookup.
        if (uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
            MatrixCursor phones = new MatrixCursor(new String[] {Phone.NUMBER, Phone.DISPLAY_NAME});
            // The first selection argument is parsed as an index into `entries`; for example, "0"
            // returns the first pair. A non-numeric or out-of-range argument throws.
            String[] contact = entries[Integer.parseInt(selectionArgs[0])];
            // Values follow the column order above: the number first, then the name.
            phones.addRow(new Object[] {contact[1], contact[0]});
            return phones;
        }
        MatrixCursor contacts = new MatrixCursor(new String[] {Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER, Contacts._ID});
        for (int i = 0; i < entries.length; i++) {
            // Every contact reports `HAS_PHONE_NUMBER` as "1", and its `_ID` is its index, which
            // the phone lookup above parses back.
            contacts.addRow(new Object[] {entries[i][0], "1", String.valueOf(i)});
        }
        return contacts;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
