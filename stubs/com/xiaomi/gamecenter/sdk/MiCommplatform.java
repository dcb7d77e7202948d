// Stand-in for the Xiaomi game SDK (a sign-in and billing service, not rebuilt). It shows no UI and
// reaches no server: each call is kept and answered at once through its listener with a result
// code. Login answers loginResult (0, signed in, by default) with the account when signed in;
// payment answers unpaid (-18003) unless a test's own call sets payResult; exit answers
// exitResult (10001, the player confirmed, by default).
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class MiCommplatform {
    private static final String TAG = "MiCommplatform";
    private static MiCommplatform instance;

    public final MiAppInfo appInfo;
    /** Names of the calls made on this instance, in order. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    public final List<MiBuyInfo> orders = Collections.synchronizedList(new ArrayList<>());
    public int loginResult = 0;
    public int payResult = -18003;
    public int exitResult = 10001;
    public String nickname = "默认帐号";
    private final String uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));

    private MiCommplatform(MiAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        Log.d(TAG, "Init " + appInfo.appId);
        instance = new MiCommplatform(appInfo);
        listener.finishInitProcess(new ArrayList<>(), 0);
        listener.onMiSplashEnd();
    }

    /** Null until Init has run. */
    public static MiCommplatform getInstance() {
        return instance;
    }

    public void requestPermission(Activity activity) {
        calls.add("requestPermission");
    }

    public void onUserAgreed(Activity activity) {
        calls.add("onUserAgreed");
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        calls.add("miLogin");
        MiAccountInfo account = loginResult == 0
                ? new MiAccountInfo(uid, UUID.randomUUID().toString(), nickname) : null;
        listener.finishLoginProcess(loginResult, account);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        calls.add("miUniPay");
        orders.add(buyInfo);
        listener.finishPayProcess(payResult);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        calls.add("miAppExit");
        listener.onExit(exitResult);
    }

    public void onMainActivityDestory() {
        calls.add("onMainActivityDestory");
    }
}
