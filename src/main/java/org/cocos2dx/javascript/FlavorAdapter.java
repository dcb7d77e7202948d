/*
 * The abstract contract for one distribution channel's integration: SDK setup, lifecycle, login,
 * payment, sharing, back-key handling and activity results. A reflection factory picks the
 * concrete subclass from a flavor name, so code that calls it needs only the flavor string.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;

public abstract class FlavorAdapter {

    abstract public void initSdk(Activity m_activity);
    abstract public void onCreate(Activity m_activity);
    abstract public void onDestroy();

    abstract public void login(Activity m_activity, String str);
    abstract public boolean isLogin();
    abstract public void logout();

    abstract public void pay(Activity m_activity,String productId,final String amount,String buyTitle, final String productName, final String cpOrderId, final String sdkOpenId);

    abstract public void onClickShareWX(Activity m_activity,String title, String desc, final String str2,int openType);
    abstract public void onClickQQShare(Activity m_activity,String title, final String content, int openType);

    abstract public void shareWXUrl(Activity m_activity,String m_title, String tagStr, String weburl, int sharetype);
    abstract public void shareQQUrl(Activity m_activity,String m_title, String dispalyContent, String weburl, int sharetype);

    abstract public boolean onKeyDownBack();
    abstract public void onActivityResult(int requestCode, int resultCode, Intent data);

    //利用反射的方式生成适配器实例
    private static FlavorAdapter createFlavorAdapterByClassName(String className) {
        FlavorAdapter adapter = null;
        try {
            Class classObj = Class.forName(className);
            // The class needs a public no-argument constructor. A failed lookup or instantiation
            // is printed and gives null, while a class that is not a FlavorAdapter throws
            // ClassCastException here.
            adapter = (FlavorAdapter) classObj.newInstance();
        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return adapter;
    }

    //根据渠道名生产适配器实例
    public static FlavorAdapter createFlavorAdapterByFlavorName(String name) {
        // A null or empty name returns null without any class lookup.
        if (name==null || name.length()<=0)
            return null;
        // Only the first letter is upper-cased, so "xiaomi" becomes
        // org.cocos2dx.javascript.FlavorAdapterXiaomi and the rest keeps its case.
        String firstChar = name.substring(0, 1).toUpperCase();
        String lastChars = name.substring(1);
        name = firstChar + lastChars;
        String className = "org.cocos2dx.javascript.FlavorAdapter"+name;
        return createFlavorAdapterByClassName(className);
    }
}
