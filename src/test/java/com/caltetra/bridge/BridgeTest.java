/*
 * Drives the static Bridge and Util calls that the game's script makes, each against a freshly
 * started AppActivity under Robolectric. Their effects are checked through shadows and recorded
 * state: started intents, log tags, the clipboard, the vibrator, saved files, and the static lists
 * of the crash and analytics classes. Bridge is called with no activity argument, yet its intents
 * show up on this activity, so every test relies on start() having run first. The static recorded
 * lists outlive a single test, so each one is cleared before its indices are read.
 */
package com.caltetra.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Vibrator;

import com.caltetra.util.Util;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umcrash.UMCrash;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The game's script calls of Bridge and Util, from the started AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private AppActivity activity;

    @Before
    public void start() {
        // setup() runs create, start and resume, so the activity is resumed before any Bridge call
        // reaches it.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void reportsVersionAndSystem() {
        assertEquals("1.7.12", Bridge.getVersion());
        assertEquals(android.os.Build.MODEL, Util.getSystemModel());
        assertEquals(android.os.Build.VERSION.RELEASE, Util.getSystemVersion());
        assertEquals(5, Util.getPlatform());
    }

    @Test
    public void toStoreOpensTheStoreAppWhenInstalledElseTheWebPage() {
        // With no store package installed, toStore falls back to an ACTION_VIEW intent for the web
        // page.
        Bridge.toStore();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://a.4399.cn/game-id-180354.html", web.getDataString());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.m4399.gamecenter";
        // Registering the store package with the shadow package manager makes the second toStore
        // call take the store-app branch. That intent targets the store package, carries a market
        // URI built from this app's package name, and sets FLAG_ACTIVITY_NEW_TASK.
        shadowOf(activity.getPackageManager()).installPackage(store);
        Bridge.toStore();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
        assertEquals("com.m4399.gamecenter", market.getPackage());
        assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void openBrowserViewsTheUrl() {
        Bridge.openBrowser("https://example.org/help");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/help", intent.getDataString());
    }

    @Test
    public void rechargeAndGameErrorsAreLogged() {
        Bridge.recharge("充值6元");
        // recharge logs its argument with the argument itself as the tag, so the log is looked up
        // by that same string.
        assertEquals("充值6元", ShadowLog.getLogsForTag("充值6元").get(0).msg);

        // customLogs is static and shared across tests, so it is cleared here to make indices 0
        // and 1 belong to the two calls below.
        UMCrash.customLogs.clear();
        Bridge.gameError("gamejs错误,main.js,12,TypeError");
        Bridge.gameError("undefined is not a function");
        // A message with four comma-separated fields is recorded as a Bundle with event, source,
        // line and code keys. A message that does not split that way is recorded whole under the
        // gameError key.
        String marked = UMCrash.customLogs.get(0);
        assertTrue(marked, marked.startsWith("UmengException: Bundle["));
        assertTrue(marked, marked.contains("event=gamejs错误") && marked.contains("source=main.js")
                && marked.contains("line=12") && marked.contains("code=TypeError"));
        assertTrue(UMCrash.customLogs.get(1), UMCrash.customLogs.get(1).contains("gameError=undefined is not a function"));
    }

    @Test
    public void savedAssetGetsAContentUri() throws Exception {
        // saveAssets copies the named asset into the files directory under the same name; the byte
        // comparison proves the whole asset was copied.
        Bridge.saveAssets("share.png");

        File saved = new File(activity.getFilesDir(), "share.png");
        try (InputStream asset = activity.getAssets().open("share.png")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
        // getFileUri maps a file to the FileProvider authority, which is the package name plus
        // .fileprovider. For a file that does not exist it answers null.
        assertEquals("content://" + activity.getPackageName() + ".fileprovider/files/share.png",
                Bridge.getFileUri(activity, saved));
        assertNull(Bridge.getFileUri(activity, new File(activity.getFilesDir(), "missing.png")));
    }

    @Test
    public void copyStringFillsTheClipboard() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        Bridge.copyString("邀请码 ABC");
        assertEquals("邀请码 ABC", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Util.copyString writes to the same clipboard and replaces the earlier clip, so item 0
        // now holds the new text.
        Util.copyString("room 42");
        assertEquals("room 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void setVibrateVibratesFor400ms() {
        Bridge.setVibrate();

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(400, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void statisticsAreInitialisedAndSent() {
        // Only the second argument is checked: it lands at index 1 of the recorded initialisation
        // values, and page mode is switched to AUTO.
        Bridge.statisticsInit("ignored", "xiaomi");
        assertEquals("xiaomi", UMConfigure.initialized[1]);
        assertEquals(MobclickAgent.PageMode.AUTO, MobclickAgent.pageMode);

        // The list is static, so it is cleared first. statisticsSend records the event id, then a
        // space, then its JSON, except that an empty object leaves just the id: "start" with "{}"
        // is recorded as "start".
        MobclickAgent.events.clear();
        Bridge.statisticsSend("level_up", "{\"level\":3}");
        Bridge.statisticsSend("start", "{}");
        assertEquals("level_up {\"level\":3}", MobclickAgent.events.get(0));
        assertEquals("start", MobclickAgent.events.get(1));
    }
}
