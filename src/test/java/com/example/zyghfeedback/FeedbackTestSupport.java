/*
 * Shared helpers for the feedback screen tests. idleUntil pumps Robolectric's paused main looper
 * while background network work runs on real threads. submitThread creates a thread on the
 * feedback server over HTTP. pickImage walks the dialog, permission and gallery steps of choosing
 * an image, and download registers a Downloads documents provider. Gallery is a content provider
 * that serves images written to cache files. Tests use them in this order: install the gallery,
 * add images, open a screen, call pickImage with a URI from add or download, then idleUntil the
 * server or screen shows the result.
 */
package com.example.zyghfeedback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import feedback.server.FeedbackServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** What the feedback tests share: the server stand-in, waiting for background work, and a gallery. */
public class FeedbackTestSupport {
    /**
     * Sent as the zyno field; the submit tests compare the stored zyno with this value.
     */
    public static final String APP_KEY = "YOUR_FEEDBACK_APP_KEY";
    /** A 1x1 PNG: what the gallery and the server hold as an image. */
    public static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /** Runs the main looper, and its clock for animations, until the condition holds; work from other threads is posted there. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms each advance both the looper clock and wall time, about ten
        // seconds in all, so real threads have time to post back. The final idle runs whatever the
        // last round posted before the condition is asserted.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Submits a feedback for the user as the submit screen would, and answers its serial number. */
    public static String submitThread(String userId) throws Exception {
        JSONObject json = new JSONObject().put("zyno", APP_KEY).put("userId", userId).put("content", "游戏打不开，黑屏了");
        // This OkHttp overload takes the media type first. execute() is synchronous, so the thread
        // exists on the server before the method returns.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        String answer = new OkHttpClient().newCall(new Request.Builder()
                .url(FeedbackServer.BASE + "app/v2/feedback").post(body).build()).execute().body().string();
        // The server answers JSON with a serialNumber, the same key under which server.threads
        // stores the thread.
        return new JSONObject(answer).getString("serialNumber");
    }

    /** Picks the image through the bottom dialog, the storage permission and the gallery's answer. */
    public static void pickImage(Activity activity, Uri image) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        // On the bottom sheet, bt_camera leads to the gallery pick, and the click must also
        // dismiss the sheet.
        sheet.findViewById(R.id.bt_camera).performClick();
        assertFalse(sheet.isShowing());
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        // When an earlier pick in the same test already granted the permission, the gallery intent
        // comes first, which is why this branch is conditional.
        if (!Intent.ACTION_GET_CONTENT.equals(gallery.getAction())) {
            // the storage permission is asked first, until it is granted
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        }
        assertTrue(Intent.ACTION_GET_CONTENT.equals(gallery.getAction()) && "image/*".equals(gallery.getType()));
        // The picked URI comes back as the result's data, the way a gallery returns its selection.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(image));
    }

    /** A document of the device's Downloads, as its documents provider names it to the gallery's picker. */
    public static Uri download(Activity activity, String documentId) {
        // The provider is registered under the downloads documents authority with a
        // PROVIDER_INTERFACE filter, which the platform's document-URI check looks for when it
        // resolves the built URI.
        String authority = "com.android.providers.downloads.documents";
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ProviderInfo provider = packages.addProviderIfNotPresent(new ComponentName("com.android.providers.downloads", "Downloads"));
        provider.authority = authority;
        packages.addOrUpdateProvider(provider);
        packages.addIntentFilterForProvider(provider.getComponentName(), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        // The document id is passed through unchanged. The tests use a "raw:" id followed by a
        // file path for a readable pick and "msf:12" for one that fails.
        return DocumentsContract.buildDocumentUri(authority, documentId);
    }

    /** The device's media store, holding the images that a test puts in its gallery. */
    public static class Gallery extends ContentProvider {
        /**
         * Each added image gets the id equal to its list position plus one, under this collection
         * URI.
         */
        private static final String IMAGES = "content://media/external/images/media";
        private final List<File> images = new ArrayList<>();
        /** Every cursor that a query answered, so a test can see that each was closed. */
        public final List<Cursor> cursors = new ArrayList<>();

        public static Gallery install() {
            return Robolectric.setupContentProvider(Gallery.class, "media");
        }

        public Uri add(String name, byte[] png) throws Exception {
            File file = new File(getContext().getCacheDir(), name);
            Files.write(file.toPath(), png);
            images.add(file);
            // The id is the list size after adding, so the second image added answers the
            // collection URI followed by /2.
            return Uri.parse(IMAGES + "/" + images.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Each row holds _id and _data. When nothing matches, the cursor is empty rather than
            // null.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data"});
            cursors.add(cursor);
            for (int i = 0; i < images.size(); i++) {
                String path = images.get(i).getPath();
                // A query on the collection URI looks a file up by path, comparing args[0] with
                // the cache file's full path, and matches nothing without args. A query on an item
                // URI matches by the number in its last segment.
                boolean match = uri.toString().equals(IMAGES) ? args != null && args[0].equals(path)
                        : uri.getLastPathSegment().equals(String.valueOf(i + 1));
                if (match) {
                    cursor.addRow(new Object[]{i + 1, path});
                }
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The last segment is a 1-based index, so an id of 2 opens images.get(1). An id beyond
            // the list throws IndexOutOfBoundsException from the list rather than
            // FileNotFoundException.
            return ParcelFileDescriptor.open(images.get(Integer.parseInt(uri.getLastPathSegment()) - 1),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded; it keeps no state other than the images
            // list.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG, matching the bytes the tests store.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // insert, delete and update change nothing, so the gallery only ever holds images put
            // there through add.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
