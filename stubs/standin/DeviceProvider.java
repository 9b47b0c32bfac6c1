/*
 * Stand-in for the phone's own content: the SMS inbox (content://sms/inbox: _id, address, body,
 * date) and the contacts' phone rows (content://com.android.contacts/data). A small SQLite-backed
 * ContentProvider that the start and the tests register under the authorities "sms" and
 * "com.android.contacts" and fill with rows of their own; it runs the app's selections as given.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class DeviceProvider extends ContentProvider {
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT,"
                + " body TEXT, date INTEGER)");
        mDb.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, data1 TEXT,"
                + " display_name TEXT, contact_id INTEGER, mimetype TEXT)");
        return true;
    }

    private static String table(Uri uri) {
        return "sms".equals(uri.getAuthority()) ? "sms" : "data";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return mDb.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, "" + mDb.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDb.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDb.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
