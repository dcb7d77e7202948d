/*
 * Turns a list of FeedbackItem rows into a chat-like RecyclerView. Each row's type string picks
 * one of three holders: the user's own messages, reply messages that can carry a solved/not-solved
 * prompt, and the title row with up to three images and a collapsible description. The binding
 * step loads images with Glide, reads the user's head picture from FeedbackConfig, and attaches
 * click listeners that call back into the adapter or into the host's ItemClickListener. The static
 * helpers for MediaStore lookups, bitmap decoding, the app icon and time formatting are also used
 * outside the list.
 */
package com.example.zyghfeedback.feedbackdetetails;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.example.zyghfeedback.R;
import com.example.zyghfeedback.sdk.FeedbackConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter {
    private List<FeedbackItem> items;
    private Context context;
    protected ItemClickListener itemClickListener;
    private LayoutInflater inflater;
    /**
     * Shared by every title row. ExpandClickListener flips it and chooses full or clamped text
     * from its current value, and it starts as true.
     */
    Boolean expanded=true;

    public FeedbackAdapter(List<FeedbackItem> items, Context context) {
        this.items = items;
        this.context = context;
        inflater=LayoutInflater.from(this.context);
    }

    /**
     * Opens the content URI read-only and decodes the whole image at full size. Any exception,
     * including a missing file or an unreadable URI, is printed and turned into a null return.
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
     * Looks up this app's own ApplicationInfo through the application context's PackageManager and
     * returns its launcher icon drawable. The reply rows use it as their avatar.
     */
    public static synchronized Drawable getAppIcon(Context context){
        Drawable d = null;
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        d = packageManager.getApplicationIcon(applicationInfo);
        return d;
    }

    /**
     * Resolves a file path to a MediaStore image URI. It first looks for an existing row whose
     * DATA column equals the path. If there is none and the file exists, it inserts a new row and
     * returns that row's URI. If the file does not exist, it returns null.
     */
    public static Uri getImageUriFromPath(Context context, String imagePath) {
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
            // Inserting a row here writes to the shared media store, so the image becomes visible
            // to other apps.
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
     * 根据长时间返回格式化日期
     */

    public static String formatTime(long time) {
        // Interprets time as epoch milliseconds and formats it in the device's default time zone
        // as year-month-day and a 24-hour clock with seconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = new Date(time);
        String t1 = format.format(d1);
        return t1;
    }

    /**
     * Inflates all three row layouts on every call, without a parent, and keeps only the one the
     * view type asks for: 0 for the user's message, 1 for a reply, 3 for the title. Any other type
     * returns null.
     */
    private RecyclerView.ViewHolder createViewHolder(int viewType) {
        View leftView= View.inflate(this.context,R.layout.left_item,null);
        View rightView=View.inflate(this.context,R.layout.right_item,null);
        View titleView=View.inflate(this.context,R.layout.title_item,null);
        RecyclerView.ViewHolder viewHolder=null;
        switch (viewType) {
            case 0:
                viewHolder=new PhotoItemHolder(rightView);
                break;
            case 1:
                viewHolder=new SolveItemHolder(leftView);
                break;
            case 3:
                viewHolder=new ImageItemHolder(titleView);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(FeedbackAdapter.ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the item's type string to a holder. "1" gives a reply (1), "3" gives the title row
        // (3), and "0", the literal text "null" and any other value all give the user's message
        // (0). The type must not be null, because equals is called on it.
        if (items.get(position).getType().equals("1")) {
            return 1;
        } else if (items.get(position).getType().equals("0")) {
            return 0;
        } else if (items.get(position).getType().equals("null")) {
            return 0;
        } else if (items.get(position).getType().equals("3")) {
            return 3;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeedbackItem item = this.items.get(position);
        if (holder instanceof SolveItemHolder) {
            // The solve prompt applies only to a reply whose content type is "2" and whose solve
            // flag is "1". Every other reply hides the prompt.
            if (item.getType().equals("1")
                    && item.getContentType().equals("2") &&item.getSolveFlag().equals("1")) {
                if (item.getSolveState()==1) {
                    ((SolveItemHolder) holder).solveLayout.setVisibility(View.GONE);
                    // A solve state of 1 means the question is settled. The prompt and the
                    // activity's input bar are both hidden.
                    FeedbackDetails.inputLayout.setVisibility(View.GONE);
                } else {
                    if (item.isSolveVisible()) {
                        ((SolveItemHolder) holder).solveLayout.setVisibility(View.VISIBLE);
                    } else {
                        ((SolveItemHolder) holder).solveLayout.setVisibility(View.GONE);
                    }
                    // While the prompt is still open the input bar stays hidden, and the prompt
                    // shows only if the item marks it visible.
                    FeedbackDetails.inputLayout.setVisibility(View.GONE);
                    // The yes and no buttons get listeners only if a host listener was set before
                    // binding. SolveClickListener relies on this, because it calls
                    // itemClickListener without checking it.
                    if (this.itemClickListener != null) {
                        ((SolveItemHolder) holder).noView.setOnClickListener(new NoClickListener(this));
                    }
                    if (this.itemClickListener != null) {
                        ((SolveItemHolder) holder).yesView.setOnClickListener(new SolveClickListener(this,holder));
                    }
                }
            } else {
                ((SolveItemHolder) holder).solveLayout.setVisibility(View.GONE);
            }

            ((SolveItemHolder) holder).headView.setImageDrawable(FeedbackAdapter.getAppIcon(context));
            // For content type "1" the item's text holds an image location, not words, so Glide
            // loads it into photoView and tapping the photo opens it.
            if (item.getContentType().equals("1")) { //正文是图片
                ((SolveItemHolder) holder).textView.setVisibility(View.GONE);
                ((SolveItemHolder) holder).photoView.setVisibility(View.VISIBLE);
                Glide.with(context).load(item.getText()).into(((SolveItemHolder) holder).photoView);
                ((SolveItemHolder) holder).dateView.setText(formatTime(item.getTime()));
                ((SolveItemHolder) holder).photoView.setOnClickListener(new SolvePhotoClickListener(this,item));
            } else {   // 正文为文字
                ((SolveItemHolder) holder).textView.setVisibility(View.VISIBLE);
                ((SolveItemHolder) holder).photoView.setVisibility(View.GONE);
                ((SolveItemHolder) holder).textView.setText(item.getText());
                ((SolveItemHolder) holder).dateView.setText(formatTime(item.getTime()));
            }
        } else if (holder instanceof PhotoItemHolder) {
            // The head URL counts as usable only when it is non-null and non-empty. Otherwise the
            // default head image is shown.
            String headUrl= FeedbackConfig.getInstance().getHeadUrl();
            if (headUrl != null && headUrl != "" && !headUrl.equals(null) && !headUrl.isEmpty()) { ///加载用户头像

                // A value starting with "http" is loaded remotely and cropped to a circle. Any
                // other value is treated as a local file path.
                if(headUrl.startsWith("http")){
                    RequestBuilder<Drawable> thumbnailRequest=
                            Glide.with(this.context).load(headUrl);
                    thumbnailRequest.apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()));
                    thumbnailRequest.into(((PhotoItemHolder)holder).headView);

                } else {
                    // A local path goes through MediaStore and is decoded on the main thread. If
                    // either step fails, the bitmap is null and the head view is left empty.
                    Uri headImageUri = FeedbackAdapter.getImageUriFromPath(context, headUrl);
                    Bitmap headImage = FeedbackAdapter.decodeUriBitmap(context, headImageUri);
                    ((PhotoItemHolder) holder).headView.setImageBitmap(headImage);
                }
            } else {
                ((PhotoItemHolder) holder).headView.setImageResource(R.mipmap.default_head);
            }
            // The user's own rows use the same content-type rule as replies: "1" means the text is
            // an image location.
            if (item.getContentType().equals("1")) { //正文是图片
                ((PhotoItemHolder) holder).textView.setVisibility(View.GONE);
                ((PhotoItemHolder) holder).photoView.setVisibility(View.VISIBLE);
                Glide.with(this.context).load(item.getText()).into(((PhotoItemHolder) holder).photoView);
                ((PhotoItemHolder) holder).dateView.setText(formatTime(item.getTime()));
                ((PhotoItemHolder) holder).photoView.setOnClickListener(new PhotoItemClickListener(this, item));
            } else {//正文是文字
                ((PhotoItemHolder) holder).textView.setVisibility(View.VISIBLE);
                ((PhotoItemHolder) holder).photoView.setVisibility(View.GONE);
                ((PhotoItemHolder) holder).textView.setText(item.getText());
                ((PhotoItemHolder) holder).dateView.setText(formatTime(item.getTime()));
            }
        } else if (holder instanceof ImageItemHolder) {
            ((ImageItemHolder) holder).textView.setText(item.getText());
            ((ImageItemHolder) holder).textView.getViewTreeObserver().addOnGlobalLayoutListener(new LineCountListener(this,holder));
            ((ImageItemHolder)holder).moreView.setOnClickListener(new ExpandClickListener(this,holder));
            ((ImageItemHolder) holder).dateView.setText(formatTime(item.getTime()));
            // 根据第一张图片的路径判断是否显示图片区域
            if (item.getImg1().equals("null")) {
                ((ImageItemHolder) holder).imgLayout.setVisibility(View.GONE);
            } else {
                ((ImageItemHolder) holder).imgLayout.setVisibility(View.VISIBLE);
                // Reached only when img1 is not the literal text "null". The other two slots are
                // then loaded as well, whatever img2 and img3 hold, and each image opens its own
                // enlarged view when tapped.
                Glide.with(this.context).load(item.getImg1()).into(((ImageItemHolder)holder).img1View);
                ((ImageItemHolder)holder).img1View.setOnClickListener(new ImageOneClickListener(this,item));
                Glide.with(this.context).load(item.getImg2()).into(((ImageItemHolder)holder).img2View);
                ((ImageItemHolder)holder).img2View.setOnClickListener(new ImageTwoClickListener(this,item));
                Glide.with(this.context).load(item.getImg3()).into(((ImageItemHolder)holder).img3View);
                ((ImageItemHolder)holder).img3View.setOnClickListener(new ImageThreeClickListener(this,item));
            }
        }
        }

    /**
     * Shows a row's image large, in a dialog that a tap closes.
     */
    void showLargeImage(String url) {
        // The fullscreen black theme without a title lets the image fill the screen, and a tap
        // anywhere on it dismisses the dialog.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(context);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Glide.with(context).load(url).into(imageView);
        dialog.show();
    }

    /**
     * Holds the reply row views, including the yes/no solve prompt in solveLayout. It is public
     * because ItemClickListener.onSolveItemClick receives it.
     */
    public class SolveItemHolder extends RecyclerView.ViewHolder {
        TextView dateView, textView, yesView, noView;
        ImageView headView, photoView;
        LinearLayout solveLayout;

        public SolveItemHolder(View view) {
            super(view);
            dateView = (TextView) view.findViewById(R.id.tv_date);
            textView = (TextView) view.findViewById(R.id.tv_text);
            headView = (ImageView) view.findViewById(R.id.iv_head);
            photoView = (ImageView) view.findViewById(R.id.iv_photo);
            solveLayout = (LinearLayout) view.findViewById(R.id.ll_solve);
            noView = (TextView) view.findViewById(R.id.tv_no);
            yesView = (TextView) view.findViewById(R.id.tv_yes);
        }
    }

    /**
     * Holds the title row views: the description, its more/collapse icon, the date and three image
     * slots inside imgLayout. LineCountListener and ExpandClickListener cast their holder to this
     * type.
     */
    class ImageItemHolder extends RecyclerView.ViewHolder {
        TextView dateView,textView;
        ImageView headView,img1View,img2View,img3View,moreView;
        LinearLayout imgLayout;

        public ImageItemHolder(View view) {
            super(view);
            dateView = (TextView) view.findViewById(R.id.tv_date);
            textView = (TextView) view.findViewById(R.id.tv_text);
            headView = (ImageView) view.findViewById(R.id.iv_head);
            img1View = (ImageView) view.findViewById(R.id.iv_img1);
            img2View=(ImageView)view.findViewById(R.id.iv_img2);
            img3View=(ImageView)view.findViewById(R.id.iv_img3);
            moreView=(ImageView)view.findViewById(R.id.iv_more);
            imgLayout=(LinearLayout)view.findViewById(R.id.ll_img);


        }}

            /**
             * Holds the user's own message row: head picture, text or photo, and date.
             */
            private class PhotoItemHolder extends RecyclerView.ViewHolder {
        TextView dateView,textView;
        ImageView headView, photoView;

        public PhotoItemHolder(View view) {
            super(view);
            dateView = (TextView) view.findViewById(R.id.tv_date);
            textView = (TextView) view.findViewById(R.id.tv_text);
            headView = (ImageView) view.findViewById(R.id.iv_head);
            photoView = (ImageView) view.findViewById(R.id.iv_photo);
            headView = (ImageView) view.findViewById(R.id.iv_head);
        }
    }


    /**
     * Implemented by the hosting screen. onSolveItemClick is called with the reply row whose yes
     * button was tapped.
     */
    public interface ItemClickListener {
        void onViewClick(View view);

        void onSolveItemClick(SolveItemHolder view);
    }
}
