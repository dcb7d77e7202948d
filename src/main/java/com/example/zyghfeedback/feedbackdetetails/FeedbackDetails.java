/*
 * Activity showing one feedback thread. It is opened with the question's serial number, time,
 * text, state and up to three image paths as intent extras. The question becomes a title row at
 * the top of the items list, and background threads load replies, send new messages and upload a
 * head picture. Those tasks report back through MessageHandler on the main thread: message 100
 * refreshes the list and scrolls to the end, and message 2 closes the loading dialog. A head
 * picture follows this path: gallery intent, onActivityResult, path resolution, decoding, a
 * temporary JPEG copy, then an upload thread.
 */
package com.example.zyghfeedback.feedbackdetetails;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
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
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.zyghfeedback.R;
import com.example.zyghfeedback.util.DialogHelper;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FeedbackDetails extends Activity {
    private ImageView backButton, photoButton;
    private TextView sendView;
    /**
     * Static, and FeedbackAdapter hides it directly while binding reply rows that carry a solve
     * prompt.
     */
    public static RelativeLayout inputLayout;
    RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    EditText inputEdit;
    boolean initialized;
    long feedbackTime;
    /**
     * Copied from the starting intent in initViews and used to build the title row.
     */
    String serialNumber,content,img1,img2,img3;
    int state;
    /**
     * Shared with the adapter and with the background tasks. The adapter keeps this same list, so
     * later additions show after notifyDataSetChanged.
     */
    List<FeedbackItem> items = new ArrayList<>();
    FeedbackAdapter adapter;
    /**
     * Created during construction on the main thread, so the messages it handles run on the UI
     * thread.
     */
    Handler handler=new MessageHandler(this);
    Dialog loadingDialog;
    String pendingText;
    Message message;
    private View includeView;
    int pageNo=1;
    int pageSize=10;

    private File headFile=null;
    /**
     * Same as FeedbackAdapter.decodeUriBitmap. A null or unreadable URI ends in a caught exception
     * and a null bitmap.
     */
    public static Bitmap decodeUriBitmap(Context context, Uri uri) {
        try {
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
            parcelFileDescriptor.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 根据图片的全路径查询媒体数据库获取uri
     */
    public static Uri getImageUri(Context context, String imagePath) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ", new String[]{imagePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (new File(imagePath).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, imagePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * 获取图片的真实路径
     */
    private String getPathFromUri(Uri uri,String selection) {
        // Queries the URI, with an optional selection, and returns the DATA column of the first
        // row. It returns null when the cursor is null or empty.
        String imagePath = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return imagePath;
    }

    /**
     * Starts a new thread for each call. The task gets this activity and posts its results through
     * handler.
     */
    final void loadData() {
        Thread thread = new Thread(new LoadDataTask(this));
        thread.start();
    }

    /**
     * Used below KitKat, where the gallery result is a plain URI that the content resolver can
     * query directly.
     */
    private void handleImageResult(Intent data) {
        Uri uri = data.getData();
        String imgpath = getPathFromUri(uri, null);
        loadHeadImage(imgpath);
    }

    /**
     * The loading dialog shown here stays up until the upload task sends message 2 to the handler.
     */
    private void uploadHead(File file) {
        loadingDialog= DialogHelper.showLoadingDialog(this,"加载中...");
        Thread thread=new Thread(new UploadHeadTask(this,file));
        thread.start();

    }

    /**
     * 加载head图片
     */
    private void loadHeadImage(String imagePath) {
        Uri uri;
        Bitmap bm=null;
        // A null path skips the MediaStore lookup. The null URI then makes decoding fail, and the
        // user sees the failure toast.
        uri=imagePath==null ? null : getImageUri(this,imagePath);
        bm=decodeUriBitmap(this,uri);
        if (bm!=null) {
            headFile =saveTempImage(bm,"head");
            uploadHead(headFile);
        } else {
            Toast.makeText(this,"获取图片失败",Toast.LENGTH_SHORT).show();
        }

    }

    // 打开相册
    final void openGallery() {
        // Request code 2 is the one onActivityResult watches for.
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        startActivityForResult(intent, 2); // 打开相册
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void handlePickedImage(Intent data) {
        Uri uri = data.getData();
        String imagePath = null;
        // Document URIs need their document id resolved first. Media documents are matched by row
        // id, and downloads are handled below.
        if (DocumentsContract.isDocumentUri(this, uri)) {
            // 如果是document类型的uri，则通过document id处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // A media document id has the form "type:number". For example, "image:42" yields
                // the selection _id=42 against the external images table.
                String id = docId.split(":")[1]; // 解析出数字格式的id
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getPathFromUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // A "raw:" download document id carries the file path; a numeric one is the row id
                // of the public downloads; any other id leaves imagePath null.
                if (docId.startsWith("raw:")) {
                    imagePath = docId.substring(4);
                } else if (TextUtils.isDigitsOnly(docId)) {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = getPathFromUri(contentUri, null);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是其他类型的uri，则使用普通方式获取图片真实路径
            imagePath = getPathFromUri(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // 如果是file类型的uri，直接获取图片路径即可
            imagePath = uri.getPath();
        }
        // Whatever the branch, a null path still reaches loadHeadImage and ends in its failure
        // toast.
        loadHeadImage(imagePath);

    }

    private void initViews() {
        Intent intent=getIntent();
        // A missing extra becomes null for strings, 0 for feedbackTime and 0 for state.
        serialNumber=intent.getStringExtra("serialNumber");
        feedbackTime=intent.getLongExtra("feedbackTime",0);
        content=intent.getStringExtra("content");
        img1=intent.getStringExtra("img1");
        img2=intent.getStringExtra("img2");
        img3=intent.getStringExtra("img3");
        state=intent.getIntExtra("state",0);
        refreshLayout = (RefreshLayout) findViewById(R.id.srl_layout);
        initialized=true;
        // The load thread starts before recyclerView, the adapter and the title row exist. The
        // title row (type "3") is appended to items after the thread starts.
        loadData();
        includeView = findViewById(R.id.include);
        backButton = includeView.findViewById(R.id.iv_back);
        sendView = (TextView) findViewById(R.id.tv_send);
        photoButton = findViewById(R.id.iv_photo);
        inputEdit = (EditText) findViewById(R.id.et_input);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        inputLayout=(RelativeLayout)findViewById(R.id.rl_input);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // 添加标题栏信息到items中
        items.add(new FeedbackItem(content, "0","0","3", null,feedbackTime,
                img1, img2, img3,null,0,initialized));


    }

    private void setupRecycler() {
        adapter = new FeedbackAdapter(items, this);
        recyclerView.setAdapter(adapter);
        // Uses the same list position rule as MessageHandler. With only the title row this is
        // position 0.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Each listener gets this activity so it can reach items, adapter and the helpers.
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
        sendView.setOnClickListener(new SendClickListener(this));
        photoButton.setOnClickListener(new PhotoClickListener(this));
        // Must be set before rows are bound, because onBindViewHolder only attaches the yes/no
        // listeners when a listener is present.
        adapter.setOnItemClickListener(new AdapterItemClickListener(this));
    }

    final void showPhotoChooser() {
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_item, null);
        Button btnCamera = (Button) view.findViewById(R.id.bt_camera);
        Button btnCancel = (Button) view.findViewById(R.id.bt_cancel);
        dialog.setContentView(view);
        // 获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        // 设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With bottom gravity, y is the gap in pixels between the sheet and the bottom edge of the
        // screen.
        lp.y = 20;// 设置Dialog距离底部的距离

        // 将属性设置给窗体
        dialogWindow.setAttributes(lp);

        btnCancel.setOnClickListener(new CancelClickListener(this,dialog));
        btnCamera.setOnClickListener(new CameraClickListener(this,dialog));
        dialog.show();
    }


    /**
     * Writes the bitmap as a JPEG to a new temp file named after fileName. It returns null if the
     * file cannot be created. If the file exists but compressing fails, it returns that file
     * anyway.
     */
    public File saveTempImage(Bitmap bitmap, String fileName) {
        File targetFile = null;
        try {
            // 创建临时文件
            targetFile = File.createTempFile(fileName, ".jpg");

            // 将图片写入文件中
            try (FileOutputStream fos = new FileOutputStream(targetFile)) {
                // Quality 50 of 100 makes the uploaded head file smaller at some loss of detail.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                fos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetFile;
    }



    /**
     * Runs on its own thread. Either argument is handed to SendFeedbackTask as given.
     */
    public void sendFeedback(String questionContent, String questionFileLocation) {
        Thread thread = new Thread(new SendFeedbackTask(this, questionContent,questionFileLocation));
        thread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the gallery request (2) is handled. A cancelled pick leaves everything unchanged.
        switch(requestCode) {
            case 2:  // 选择本地相册
                if (resultCode == RESULT_OK) {
                    // From KitKat on, pickers can return document URIs, so the fuller resolver is
                    // used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        handlePickedImage(data);
                    } else {
                        handleImageResult(data);
                    }
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去除信息栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //始终隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Both branches set the same layout. The branch only locks the requested orientation to
        // the one the activity starts in.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.feedback_details);
            //设置横屏方向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.feedback_details);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initViews();
        setupRecycler();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 定义向相册申请权限的处理
        switch (requestCode) {
            case 1:
                // Request code 1 opens the gallery once the first permission is granted. A denial
                // only shows a toast.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    Toast.makeText(this, "你拒绝了权限申请，可能无法打开相册哟", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
