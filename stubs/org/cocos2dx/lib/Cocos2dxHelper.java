// Stand-in for the Cocos2d-x engine's helper: only runOnGLThread, which this project calls.
package org.cocos2dx.lib;

public class Cocos2dxHelper {

    /** There is no GL thread without the engine: the task runs at once on the calling thread. */
    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
