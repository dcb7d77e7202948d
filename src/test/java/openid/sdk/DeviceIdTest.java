package openid.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;

import device.ids.IdentifierProvider;
import device.ids.OpenIdServiceBinder;
import identifier.observer.IdentifierHelper;
import openid.aidl.OpenIdState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;

/** The two device-id helpers against stand-ins of the device's services. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {
    private static final ComponentName SERVICE = new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService");
    private Application application;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        OpenIdState.initialized = false;
    }

    private OpenIdServiceBinder installOpenIdService() {
        shadowOf(application.getPackageManager()).addServiceIfNotPresent(SERVICE);
        shadowOf(application.getPackageManager()).addIntentFilterForService(SERVICE,
                new IntentFilter("action.com.heytap.openid.OPEN_ID_SERVICE"));
        OpenIdServiceBinder binder = new OpenIdServiceBinder();
        shadowOf(application).setComponentNameAndServiceForBindService(SERVICE, binder);
        return binder;
    }

    /** getOaid blocks until the service connects, which the main looper delivers. */
    private String getOaidOffTheMainThread() throws Exception {
        CompletableFuture<String> id = CompletableFuture.supplyAsync(() -> OpenIdSdk.getOaid(application));
        for (int i = 0; i < 200 && !id.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return id.get();
    }

    @Test
    public void openIdSdkNeedsInitAndFindsTheService() {
        assertEquals("SDK Need Init First!", assertThrows(RuntimeException.class, OpenIdSdk::isSupported).getMessage());
        assertThrows(RuntimeException.class, () -> OpenIdSdk.getOaid(application));

        OpenIdSdk.init(application);
        assertFalse(OpenIdSdk.isSupported());

        installOpenIdService();
        OpenIdSdk.init(application);
        assertTrue(OpenIdSdk.isSupported());
    }

    @Test
    public void openIdSdkReadsTheServicesId() throws Exception {
        OpenIdServiceBinder service = installOpenIdService();
        OpenIdSdk.init(application);

        String id = getOaidOffTheMainThread();
        assertNotNull(id);
        assertEquals(application.getPackageName(), service.lastPackage);
        assertEquals(id, getOaidOffTheMainThread());
        assertEquals(2, shadowOf(application).getUnboundServiceConnections().size());
    }

    @Test
    public void identifierHelperReadsTheProvidersIdAndItsChanges() {
        IdentifierProvider provider = Robolectric.setupContentProvider(IdentifierProvider.class, IdentifierProvider.AUTHORITY);
        provider.changeOaid("oaid-1");

        assertTrue(IdentifierHelper.isSupported(application));
        assertEquals("oaid-1", IdentifierHelper.getOaid(application));

        provider.changeOaid("oaid-2");
        assertEquals("oaid-2", IdentifierHelper.getOaid(application));
    }

    @Test
    public void identifierHelperWithoutProvider() {
        assertFalse(IdentifierHelper.isSupported(application));
        assertNull(IdentifierHelper.getOaid(application));
    }
}
