/*
 * A static gate around the id provider: init stores the device's support flag in the shared
 * OpenIdState and marks the SDK ready. isSupported and getOaid throw RuntimeException until init
 * has run.
 */
package openid.sdk;

import android.content.Context;

import openid.aidl.OpenIdHolder;
import openid.aidl.OpenIdState;

public class OpenIdSdk {

    public static void init(Context context){
        OpenIdState.supported = OpenIdHolder.OpenIdProvider.INSTANCE.isSupported(context.getApplicationContext());
        OpenIdState.initialized = true;
    }

    public static boolean isSupported() {
        if (!OpenIdState.initialized){
            throw new RuntimeException("SDK Need Init First!");
        }
        return OpenIdState.supported;
    }

    public static String getOaid(Context context){
        if (!OpenIdState.initialized){
            throw new RuntimeException("SDK Need Init First!");
        }
        // Requests the id under key "OUID" and checks only that init ran, not the support flag.
        return OpenIdHolder.OpenIdProvider.INSTANCE.getId(context.getApplicationContext(), "OUID");
    }
}
