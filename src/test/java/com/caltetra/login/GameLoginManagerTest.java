/*
 * Exercises GameLoginManager's static login, pay and logout calls, plus the activity's back key
 * and destroy, against the MiCommplatform singleton. That singleton's result fields decide how
 * each call is answered, and its calls and orders lists record what it was asked. Outcomes reach
 * the game as script strings appended to Cocos2dxJavascriptJavaBridge.evaluated. Most checks
 * therefore read the last evaluated call and parse its quoted JSON argument. The singleton keeps
 * loginResult and payResult between calls, so a test sets them before each call whose outcome it
 * checks.
 */
package com.caltetra.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;

/** The game's script calls of GameLoginManager, through the Xiaomi flavor and the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameLoginManagerTest {
    private ActivityController<AppActivity> controller;
    private MiCommplatform sdk;
    /**
     * This aliases the static evaluated list; clearing it in start() keeps one test's script calls
     * out of the next.
     */
    private final List<String> script = Cocos2dxJavascriptJavaBridge.evaluated;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        sdk = MiCommplatform.getInstance();
        script.clear();
    }

    private String lastScript() {
        return script.get(script.size() - 1);
    }

    private static JSONObject argument(String call) {
        // Takes the text between the first "('" and the last "')". A quote inside the JSON, such
        // as the apostrophe in a nickname, therefore stays part of the parsed object.
        return JSON.parseObject(call.substring(call.indexOf("('") + 2, call.lastIndexOf("')")));
    }

    @Test
    public void loginTellsTheScriptTheAccount() {
        GameLoginManager.login("{}");

        assertTrue(GameLoginManager.isLogin());
        // A login goes through the permission request and the agreement callback as well as
        // miLogin. containsAll checks that all three happened but not their order.
        assertTrue(sdk.calls.containsAll(List.of("requestPermission", "onUserAgreed", "miLogin")));
        assertTrue(lastScript(), lastScript().startsWith("xiaomiLoginSuccess('"));
        JSONObject account = argument(lastScript());
        assertEquals("小米用户", account.getString("username"));
        assertNotNull(account.getString("openid"));
        assertNotNull(account.getString("sessionId"));

        // A nickname containing an apostrophe has to survive the trip into the single-quoted
        // script argument and come back unchanged.
        sdk.nickname = "玩家'一";
        GameLoginManager.login("{}");
        assertEquals("玩家'一", argument(lastScript()).getString("username"));
    }

    @Test
    public void failedLoginTellsTheScriptWhy() {
        // Result -12 answers the fixed cancel text. Other failing codes, such as -102 and 7,
        // answer the generic text with the code appended.
        sdk.loginResult = -12;
        GameLoginManager.login("{}");
        assertEquals("xiaomiLoginError('用戶取消登錄')", lastScript());
        assertFalse(GameLoginManager.isLogin());

        sdk.loginResult = -102;
        GameLoginManager.login("{}");
        assertEquals("xiaomiLoginError('登录失败code: -102')", lastScript());

        // A success followed by a failure leaves isLogin false, so a failed login clears the state
        // an earlier success set.
        sdk.loginResult = 0;
        GameLoginManager.login("{}");
        sdk.loginResult = 7;
        GameLoginManager.login("{}");
        assertEquals("xiaomiLoginError('登录失败code: 7')", lastScript());
        assertFalse(GameLoginManager.isLogin());

        script.clear();
        // This result code sends nothing to the script, and the same holds for pay below.
        sdk.loginResult = -18006;
        GameLoginManager.login("{}");
        assertTrue(script.isEmpty());
    }

    @Test
    public void payIsUnpaidUnlessTheStoreAnswersPaid() {
        GameLoginManager.login("{}");

        // pay maps product id diamond1 to product code xxsd_001 and diamond8 to xxsd_008, passes
        // the order id as cpOrderId, and orders a count of 1. Before any payResult is set, the
        // game hears payFail.
        GameLoginManager.pay("6", "diamond1", "钻石", "1", "order-1", "http://notify.example/pay");
        MiBuyInfo order = sdk.orders.get(0);
        assertEquals("xxsd_001", order.productCode);
        assertEquals("order-1", order.cpOrderId);
        assertEquals(1, order.count);
        assertEquals("payFail('支付失败')", lastScript());

        sdk.payResult = -18004;
        GameLoginManager.pay("6", "diamond1", "钻石", "1", "order-2", "http://notify.example/pay");
        assertEquals("payFail('取消购买')", lastScript());

        sdk.payResult = 0;
        GameLoginManager.pay("30", "diamond8", "钻石", "1", "order-3", "http://notify.example/pay");
        assertEquals("xxsd_008", sdk.orders.get(2).productCode);
        JSONObject paid = argument(lastScript());
        assertTrue(lastScript().startsWith("paySuccess('"));
        // payType comes back as 5, while tradeNO and gameMoney echo the order id and the amount
        // given to pay.
        assertEquals("5", paid.getString("payType"));
        assertEquals("diamond8", paid.getString("productId"));
        assertEquals("order-3", paid.getString("tradeNO"));
        assertEquals("30", paid.getString("gameMoney"));

        script.clear();
        sdk.payResult = -18006;
        GameLoginManager.pay("6", "diamond1", "钻石", "1", "order-4", "http://notify.example/pay");
        assertTrue(script.isEmpty());
    }

    @Test
    public void payWhenLoggedOutStartsTheLogin() {
        // Without a login, pay places no order and asks only for miLogin. The login does complete,
        // but the payment is not resumed and the script hears nothing.
        GameLoginManager.pay("6", "diamond1", "钻石", "1", "order-1", "http://notify.example/pay");

        assertTrue(sdk.orders.isEmpty());
        assertEquals(List.of("miLogin"), sdk.calls);
        assertTrue(GameLoginManager.isLogin());
        assertTrue(script.isEmpty());
    }

    @Test
    public void confirmedExitTellsTheScriptAndEndsTheProcess() {
        // A confirmed logout sends logoutCallBack() and kills its own process, which ShadowProcess
        // records instead of ending the test JVM.
        GameLoginManager.logout();

        assertEquals(List.of("logoutCallBack()"), script);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backKeyAsksToExitAndACancelKeepsTheGame() {
        ShadowProcess.clearKilledProcesses();
        // Killed processes are cleared so that a kill from another test cannot satisfy the check
        // below; exitResult 0 is the answer that keeps the game running.
        sdk.exitResult = 0;

        // onKeyDown answers true, consuming the back key, and hands the decision to miAppExit.
        assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        assertEquals(List.of("miAppExit"), sdk.calls);
        assertTrue(script.isEmpty());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void destroyReachesTheSdk() {
        // Pause and stop record nothing on the SDK; only the destroy step reaches it.
        controller.pause().stop().destroy();

        assertEquals(List.of("onMainActivityDestory"), sdk.calls);
    }
}
