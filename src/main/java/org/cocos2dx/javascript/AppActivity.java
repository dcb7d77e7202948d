/*
 * Game launcher activity that connects the Java side to the script runtime. Bridge and
 * GameLoginManager are set up after the superclass onCreate, and the lifecycle forwards rely on
 * that init having run. callToJs and log are helpers for other code to call.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.caltetra.bridge.Bridge;
import com.caltetra.login.GameLoginManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The launcher activity. It hands itself to Bridge and GameLoginManager, which then serve the
 * game's script calls, and routes the back key, activity results and destroy to the flavor adapter.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Bridge(this);
        GameLoginManager.getInstance().init(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The manager's answer is returned as is, so the manager decides whether the back key
            // is consumed. Other keys take the default path.
            return GameLoginManager.getInstance().onKeyDownBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The manager is torn down before the superclass destroy runs.
        GameLoginManager.getInstance().onDestroy();
        super.onDestroy();
    }

    //意见反馈界面结束，通知脚本
    public void callToJs() {
        // Script calls must run on the GL thread, so the call is posted there rather than made on
        // the caller's thread.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("feedBackCallBack()");
            }
        });
    }

    public void log(String msg) {
        // Writes a debug-level log line under the AppActivity tag.
        Log.d("AppActivity", msg);
    }
}
