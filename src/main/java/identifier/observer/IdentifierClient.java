/*
 * Keeps a cached advertising id read from a device content provider. The constructor probes for
 * the provider once and, if it is present, registers an observer whose callback queries again.
 * getOaid queries lazily on first use. The cached value is volatile, so a change written by the
 * observer's callback is seen by later readers.
 */
package identifier.observer;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads the advertising id from the device's id content provider, and reads it again when the
 * provider says that it changed.
 */
public class IdentifierClient {
    private static final Uri OAID_URI = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
    private static IdentifierClient instance;
    private final Context context;
    private final boolean supported;
    private volatile String oaid;

    private IdentifierClient(Context context) {
        this.context = context;
        ContentProviderClient provider = context.getContentResolver().acquireContentProviderClient(OAID_URI);
        // Support is decided once, when the client is built, so a provider that appears later
        // isn't seen.
        supported = provider != null;
        if (supported) {
            provider.close();
            context.getContentResolver().registerContentObserver(OAID_URI, false, new IdentifierObserver(this, 0, "OAID"));
        }
    }

    /**
     * One client for the application that the context belongs to.
     */
    public static synchronized IdentifierClient getInstance(Context context) {
        Context application = context.getApplicationContext();
        // The client is rebuilt when the call brings a different application context than the
        // stored one.
        if (instance == null || instance.context != application) {
            instance = new IdentifierClient(application);
        }
        return instance;
    }

    public boolean isSupported() {
        return supported;
    }

    /**
     * Null where the device has no id provider.
     */
    public String getOaid() {
        // A null query result is not cached, so every call queries again until a value is found.
        if (oaid == null && supported) {
            oaid = query();
        }
        return oaid;
    }

    /**
     * Called by the IdentifierObserver that this client registered on the provider.
     */
    public void onIdsChanged(int clientId, String name) {
        // The arguments are ignored and the id is read again in full.
        oaid = query();
    }

    private String query() {
        Cursor cursor = context.getContentResolver().query(OAID_URI, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the value column of the first row is read. An empty cursor gives null.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("value")) : null;
        } finally {
            // Closing in finally releases the cursor even when reading it throws.
            cursor.close();
        }
    }
}
