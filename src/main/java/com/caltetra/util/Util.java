package com.caltetra.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;

import com.caltetra.bridge.Bridge;

/**
 * 通用工具类
 */
public class Util extends Activity{

    public Util(){}

    /*
    * 系统型号
    * */
    public static String getSystemModel() {
        // The device model string as reported by the manufacturer.
        return android.os.Build.MODEL;
    }
    /*
     * 系统版本
     * */
    public static String getSystemVersion(){
        // The user-visible Android version string, such as "13".
        return android.os.Build.VERSION.RELEASE;
    }

    /*
     * 平台编号
     * */
    public static int getPlatform(){
         // Always returns 5 for this build.
         return 5;
    }

    /*
     * 复制内容到剪贴板
     * */
    public static void copyString(String message){
        // Copies through the running activity: a Util made here is never attached to Android.
        Bridge.copyString(message);
    }
    public void copy(String message){
        ClipboardManager clipboard = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null,message));

    }
}
