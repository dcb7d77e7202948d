/*
 * Wraps `MiCommplatform` for initialisation, permission consent, login, payment and exit. Each SDK
 * call gets a listener from this package that reports back through `ChannelCallbacks` or the
 * nested interfaces. Login state lives here: `LoginProcessListener` sets `loggedIn` and the
 * account fields, and the getters return null while `loggedIn` is false. `init` uses the static
 * SDK entry with the `Application`, while the other calls go through `getInstance()` with an
 * `Activity`.
 */
package com.telnodex.channeladapter;

import android.app.Activity;
import android.app.Application;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

/**
 * 注意：充值时，必须保证已经登录了，未登录将弹出登录对话框
 */
public class XiaomiChannel extends ChannelCallbacks {
    /**
     * Package-private so `LoginProcessListener` can write them. A failed login does not clear
     * them, which is why the getters check `loggedIn`.
     */
    String uid, sessionId, nickname;
    public boolean loggedIn = false;
    /**
     * Never set in this class. `pay` sends whatever value it holds as the order id.
     */
    public String cpOrderId;

    /***
     * @return null 为未登录
     */
    public String getUid() {
        if (loggedIn) {
            return uid;
        } else {
            return null;
        }
    }


    public String getSessionId() {
        if (loggedIn) {
            return sessionId;
        } else {
            return null;
        }
    }


    public String getNickname() {
        if (loggedIn) {
            return nickname;
        } else {
            return null;
        }
    }

    public void onMainActivityDestroy() {
        MiCommplatform.getInstance().onMainActivityDestory();
    }

    /**
     * 同意权限
     *
     * @param activity
     */
    public void agreePermissions(Activity activity) {
        // Requests permissions first, then records the user's consent.
        MiCommplatform.getInstance().requestPermission(activity);
        MiCommplatform.getInstance().onUserAgreed(activity);
    }

    /**
     * 退出接口
     *
     * @param activity
     * @param exitCallback
     */
    public void exit(Activity activity, XiaomiChannel.ExitCallback exitCallback) {
        MiCommplatform.getInstance().miAppExit(activity, new ExitListener(this, exitCallback));
    }

    /**
     * 初始化
     *
     * @param a            Application
     * @param appId        小米的appId
     * @param appKey       小米的appKey
     * @param initCallback 回调
     */
    public void init(Application a, String appId, String appKey, XiaomiChannel.InitCallback initCallback) {
        MiAppInfo mAppInfo = new MiAppInfo();
        mAppInfo.setAppId(appId);
        mAppInfo.setAppKey(appKey);
        MiCommplatform.Init(a, mAppInfo, new InitListener(this, initCallback));

    }

    /**
     * 登录逻辑
     *
     * @param activity
     * @param loginCallback 回调
     */
    public void login(Activity activity, LoginCallback loginCallback) {
        MiCommplatform.getInstance().miLogin(activity, new LoginProcessListener(this, loginCallback));
    }

    /**
     * 进入计费逻辑
     *
     * @param activity
     * @param order        用于接收参数
     * @param payCallback  回调
     */
    public void pay(Activity activity, PayOrder order, PayCallback payCallback) {
        // 金额必须是整数，否则抛出异常
        Integer.parseInt(order.amount);

        //xiaomi
        MiBuyInfo mMiBuyInfo = new MiBuyInfo();
        mMiBuyInfo.setCpOrderId(this.cpOrderId);// 自定义的订单信息
        mMiBuyInfo.setProductCode(order.productCode);// 计费点
        // The quantity is always 1. `order.amount` is only parsed, never sent.
        mMiBuyInfo.setCount(1);
        // When not logged in, `pay` only starts a login with an empty callback. The purchase is
        // not retried and `payCallback` is never called, so the caller has to call `pay` again
        // after logging in.
        if (this.loggedIn) {
            //充值
            MiCommplatform.getInstance().miUniPay(activity, mMiBuyInfo, new PayProcessListener(this, payCallback, order));
        } else {
            this.login(activity, new NoOpLoginCallback(this));

        }
    }

    //退出接口
    public interface ExitCallback {
        /**
         * 退出回调
         */
        public abstract void onExit();
    }

    //初始化
    public interface InitCallback {
        public abstract void onMiSplashEnd();

        public abstract void finishInitProcess();
    }

}
