// Stand-in for the Xiaomi game SDK's exit listener (sign-in and billing SDK, not rebuilt).
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
