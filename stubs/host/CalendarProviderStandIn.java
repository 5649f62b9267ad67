package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * Stand-in for the device calendar's content provider, a host part that Robolectric lacks. The
 * tests and the start register it for CalendarContract.AUTHORITY. It keeps the event instances put
 * into it (title, begin, end) in an in-memory SQLite table and answers the instance query
 * content://com.android.calendar/instances/when/BEGIN/END with the rows that overlap that range.
 */
public class CalendarProviderStandIn extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE Instances (_id INTEGER PRIMARY KEY, title TEXT, begin INTEGER, end INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        String where = "begin <= ? AND end >= ?" + (selection == null ? "" : " AND (" + selection + ")");
        int extra = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[2 + extra];
        args[0] = path.get(3);
        args[1] = path.get(2);
        if (extra > 0) {
            System.arraycopy(selectionArgs, 0, args, 2, extra);
        }
        return db.query("Instances", projection, where, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("Instances", null, values));
    }

    @Override
    public String getType(Uri uri) {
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
