/*
 * Forwards the SDK's initialisation events to the `XiaomiChannel.InitCallback` given to
 * `XiaomiChannel.init`.
 */
package com.telnodex.channeladapter;

import com.xiaomi.gamecenter.sdk.OnInitProcessListener;

import java.util.List;

//初始化回调

class InitListener implements OnInitProcessListener {
    final XiaomiChannel.InitCallback initCallback;
    final XiaomiChannel channel;

    InitListener(XiaomiChannel channel, XiaomiChannel.InitCallback initCallback) {
        this.channel = channel;
        this.initCallback = initCallback;
    }


    public void onMiSplashEnd() {
        this.initCallback.onMiSplashEnd();
    }

    /**
     * The list and code from the SDK are dropped, so `finishInitProcess` is signalled with no
     * arguments whatever the code.
     */
    public void finishInitProcess(List<String> list, int code) {
        this.initCallback.finishInitProcess();
    }
}
