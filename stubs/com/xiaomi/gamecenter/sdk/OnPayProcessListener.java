// Stand-in for the Xiaomi game SDK's payment listener (sign-in and billing SDK, not rebuilt).
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
