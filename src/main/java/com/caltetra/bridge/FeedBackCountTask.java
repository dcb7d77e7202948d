/*
 * Passes a feedback count into the game's script by evaluating a feedBackCount call. The
 * constructor only stores values, and run must be posted to the GL thread.
 */
package com.caltetra.bridge;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Run on the GL thread: hands the feedback count to the script as a quoted string.
 */
final class FeedBackCountTask implements Runnable {
    final FeedBackInfoListener listener;
    final String count;

    FeedBackCountTask(FeedBackInfoListener listener, String count) {
        this.listener = listener;
        this.count = count;
    }

    public void run() {
        // Backslashes are escaped before quotes so the backslash added for a quote isn't doubled.
        // For example, a'b becomes feedBackCount('a\'b').
        Cocos2dxJavascriptJavaBridge.evalString("feedBackCount('" + count.replace("\\", "\\\\").replace("'", "\\'") + "')");
    }
}
