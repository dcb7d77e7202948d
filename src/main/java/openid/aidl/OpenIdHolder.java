/*
 * Obtains an open id from a system service by binding to it, waiting for its binder and calling it
 * through OpenIdInterface. The call passes the app's package name and the hash of its signing
 * certificate. OpenIdProvider is an enum singleton. isSupported only resolves the service, while
 * getId does the blocking bind, call and unbind on every call.
 */
package openid.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class OpenIdHolder {

    /**
     * Talks to the device's open-id service through OpenIdInterface.
     */
    public enum OpenIdProvider {
        INSTANCE;

        private static final String TAG = "OpenIdProvider";
        private static final String SERVICE_PACKAGE = "com.heytap.openid";
        private static final String SERVICE_CLASS = "com.heytap.openid.IdentifyService";
        private static final String SERVICE_ACTION = "action.com.heytap.openid.OPEN_ID_SERVICE";

        /**
         * The explicit component means only that package's class can answer, even when other apps
         * declare the same action.
         */
        private static Intent serviceIntent() {
            return new Intent(SERVICE_ACTION).setComponent(new ComponentName(SERVICE_PACKAGE, SERVICE_CLASS));
        }

        public boolean isSupported(Context context) {
            // Resolves the service without binding, so it is cheap to call before getId.
            return context.getPackageManager().resolveService(serviceIntent(), 0) != null;
        }

        /**
         * Binds the service, asks it for the id under the given name and unbinds. It blocks until
         * the service answers, so it must not run on the main thread. Null when the service can't
         * be reached.
         */
        public String getId(Context context, String name) {
            // The queue hands the binder from the connection callback, which runs on the main
            // thread, to the thread waiting in getId.
            final BlockingQueue<IBinder> binders = new LinkedBlockingQueue<>();
            ServiceConnection connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder service) {
                    binders.offer(service);
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                }
            };
            // When bindService returns false nothing was bound, so the method returns without
            // unbinding.
            if (!context.bindService(serviceIntent(), connection, Context.BIND_AUTO_CREATE)) {
                return null;
            }
            try {
                // Waits at most 10 seconds. On timeout poll returns null, and that null is passed
                // to asInterface.
                IBinder binder = binders.poll(10, TimeUnit.SECONDS);
                OpenIdInterface openId = OpenIdInterface.OpenIdStub.asInterface(binder);
                // A null interface gives a null id. Otherwise the service is asked with the
                // package name, the certificate hash and the requested name.
                return openId == null ? null : openId.getOpenId(context.getPackageName(), signature(context), name);
            } catch (InterruptedException | RemoteException e) {
                Log.e(TAG, "getId", e);
                return null;
            } finally {
                // Unbinding in finally releases the connection after success, interruption or a
                // remote error.
                context.unbindService(connection);
            }
        }

        /**
         * The SHA-1 of the app's signing certificate, in hex, by which the service knows the app;
         * empty when the app has none.
         */
        private static String signature(Context context) {
            try {
                Signature[] signatures = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
                // Only the first signature is hashed.
                if (signatures == null || signatures.length == 0) {
                    return "";
                }
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray())) {
                    // Each byte becomes two lowercase hex digits, negative bytes included (-1
                    // gives "ff"), so a 20-byte SHA-1 gives 40 characters.
                    hex.append(String.format("%02x", b));
                }
                return hex.toString();
            } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
                return "";
            }
        }
    }
}
