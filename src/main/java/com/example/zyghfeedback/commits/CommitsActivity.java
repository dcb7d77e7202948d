/*
 * Collects feedback text, an optional contact number and a few picked images, then sends them to a
 * server from background threads. onCreate locks the starting orientation, builds the views and
 * wires the listeners. Tapping the add cell opens a bottom sheet, which asks for storage
 * permission if needed and then launches the system image picker. onActivityResult turns the
 * returned Uri into a file path, decodes a Bitmap and appends it to the photos list shared with
 * PhotoAdapter. On submit, any images go through ImageUploader first, whose returned path feeds
 * FeedbackSubmitter; both report back through handler, which closes the loading dialog held in
 * dialog.
 */
package com.example.zyghfeedback.commits;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.zyghfeedback.R;
import com.example.zyghfeedback.util.DialogHelper;
import com.example.zyghfeedback.util.Photo;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CommitsActivity extends Activity implements View.OnClickListener {

    //分别是头布局中的控件，返回按钮，电话号码输入框，意见反馈输入框
    private ImageView mIvBack;
    private EditText mEtPhone;
    private EditText mEtInput;
    private GridLayoutManager mLayoutManager;
    private RecyclerView mRecyclerview;
    /**
     * Header container; the back button is looked up inside it rather than in the whole content
     * view.
     */
    private View include;
    /**
     * Package-private so PhotoClickListener and ResultHandler can notify it directly.
     */
    PhotoAdapter adapter;
    //分别是意见提交信息字数，意见提交按钮
    TextView mSumber;
    private Button mBtPut;


    /**
     * Set in onCreate before findViews reads it: true gives a one-column grid, false a
     * three-column grid.
     */
    private boolean landspace = false;

    /**
     * Passed to the adapter as its maximum photo count, not as a column count: with 3, the add
     * cell disappears once three photos are in the list.
     */
    private int spanCount = 3;
    /**
     * The same list instance is handed to the adapter, so adds here and removals in
     * DeleteClickListener or PhotoClickListener all act on one list.
     */
    List<Photo> photos = new ArrayList<>();


    /**
     * Captured on submit and read later by FeedbackSubmitter on its worker thread, so it must be
     * set before that thread starts.
     */
    String contents;
    String phoneNumber;
    /**
     * Preference key; FeedbackSubmitter stores false under it after a successful submit.
     */
    String isFirstStart = "is_first_start";

    /**
     * Holds the current loading dialog so ResultHandler can close it when a result arrives.
     */
    Dialog dialog;
    /**
     * Created during construction, so ResultHandler binds to that thread's looper and worker
     * messages are handled there.
     */
    Handler handler = new ResultHandler(CommitsActivity.this);

    /**
     * 初始化所有控件
     */
    private void findViews() {
        include=findViewById(R.id.include);
        mIvBack = include.findViewById(R.id.iv_back);
        mBtPut = findViewById(R.id.bt_put);
        mEtPhone = findViewById(R.id.et_phone);
        mEtInput = findViewById(R.id.et_input);
        mSumber = findViewById(R.id.tv_sumber);
        mRecyclerview = findViewById(R.id.recyclerview);


        // Depends on onCreate having set landspace before findViews is called.
        if (landspace) {
            mLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        } else {
            mLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        }
        mRecyclerview.setLayoutManager(mLayoutManager);

        // addListener is a field initializer, so it already exists when findViews runs from
        // onCreate.
        adapter = new PhotoAdapter(CommitsActivity.this, addListener);
        adapter.setPhotos(photos);
        adapter.setMaxCount(spanCount);
        mRecyclerview.setAdapter(adapter);
        // onBindViewHolder attaches item clicks only if this listener is set when a row is bound.
        adapter.setOnItemClickListener(new PhotoClickListener(this));
    }

    /**
     * 为控件添加监听器
     */
    private void setListeners() {
        mBtPut.setOnClickListener(this);
        mIvBack.setOnClickListener(this);

        //添加意见框与查看限制字数的文本框，使字数根据意见框量身定做
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the whole current text, so 42 characters shows "42/300"; the 300 appears
                // only as text here.
                int currentSum = mEtInput.getText().length();
                mSumber.setText(currentSum + "/300");
            }
        });
    }

    /**
     * 显示底部的选图对话框
     */
    final void showPhotoPicker() {

        // Bottom sheet using a custom style, anchored to the bottom edge with a 20 px offset
        // below.
        final Dialog bottomDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_item, null);
        Button bt_camera = contentView.findViewById(R.id.bt_camera);
        Button bt_cancel = contentView.findViewById(R.id.bt_cancel);
        bottomDialog.setContentView(contentView);
        Window window = bottomDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        // With Gravity.BOTTOM, y is measured upward from the bottom edge of the screen.
        params.y = 20;
        window.setAttributes(params);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
        bt_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Below Android M the permission is granted at install, so the gallery opens
                // directly; from M on, request code 1 is answered in onRequestPermissionsResult,
                // which opens the gallery if the user grants it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    openGallery();
                } else {
                    if (ContextCompat.checkSelfPermission(CommitsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(CommitsActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                    } else {
                        openGallery();
                    }
                }
                // Dismissed in every branch, including while the permission prompt is still
                // pending.
                bottomDialog.dismiss();
            }
        });
        bottomDialog.show();
    }

    /**
     * 返回保存的bitmap的file
     */
    public File saveBitmapToTempFile(Bitmap bitmap, String name) {
        // Returns null if the temp file cannot be created; the JPEG is written at quality 50 into
        // a new temp file whose name starts with the given prefix.
        File tempFile = null;
        try {
            tempFile = File.createTempFile(name, ".jpg");
            try (FileOutputStream out = new FileOutputStream(tempFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                out.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempFile;
    }

    public static Uri getMediaUri(Context context, String path) {

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (new File(path).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }

    }

    /**
     * Decodes the full image through a read-only descriptor; any exception along the way yields
     * null, which addPhotoFromPath reports with a toast.
     */
    public static Bitmap loadBitmap(Context context, Uri uri) {
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Request code for the picker, matched in onActivityResult.
     */
    private static final int OPEN_ALBUM = 2;

    /**
     * 打开相册
     */
    final void openGallery() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        startActivityForResult(intent, OPEN_ALBUM);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case OPEN_ALBUM:
                if (resultCode == RESULT_OK) {
                    // From KitKat the picker may return document Uris that need resolveImagePath;
                    // older versions hand back a plain Uri that can be queried directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        resolveImagePath(data);
                    } else {
                        handlePickedImage(data);
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * 低api 处理图片的方法
     */
    private void handlePickedImage(Intent data) {
        Uri uri = data.getData();
        String imagePath = queryFilePath(uri, null);
        addPhotoFromPath(imagePath);
    }

    /**
     * Turns a picked Uri into a file path. A media document id such as "image:57" becomes a
     * MediaStore query on _ID 57. A downloads id "raw:/x/a.jpg" yields "/x/a.jpg", while an
     * all-digit id is queried through public_downloads. A content Uri is queried directly and a
     * file Uri gives its path; any other shape leaves the path null.
     */
    private void resolveImagePath(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(CommitsActivity.this, uri)) {

            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = queryFilePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                if (docId.startsWith("raw:")) {
                    imagePath = docId.substring(4);
                } else if (TextUtils.isDigitsOnly(docId)) {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.valueOf(docId));
                    imagePath = queryFilePath(contentUri, null);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            imagePath = queryFilePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            imagePath = uri.getPath();
        }
        addPhotoFromPath(imagePath);
    }

    /**
     * Maps the DeviceInfo network code to the label sent to the server: -1 gives "", 1 to 3 give
     * WIFI, WAP and NET, and any other code gives null.
     */
    String networkTypeName(int code) {
        String netType = null;
        switch (code) {
            case -1:
                netType = "";
                break;
            case 1:
                netType = "WIFI";
                break;
            case 2:
                netType = "WAP";
                break;
            case 3:
                netType = "NET";
                break;
        }
        return netType;
    }

    /**
     * Reads the DATA column of the first row; returns null when the query gives no cursor or no
     * rows, and closes the cursor in both cases.
     */
    private String queryFilePath(Uri uri, String selection) {
        String path = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }


    /**
     * Starts a new thread each call; it is called with "" from the UI thread or with the uploaded
     * image path from ImageUploader's thread.
     */
    void submitFeedback(String urls) {
        new Thread(new FeedbackSubmitter(CommitsActivity.this, urls)).start();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bt_put) {
            //获取意见反馈信息
            contents = mEtInput.getText().toString();
            phoneNumber = mEtPhone.getText().toString();
            //判断条件:如果输入为空，或者输入内容少于十个字，发送信息无效
            if (TextUtils.isEmpty(contents) || contents.length() < 10) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("反馈内容10-300字之间");
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.create().show();

            } else {
                // With no photos the upload step is skipped and "" tells FeedbackSubmitter to
                // leave out the imgs key.
                if (photos.size() == 0) {
                    submitFeedback("");
                    dialog = DialogHelper.showLoadingDialog(this, "加载中...");
                } else {
                    // uploadPhotos shows the loading dialog itself before starting its thread.
                    uploadPhotos(photos);
                }
            }
        } else if (id == R.id.iv_back) {
            this.finish();
        }
    }


    /**
     * Field initializer, so it exists before findViews passes it to the adapter.
     */
    private PhotoAdapter.OnAddClickListener addListener = new PhotoAdapter.OnAddClickListener() {
        @Override
        public void onAddClick() {
            showPhotoPicker();

        }
    };


    private void addPhotoFromPath(final String mFilePath) {

        // A null path skips the lookup; loadBitmap then gets a null Uri, fails and the toast is
        // shown.
        Uri uri = mFilePath == null ? null : getMediaUri(this, mFilePath);
        Bitmap bitmap = loadBitmap(this, uri);
        if (bitmap != null) {
            photos.add(new Photo(bitmap));
            // Re-setting the same list changes nothing; notifyDataSetChanged redraws the grid,
            // removing the add cell once the maximum is reached.
            adapter.setPhotos(photos);
            adapter.notifyDataSetChanged();

        } else {
            Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Locks the activity to the orientation it started in and records it for findViews; both
        // branches use the same layout.
        if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            setContentView(R.layout.feedback_commits);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            landspace = true;
        }else if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
            setContentView(R.layout.feedback_commits);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            landspace = false;
        }


        findViews();
        setListeners();
        mEtPhone.setText("");
        mEtInput.setText("");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 comes from showPhotoPicker; a denial only shows a toast and the picker stays
        // closed.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    Toast.makeText(this, "你拒绝了权限申请，可能无法打开相册哟", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The loading dialog is stored before the thread starts; the worker receives the shared list
     * itself, not a snapshot.
     */
    private void uploadPhotos(List<Photo> photos) {
        dialog = DialogHelper.showLoadingDialog(this, "加载中...");
        new Thread(new ImageUploader(CommitsActivity.this, photos)).start();

    }


}
