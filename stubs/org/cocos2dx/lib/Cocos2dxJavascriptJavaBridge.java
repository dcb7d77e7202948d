// Stand-in for the Cocos2d-x JavaScript bridge. There is no script engine: each script that the
// Java side asks to run is logged and kept in order, so that a run can read what the game's script
// would have been told.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {
    /** Every script handed to evalString, oldest first. */
    public static final List<String> evaluated = new CopyOnWriteArrayList<>();

    public static int evalString(String script) {
        Log.d("Cocos2dxJavascriptJavaBridge", "evalString: " + script);
        evaluated.add(script);
        return 1;
    }
}
