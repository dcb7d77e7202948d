/*
 * An Application subclass that creates and initializes the channel object when the process starts.
 * It keeps that object in a public field, which FlavorAdapterXiaomi.initSdk reads by casting the
 * activity's application.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.util.Log;

import com.telnodex.channeladapter.XiaomiChannel;

public class XiaomiApplication  extends Application {
    public XiaomiChannel channelAdapterXiaomi;

    @Override
    public void onCreate() {
        Log.d("jsxiaomionOnCreate1", "");
        super.onCreate();
        Log.d("jsxiaomionOnCreate", "");
        channelAdapterXiaomi = new XiaomiChannel();
        // Both init callbacks only write log lines.
        channelAdapterXiaomi.init(this, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY", new XiaomiChannel.InitCallback() {
            @Override
            public void finishInitProcess() {
                Log.d("jsxiaomiinitSuccess", "");
            }

            @Override
            public void onMiSplashEnd() {
                Log.d("jsxiaomionMiSplashEnd", "");
            }
        });
    }
}
