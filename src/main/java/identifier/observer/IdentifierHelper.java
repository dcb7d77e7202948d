/*
 * Static shortcuts that fetch the IdentifierClient instance for a context and return its support
 * flag or its OAID string.
 */
package identifier.observer;

import android.content.Context;

public class IdentifierHelper {
    public static boolean isSupported(Context context){
        IdentifierClient client = IdentifierClient.getInstance(context);
        return client.isSupported();
    }

    public static String getOaid(Context context){
        IdentifierClient client = IdentifierClient.getInstance(context);
        return client.getOaid();
    }

}
