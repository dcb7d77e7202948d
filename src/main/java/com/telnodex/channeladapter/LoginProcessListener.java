/*
 * Turns the SDK's login result into `XiaomiChannel` state plus a `LoginCallback` call. It writes
 * the channel's `loggedIn` flag and account fields, which the channel's getters and `pay` read.
 */
package com.telnodex.channeladapter;

import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

//登录处理
class LoginProcessListener implements OnLoginProcessListener {
    final ChannelCallbacks.LoginCallback loginCallback;
    final XiaomiChannel channel;

    LoginProcessListener(final XiaomiChannel channel, ChannelCallbacks.LoginCallback loginCallback){
        this.channel = channel;
        this.loginCallback = loginCallback;
    }


    public void finishLoginProcess(int code, MiAccountInfo accountInfo){


        // Every failure branch clears `loggedIn` before reporting. Code -18006 changes nothing:
        // the previous state stays and no callback is made.
        if (code == -102) {
            this.channel.loggedIn = false;
            if (this.loginCallback != null) {
                this.loginCallback.onFailure("登录失败code: -102");
            }
        } else if (code == -18006) {
            // 不做处理
        } else if (code == -12) {
            this.channel.loggedIn = false;
            if (this.loginCallback != null) {
                this.loginCallback.onFailure("用戶取消登錄");
            }
        } else if (code == 0) {

            // Only code 0 sets `loggedIn` and copies the uid, session id and nickname. For
            // example, after code 0 `getUid` returns the account's uid, while after code -12 it
            // returns null.
            this.channel.loggedIn = true;
            this.channel.uid = accountInfo.getUid();
            this.channel.sessionId = accountInfo.getSessionId();
            this.channel.nickname = accountInfo.getNikename();
            if (this.loginCallback != null) {
                this.loginCallback.onSuccess();
            }
        } else {
            this.channel.loggedIn = false;
            if (this.loginCallback != null) {
                this.loginCallback.onFailure("登录失败code: " + code);
            }
        }
    }
}
