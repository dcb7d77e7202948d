// Stand-in for the device's id content provider, which only such a phone has: it answers the OAID
// query with the id that it keeps, and notifies its observers when that id changes. Tests and runs
// register it with Robolectric under AUTHORITY.
package device.ids;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.UUID;

public class IdentifierProvider extends ContentProvider {
    public static final String AUTHORITY = "com.vivo.vms.IdProvider";
    private volatile String oaid = UUID.randomUUID().toString();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** A new id, as when the user resets it: observers of the OAID uri are told. */
    public void changeOaid(String id) {
        oaid = id;
        getContext().getContentResolver().notifyChange(Uri.parse("content://" + AUTHORITY + "/IdentifierId/OAID"), null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"OAID".equals(uri.getLastPathSegment())) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
        cursor.addRow(new Object[]{oaid});
        return cursor;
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
