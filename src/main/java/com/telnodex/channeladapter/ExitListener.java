/*
 * Adapts the SDK exit listener to `XiaomiChannel.ExitCallback`.
 */
package com.telnodex.channeladapter;

import com.xiaomi.gamecenter.sdk.OnExitListner;

//退出处理
class ExitListener implements OnExitListner {
    final XiaomiChannel.ExitCallback exitCallback;
    final XiaomiChannel channel;

    ExitListener(XiaomiChannel channel, XiaomiChannel.ExitCallback exitCallback) {
        this.channel = channel;
        this.exitCallback = exitCallback;
    }


    public void onExit(int code) {
        // Only code 10001 calls `onExit` and then kills the current process. Any other code
        // returns without notifying the callback.
        if (code == 10001) {
            this.exitCallback.onExit();
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }
}
