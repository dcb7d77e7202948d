/*
 * Static helpers for the activity held in the `activity` field: opening a store page or a browser,
 * copying text, vibrating, copying assets into private storage, building shareable file URIs, and
 * passing error logs, analytics events and feedback requests to their SDKs. The field is set only
 * by the constructor, so any helper that uses it needs a `Bridge` to have been built first.
 * Fetching the feedback count starts in `getFeedBack`, which posts `FeedBackStarter` to the UI
 * thread; its `FeedBackInfoListener` then posts the count to the GL thread. Feedback screens
 * report back through `FeedBackCallback`.
 */
package com.caltetra.bridge;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.example.zyghfeedback.sdk.FeedbackConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umcrash.UMCrash;
import com.caltetra.login.GameLoginManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;

public class Bridge {
    /**
     * Read by most helpers here and by the feedback classes. It stays null until a `Bridge` is
     * constructed, so calls made earlier throw a `NullPointerException`.
     */
    public static AppActivity activity;
    /**
     * Fetched when the class loads. `getFileUri` logs through its `app` field, which is set only
     * by `GameLoginManager.init`.
     */
    public static GameLoginManager game = GameLoginManager.getInstance();

    public Bridge(AppActivity a) {
        activity = a;
    }


    public static String getVersion(){
        return "1.7.12";
    }

    /*
    * 跳转到应用商店
    * **/

    public static void toStore(){
        String marketPkg = "com.m4399.gamecenter";
        try {
            if (TextUtils.isEmpty(marketPkg))
                return;
            // If the store app is installed, the market URI is limited to that package with
            // `setPackage`. Otherwise the fixed web page goes to whatever app handles http.
            if(isAvilible(activity,marketPkg)){
                Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(marketPkg);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }else{
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse("http://a.4399.cn/game-id-180354.html");
                intent.setData(uri);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            // Failures are only printed, for example when no app can handle the intent.
            e.printStackTrace();
        }
    }


    public static void recharge(final String msg){
        // Logs the message, using the message itself as the tag. No payment is started here.
        Log.w(msg,msg);

    }
    //上报游戏错误日志

    public static void gameError(final String msg){
        Bundle bundle = new Bundle();

        Log.w("error",""+msg.indexOf("gamejs错误"));
        // A message containing the marker text is split on commas into event, source, line and
        // code, in that order, so it needs at least four parts. For example,
        // "gamejs错误,main.js,12,TypeError" fills all four keys. Any other message is stored whole
        // under `gameError`.
        if(msg.indexOf("gamejs错误") != -1){
           String[] ms = msg.split(",");
           bundle.putString("event", ms[0]);
           bundle.putString("source", ms[1]);
           bundle.putString("line", ms[2]);
           bundle.putString("code", ms[3]);

        }else{
            bundle.putString("gameError", msg);

        }

        // The custom log receives the bundle's string form, not separate fields.
        UMCrash.generateCustomLog(bundle.toString(),"UmengException");
    }


    /**
     * Returns a content URI string for an existing file through the "<package>.fileprovider"
     * authority, and grants read access on it to one fixed package. `FileProvider` throws if that
     * authority is not configured for the file's directory. A null or missing file gives null.
     */
    public static String getFileUri(Context context, File file) {
        if (file != null && file.exists()) {
            Uri imageUri = FileProvider.getUriForFile(context, activity.getPackageName() + ".fileprovider", file);
            context.grantUriPermission("com.tencent.mm", imageUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);

            if(imageUri==null){
                Bridge.game.app.log("uri不存在");
            }
            return imageUri.toString();
        } else {
            return null;
        }
    }

    /**
     * Decodes an asset into a `Bitmap`. The result is null if the asset can't be opened, and
     * `BitmapFactory` also gives null for data it cannot decode.
     */
    private static Bitmap getImageFromAssetsFile(String fileName)
    {
        Bitmap image = null;
        AssetManager am = activity.getResources().getAssets();
        try
        {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * 从assets目录复制文件到应用私有文件目录
     *
     * @param path assets中的文件名
     */
    public static void saveAssets(String path) {
        // The asset name is reused as the private file name, so it must be a bare name with no
        // path separator, since `openFileOutput` rejects one. `MODE_PRIVATE` overwrites an
        // existing file.
        String filename = path;
        AssetManager assetManager = activity.getAssets();


        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = assetManager.open(filename);
            out = activity.openFileOutput(filename, Context.MODE_PRIVATE);
            // Copies in 1 KB chunks, writing only the `i` bytes actually read so the last partial
            // chunk is not padded. `read` returns -1 at end of stream.
            byte[] bytes = new byte[1024];
            int i;
            while ((i = in.read(bytes)) != -1) {
                out.write(bytes, 0, i);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output close.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try{
                if(out != null) {
                    out.close();
                }
            } catch (IOException e){
                e.printStackTrace();
            }
        }

    }


    /**
     * 检测手机是否安装了某个app
     * @param context
     * @param packageName 包名
     * @return
     */
    private static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        // Builds the names of every installed package and checks for membership. On Android 11 and
        // later, packages hidden by package-visibility rules do not appear in this list.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();//用于存储所有已安装程序的包名
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }


    /**
     * 复制内容到剪贴板*/
    public static void copyString(String msg){
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // `getSystemService` can return null, in which case nothing is copied.
        if(clipboard != null){
            clipboard.setPrimaryClip(ClipData.newPlainText("Label", msg));
        }
    }
    public static void setVibrate() {
        Vibrator vib = ( Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 400 ms. This needs the VIBRATE permission.
        vib.vibrate(400);
    }

    //友盟统计初始化
    public static void statisticsInit(String appkey,String channel){

        // Initialises the analytics SDK for phones with the given channel and turns on automatic
        // page collection. `statisticsSend` reports to the same SDK.
        UMConfigure.init(activity,"YOUR_UMENG_APP_KEY",channel,UMConfigure.DEVICE_TYPE_PHONE,null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        Log.d("平台友盟小米","onCreate: "+channel);
    }

    public static void statisticsSend(String event,String value){
        // `value` must be a JSON object, because it is cast to `Map`. For example, {"level":3}
        // sends the event with that attribute map, while {} has size 0 and sends the bare event.
        Map map = (Map) JSON.parse(value);
        if(map.size()>0){
            MobclickAgent.onEventObject(activity,event, map);
        }else {
            MobclickAgent.onEvent(activity, event);
        }
    }

    public static void toFeedBack(String time){
        // Opens the feedback screen with the given time value. `FeedBackCallback` answers both
        // success and failure.
        FeedbackConfig.getInstance().startFeedback(activity, "YOUR_FEEDBACK_APP_KEY", null, time, new FeedBackCallback());
    }
    public static void getFeedBack(){
        // Initialises the feedback SDK first, then posts `FeedBackStarter` to the UI thread to
        // fetch the count.
        FeedbackConfig.getInstance().init("YOUR_FEEDBACK_APP_KEY");
        activity.runOnUiThread(new FeedBackStarter());
    }

    public static void openBrowser(String url){
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            //指定Action
            Uri uri = Uri.parse(url);//指定网址
            intent.setData(uri);//设置Uri
            // If no app matches the URL, the exception is printed and nothing else happens.
            activity.startActivity(intent);//启动Activity
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}
