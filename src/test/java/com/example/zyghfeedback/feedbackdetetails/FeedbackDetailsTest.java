/*
 * Tests FeedbackDetails, the screen for a single feedback thread, against a FeedbackServer on
 * which start() submits a thread for user-1 and keeps its serial number. open() starts the screen
 * with the extras a list of threads would pass, then waits until the expected number of rows has
 * loaded. row() scrolls a position into view before reading it, because RecyclerView binds only
 * laid-out rows. Tests act through the screen's views and check both the rows shown and the
 * messages and flags the server stored. They cover paging, reused holders, sending text and
 * images, the solve prompt and the enlarged image.
 */
package com.example.zyghfeedback.feedbackdetetails;

import static com.example.zyghfeedback.FeedbackTestSupport.APP_KEY;
import static com.example.zyghfeedback.FeedbackTestSupport.PNG;
import static com.example.zyghfeedback.FeedbackTestSupport.download;
import static com.example.zyghfeedback.FeedbackTestSupport.idleUntil;
import static com.example.zyghfeedback.FeedbackTestSupport.pickImage;
import static com.example.zyghfeedback.FeedbackTestSupport.submitThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.zyghfeedback.FeedbackTestSupport.Gallery;
import com.example.zyghfeedback.R;
import com.example.zyghfeedback.sdk.FeedbackConfig;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import feedback.server.FeedbackServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The thread screen against the feedback server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackDetailsTest {
    private FeedbackServer server;
    private String serialNumber;

    @Before
    public void start() throws Exception {
        server = new FeedbackServer();
        server.useAsProxy();
        serialNumber = submitThread("user-1");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opens the thread as a list of the user's feedbacks would, and waits for its first page. */
    private FeedbackDetails open(String img1, int rows) throws Exception {
        // The string "null" for img1 to img3 means no image, as the hidden image area in the first
        // test shows; the thread's own content becomes row 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackDetails.class)
                .putExtra("serialNumber", serialNumber).putExtra("feedbackTime", 1_700_000_000_000L)
                .putExtra("content", "游戏打不开，黑屏了").putExtra("state", 0)
                .putExtra("img1", img1).putExtra("img2", "null").putExtra("img3", "null");
        FeedbackDetails screen = Robolectric.buildActivity(FeedbackDetails.class, intent).setup().get();
        // Waits on the row count rather than a fixed delay, because the page arrives from the
        // server on another thread.
        idleUntil(() -> screen.items.size() == rows);
        return screen;
    }

    private static View row(FeedbackDetails screen, int position) throws Exception {
        screen.recyclerView.scrollToPosition(position);
        // Scrolling only requests a layout, so the looper is run until a holder for that position
        // exists.
        idleUntil(() -> screen.recyclerView.findViewHolderForAdapterPosition(position) != null);
        return screen.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private JSONArray messages() {
        return server.threads.get(serialNumber).getJSONArray("messages");
    }

    @Test
    public void showsTheThreadAndLoadsTheNextPageOnPull() throws Exception {
        // Eleven replies plus the content row make the first page 11 rows: the content and ten
        // replies. A pull then loads page 2 with the eleventh reply, for 12 rows.
        for (int i = 1; i <= 11; i++) {
            server.reply(serialNumber, "回复" + i, false);
        }
        FeedbackDetails screen = open("null", 11);

        // View type 3 is the thread's own content row and 1 a support reply; type 0, seen below,
        // is the user's own sent message.
        assertEquals(3, screen.adapter.getItemViewType(0));
        assertEquals("游戏打不开，黑屏了", ((TextView) row(screen, 0).findViewById(R.id.tv_text)).getText().toString());
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.ll_img).getVisibility());
        assertEquals(1, screen.adapter.getItemViewType(1));
        assertEquals("回复1", ((TextView) row(screen, 1).findViewById(R.id.tv_text)).getText().toString());

        ((RefreshLayout) screen.findViewById(R.id.srl_layout)).autoRefresh();
        idleUntil(() -> screen.items.size() == 12);
        assertEquals(2, screen.pageNo);
        assertEquals("回复11", screen.items.get(11).getText());
    }

    @Test
    public void supportTextReplyReusingAnImageRowShowsItsText() throws Exception {
        // The put marks the first reply as an image with contentType 1; it works because reply
        // answers the stored message object.
        server.reply(serialNumber, FeedbackServer.BASE + "files/1.jpg", false).put("contentType", "1");
        server.reply(serialNumber, "请问是在哪个关卡出现的？", false);
        FeedbackDetails screen = open("null", 3);

        // One holder is bound first to the image row and then to the text row, as recycling would
        // do. The text row must therefore undo the image row's visibility changes.
        FeedbackAdapter.SolveItemHolder holder =
                (FeedbackAdapter.SolveItemHolder) screen.adapter.createViewHolder(screen.recyclerView, 1);
        screen.adapter.bindViewHolder(holder, 1);
        screen.adapter.bindViewHolder(holder, 2);
        assertEquals(View.VISIBLE, holder.textView.getVisibility());
        assertEquals("请问是在哪个关卡出现的？", holder.textView.getText().toString());
        assertEquals(View.GONE, holder.photoView.getVisibility());
    }

    @Test
    public void sendsTypedTextAndPickedPhotos() throws Exception {
        FeedbackDetails screen = open("null", 1);
        EditText input = screen.findViewById(R.id.et_input);

        // An empty input sends nothing, and the short sleep gives any stray request time to show
        // up.
        screen.findViewById(R.id.tv_send).performClick();
        Thread.sleep(100);
        assertTrue(messages().isEmpty());

        input.setText("更新后还是黑屏");
        screen.findViewById(R.id.tv_send).performClick();
        idleUntil(() -> screen.items.size() == 2);
        assertEquals("更新后还是黑屏", messages().getJSONObject(0).getString("text"));
        // After a successful send, the input is cleared and the message appears as a type 0 row.
        assertEquals("", input.getText().toString());
        assertEquals(0, screen.adapter.getItemViewType(1));
        assertEquals("更新后还是黑屏", ((TextView) row(screen, 1).findViewById(R.id.tv_text)).getText().toString());

        FeedbackDetails.inputLayout.findViewById(R.id.iv_photo).performClick();
        pickImage(screen, Gallery.install().add("screen.png", PNG));
        idleUntil(() -> screen.items.size() == 3);
        // An image message is stored with contentType 1 and the uploaded file's location as its
        // text, which the new row shows. The loading dialog is closed once the image is sent.
        JSONObject image = messages().getJSONObject(1);
        assertEquals("1", image.getString("contentType"));
        assertTrue(server.files.containsKey(image.getString("text")));
        assertEquals(image.getString("text"), screen.items.get(2).getText());
        assertFalse(screen.loadingDialog.isShowing());
    }

    @Test
    public void downloadsPickIsSentAndShownWithTheLocalAvatarAndUnreadablePicksOnlyToast() throws Exception {
        Gallery gallery = Gallery.install();
        gallery.add("saved.png", PNG);
        FeedbackDetails screen = open("null", 1);
        File saved = new File(screen.getCacheDir(), "saved.png");

        FeedbackDetails.inputLayout.findViewById(R.id.iv_photo).performClick();
        // The unreadable pick comes first, so the toast belongs to it and the message list stays
        // empty.
        pickImage(screen, download(screen, "msf:12"));
        assertEquals("获取图片失败", ShadowToast.getTextOfLatestToast());

        FeedbackDetails.inputLayout.findViewById(R.id.iv_photo).performClick();
        pickImage(screen, download(screen, "raw:" + saved.getPath()));
        idleUntil(() -> screen.items.size() == 2);
        assertEquals("1", messages().getJSONObject(0).getString("contentType"));

        gallery.cursors.clear();
        // The saved file's path is passed as the third argument, and a type 0 row bound afterwards
        // shows it in iv_head. The later call with null leaves the already bound drawable in
        // place.
        FeedbackConfig.getInstance().startFeedback(screen, APP_KEY, saved.getPath(), null, null);
        RecyclerView.ViewHolder holder = screen.adapter.createViewHolder(screen.recyclerView, 0);
        screen.adapter.bindViewHolder(holder, 1);
        FeedbackConfig.getInstance().startFeedback(screen, APP_KEY, null, null, null);
        assertTrue(((ImageView) holder.itemView.findViewById(R.id.iv_head)).getDrawable() != null);
        // Loading from that path queried the gallery, and every cursor it opened has been closed.
        assertFalse(gallery.cursors.isEmpty());
        assertTrue(gallery.cursors.stream().allMatch(Cursor::isClosed));
    }

    @Test
    public void solvePromptNoReopensTheInputAndYesMarksTheThreadSolved() throws Exception {
        server.reply(serialNumber, "问题解决了吗？", true);

        // While the last row holds an open solve prompt, the input bar is hidden. Tapping No hides
        // the prompt and shows the input again.
        FeedbackDetails first = open("null", 2);
        View prompt = row(first, 1);
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.ll_solve).getVisibility());
        assertEquals(View.GONE, FeedbackDetails.inputLayout.getVisibility());
        prompt.findViewById(R.id.tv_no).performClick();
        assertEquals(View.GONE, prompt.findViewById(R.id.ll_solve).getVisibility());
        assertEquals(View.VISIBLE, FeedbackDetails.inputLayout.getVisibility());

        // A second screen shows the prompt again. Tapping Yes stores solved on the thread, sets
        // that row's solve state to 1 and keeps the input hidden.
        FeedbackDetails second = open("null", 2);
        row(second, 1).findViewById(R.id.tv_yes).performClick();
        idleUntil(() -> server.threads.get(serialNumber).getBooleanValue("solved"));
        assertEquals(1, second.items.get(1).getSolveState());
        assertEquals(View.GONE, row(second, 1).findViewById(R.id.ll_solve).getVisibility());
        assertEquals(View.GONE, FeedbackDetails.inputLayout.getVisibility());
    }

    @Test
    public void tappedImageShowsLargeAndBackCloses() throws Exception {
        String location = FeedbackServer.BASE + "files/1.jpg";
        // The server serves these bytes at that location, so the enlarged view has an image to
        // load.
        server.files.put(location, PNG);
        FeedbackDetails screen = open(location, 1);

        row(screen, 0).findViewById(R.id.iv_img1).performClick();
        // The tap opens a dialog whose content view's first child is the enlarged image; tapping
        // that image closes the dialog.
        Dialog large = ShadowDialog.getLatestDialog();
        assertTrue(large.isShowing());
        ImageView image = (ImageView) ((ViewGroup) large.findViewById(android.R.id.content)).getChildAt(0);
        idleUntil(() -> image.getDrawable() != null);
        image.performClick();
        assertFalse(large.isShowing());

        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
