/*
 * A binder interface that asks a remote service for an id string, given a package name, an app id
 * and a key. asInterface turns a raw IBinder into a callable object: the service's own object when
 * it lives in this process, otherwise a proxy that packs each getOpenId call into a Parcel
 * transaction and reads the result from the reply.
 */
package openid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface OpenIdInterface extends IInterface {

    String getOpenId(String pkgName, String appId, String key) throws RemoteException;

    abstract class OpenIdStub extends Binder implements OpenIdInterface {

        private static final String DESCRIPTOR = "com.heytap.openid.IOpenID";

        public static OpenIdInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface finds an object only when the binder was created in this process
            // under the same descriptor, so calls across processes go through the proxy.
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof OpenIdInterface) {
                return (OpenIdInterface) iInterface;
            }
            return new OpenIdProxy(binder);
        }

        static class OpenIdProxy implements OpenIdInterface {

            public IBinder remote;

            public OpenIdProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            // Sends transaction code 1 with the three strings and reads back the id
            public String getOpenId(String pkgName, String appId, String key) throws RemoteException {
                String result = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token and the order of the three strings must match what the receiving
                    // service reads, and flag 0 makes this a blocking two-way call.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    data.writeString(appId);
                    data.writeString(key);
                    remote.transact(1, data, reply, 0);
                    // Rethrows any exception the remote side wrote into the reply, before the
                    // result is read.
                    reply.readException();
                    result = reply.readString();
                } finally {
                    // The finally block returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }
}
