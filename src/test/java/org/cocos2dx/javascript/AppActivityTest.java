package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.caltetra.bridge.Bridge;
import com.caltetra.login.GameLoginManager;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startsTheGameShell() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        XiaomiApplication application = (XiaomiApplication) activity.getApplication();
        assertEquals("YOUR_XIAOMI_APP_ID", MiCommplatform.getInstance().appInfo.appId);
        assertTrue(GameLoginManager._flavorAdapter instanceof FlavorAdapterXiaomi);
        assertFalse(GameLoginManager.isLogin());
        assertSame(activity, Bridge.activity);
        assertSame(activity, GameLoginManager.app);
        System.out.println("Started " + activity.getClass().getName() + " in " + application.getClass().getName()
                + "; Xiaomi SDK initialised with app id " + MiCommplatform.getInstance().appInfo.appId
                + "; flavor adapter " + GameLoginManager._flavorAdapter.getClass().getSimpleName()
                + "; logged in: " + GameLoginManager.isLogin());
    }
}
