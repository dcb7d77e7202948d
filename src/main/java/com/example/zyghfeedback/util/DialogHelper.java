/*
 * Pairs the showing and closing of a progress dialog. The caller keeps the returned Dialog and
 * later passes it to closeDialog.
 */
package com.example.zyghfeedback.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogHelper {

    /**
     * Shows a spinner with the message while a request runs; closeDialog takes it away.
     */
    public static Dialog showLoadingDialog(Context context, String message) {
        return ProgressDialog.show(context, null, message);
    }

    /**
     * A null dialog, as when no request was waiting, is left alone.
     */
    public static void closeDialog(Dialog dialog) {
        // The isShowing check makes a second close of the same dialog do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
