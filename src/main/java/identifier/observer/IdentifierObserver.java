/*
 * A content observer that passes each change notification to an IdentifierClient, along with the
 * client id and name fixed when it was constructed.
 */
package identifier.observer;

import android.database.ContentObserver;
import android.util.Log;

public class IdentifierObserver extends ContentObserver {
    private static final String TAG = "VMS_IDLG_SDK_Observer";
    private int clientId;
    private String name;
    private IdentifierClient client;

    public IdentifierObserver(IdentifierClient client, int clientId, String name) {
        // No Handler is given, so onChange runs on whichever thread delivers the notification.
        super(null);
        this.client = client;
        this.clientId = clientId;
        this.name = name;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (client != null) {
            client.onIdsChanged(clientId, name);
        } else {
            Log.e(TAG, "mIdentifierIdClient is null");
        }
    }
}
