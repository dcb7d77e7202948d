// Stand-in for the Cocos2d-x engine's activity: no GL view and no script engine, only the calls
// that this project makes.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    /** There is no GL thread without the engine: the task runs at once on the calling thread. */
    public void runOnGLThread(Runnable runnable) {
        Cocos2dxHelper.runOnGLThread(runnable);
    }
}
