// Stand-in for the device's open-id service, which only such a phone has: a Binder that answers
// transaction 1 of the open-id interface with an id that it keeps per name for this device. Tests
// and runs register it with Robolectric as the service that OpenIdHolder binds.
package device.ids;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OpenIdServiceBinder extends Binder {
    private static final String DESCRIPTOR = "com.heytap.openid.IOpenID";
    private final Map<String, String> ids = new HashMap<>();
    /** The package name that the last caller gave. */
    public String lastPackage;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        lastPackage = data.readString();
        data.readString();
        String id;
        synchronized (ids) {
            id = ids.computeIfAbsent(data.readString(), name -> UUID.randomUUID().toString());
        }
        reply.writeNoException();
        reply.writeString(id);
        return true;
    }
}
