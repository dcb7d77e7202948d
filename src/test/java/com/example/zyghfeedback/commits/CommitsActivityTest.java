/*
 * Covers the feedback work the game starts through Bridge: opening CommitsActivity and validating
 * and submitting text with up to three picked photos. It also covers the failure path, reading an
 * image from a Downloads document, and the reply count that getFeedBack sends back to the script.
 * Each test starts a fresh FeedbackServer as the proxy and stops it afterwards; a test may also
 * stop it mid-way to force network failures. Submits finish off the main thread, so tests wait
 * with idleUntil on the server's maps, the shown dialogs or the evaluated script list.
 */
package com.example.zyghfeedback.commits;

import static com.example.zyghfeedback.FeedbackTestSupport.APP_KEY;
import static com.example.zyghfeedback.FeedbackTestSupport.PNG;
import static com.example.zyghfeedback.FeedbackTestSupport.download;
import static com.example.zyghfeedback.FeedbackTestSupport.idleUntil;
import static com.example.zyghfeedback.FeedbackTestSupport.pickImage;
import static com.example.zyghfeedback.FeedbackTestSupport.submitThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.caltetra.bridge.Bridge;
import com.example.zyghfeedback.FeedbackTestSupport.Gallery;
import com.example.zyghfeedback.R;
import com.example.zyghfeedback.util.DeviceInfo;
import com.example.zyghfeedback.util.Photo;

import feedback.server.FeedbackServer;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;


/** The feedback jobs that start from the game: the submit screen and the reply count. */
@RunWith(RobolectricTestRunner.class)
public class CommitsActivityTest {
    private FeedbackServer server;
    private AppActivity game;

    @Before
    public void start() throws Exception {
        server = new FeedbackServer();
        // The proxy is set before the game activity is built, so every request made during the
        // test reaches this server.
        server.useAsProxy();
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Cleared after setup so that only script calls made by the test itself are counted.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The game opens the submit screen, as the script's Bridge.toFeedBack does. */
    private CommitsActivity openSubmitScreen() {
        // The argument travels in the started intent and ends up as the stored des field, as the
        // first submit test checks.
        Bridge.toFeedBack("2026-12-16 10:00");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(CommitsActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is built from the very intent the game started, so its extras are the ones
        // Bridge put there.
        return Robolectric.buildActivity(CommitsActivity.class, intent).setup().get();
    }

    private static void type(CommitsActivity screen, String feedback, String phone) {
        ((EditText) screen.findViewById(R.id.et_input)).setText(feedback);
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
    }

    private static String latestAlertTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Answers null while no alert has been shown, which idleUntil simply keeps polling
        // through.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
    }

    private static long successDialogs() {
        // Counts every success alert shown so far, so a second success would make the count 2.
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof AlertDialog
                && "提交成功".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))).count();
    }

    @Test
    public void submitWithoutPhotosStoresTheFeedbackAndTellsTheGame() throws Exception {
        CommitsActivity screen = openSubmitScreen();
        type(screen, "进入第三关时游戏闪退了", "13800000000");
        // The counter shows the typed length over the 300 limit: the feedback text has 11
        // characters, giving 11/300.
        assertEquals("11/300", ((TextView) screen.findViewById(R.id.tv_sumber)).getText().toString());

        screen.findViewById(R.id.bt_put).performClick();
        idleUntil(() -> "提交成功".equals(latestAlertTitle()));

        // The first thread gets serial 1. Its stored fields combine the typed text and phone with
        // the app key, the value given to toFeedBack, the user id and the device model. There is
        // no imgs key when there are no photos.
        JSONObject stored = server.threads.get("1");
        assertEquals("进入第三关时游戏闪退了", stored.getString("content"));
        assertEquals("13800000000", stored.getString("contactInformation"));
        assertEquals(APP_KEY, stored.getString("zyno"));
        assertEquals("2026-12-16 10:00", stored.getString("des"));
        assertEquals(DeviceInfo.getUserId(screen), stored.getString("userId"));
        assertEquals(android.os.Build.MODEL, stored.getString("model"));
        assertFalse(stored.containsKey("imgs"));
        assertTrue(Cocos2dxJavascriptJavaBridge.evaluated.contains("feedBackCallBack()"));

        // The negative button closes the success alert and finishes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(screen::isFinishing);
    }

    @Test
    public void tooShortFeedbackIsNotSent() throws Exception {
        CommitsActivity screen = openSubmitScreen();
        // Three characters fall below the 10 to 300 range, so the alert shows the range message
        // instead of sending.
        type(screen, "闪退了", "");

        screen.findViewById(R.id.bt_put).performClick();

        assertEquals("反馈内容10-300字之间", latestAlertTitle());
        // Sleeping and idling gives any request that was started time to arrive, so the empty map
        // proves none was sent.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.threads.isEmpty());
    }

    @Test
    public void photosArePickedRemovedAndUploadedWithTheFeedback() throws Exception {
        Gallery gallery = Gallery.install();
        CommitsActivity screen = openSubmitScreen();
        RecyclerView grid = screen.findViewById(R.id.recyclerview);
        for (int i = 1; i <= 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The last child of the grid is the add cell. Each pick through it appends one photo.
            grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.fiv).performClick();
            pickImage(screen, gallery.add("shot" + i + ".png", PNG));
            assertEquals(i, screen.photos.size());
        }
        // At three photos the item count is also 3, so the add cell is gone at the limit. After
        // one delete it returns: 2 photos plus the add cell still make 3 items.
        assertEquals(3, screen.adapter.getItemCount());

        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(0).findViewById(R.id.ll_del).performClick();
        assertEquals(2, screen.photos.size());
        assertEquals(3, screen.adapter.getItemCount());

        type(screen, "商店页面的按钮点不动，见截图", "");
        screen.findViewById(R.id.bt_put).performClick();
        // Both the stored thread and a success alert are awaited. The extra sleep and idle then
        // make sure no second alert follows, as the count of 1 shows.
        idleUntil(() -> server.threads.containsKey("1") && successDialogs() > 0);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, successDialogs());

        String imgs = server.threads.get("1").getString("imgs");
        // The two remaining photos are stored as 1.jpg and 2.jpg in upload order, and their
        // locations are joined with a comma into imgs.
        assertEquals(FeedbackServer.BASE + "files/1.jpg," + FeedbackServer.BASE + "files/2.jpg", imgs);
        assertEquals(2, server.files.size());
    }

    @Test
    public void failedSubmitsCloseTheLoadingDialogAndTellTheGame() throws Exception {
        CommitsActivity screen = openSubmitScreen();
        type(screen, "进入第三关时游戏闪退了", "");
        // With the server stopped, both submits fail. Each failure must still close the loading
        // dialog and add exactly one script call.
        server.stop();

        screen.findViewById(R.id.bt_put).performClick();
        idleUntil(() -> !screen.dialog.isShowing());
        assertEquals(1, Cocos2dxJavascriptJavaBridge.evaluated.size());

        // A photo added straight to the list sends the second submit through the upload path, so
        // failures both with and without photos are covered.
        screen.photos.add(new Photo(BitmapFactory.decodeByteArray(PNG, 0, PNG.length)));
        screen.findViewById(R.id.bt_put).performClick();
        idleUntil(() -> !screen.dialog.isShowing());
        assertEquals(2, Cocos2dxJavascriptJavaBridge.evaluated.size());
        assertEquals(0, successDialogs());
    }

    @Test
    public void picksFromDownloadsAreReadAndUnreadablePicksOnlyToast() throws Exception {
        Gallery gallery = Gallery.install();
        // The file lands in the cache directory, and the raw: document id below points at that
        // path.
        gallery.add("saved.png", PNG);
        CommitsActivity screen = openSubmitScreen();
        RecyclerView grid = screen.findViewById(R.id.recyclerview);
        shadowOf(Looper.getMainLooper()).idle();

        grid.getChildAt(0).findViewById(R.id.fiv).performClick();
        // The pick through the raw: document id's path succeeds and adds one photo.
        pickImage(screen, download(screen, "raw:" + new File(screen.getCacheDir(), "saved.png").getPath()));
        assertEquals(1, screen.photos.size());

        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.fiv).performClick();
        // This document id resolves to no readable image, so the pick only shows the failure toast
        // and the photo count stays at 1.
        pickImage(screen, download(screen, "msf:12"));
        assertEquals("获取图片失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, screen.photos.size());
    }

    @Test
    public void replyCountReachesTheScript() throws Exception {
        // The thread is created under the user id this device reports, so getFeedBack counts its
        // replies.
        String serialNumber = submitThread(DeviceInfo.getUserId(game));
        server.reply(serialNumber, "您好，请更新到最新版本", false);
        // Both replies count toward the total of 2, whatever their final flag.
        server.reply(serialNumber, "问题解决了吗？", true);

        Bridge.getFeedBack();
        idleUntil(() -> Cocos2dxJavascriptJavaBridge.evaluated.contains("feedBackCount('2')"));

        // With the server stopped, getFeedBack still answers the script, now with a count of 0.
        server.stop();
        Bridge.getFeedBack();
        idleUntil(() -> Cocos2dxJavascriptJavaBridge.evaluated.contains("feedBackCount('0')"));
    }
}
