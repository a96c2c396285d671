/*
 * Shows a plain AlertDialog with a message and one button whose click cancels it. The error
 * variant delegates to it, so failures and ordinary messages look the same.
 */
package com.talvotra.maghrebinlove.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MLDialog {

    public static void dialogShowMessage(Context context, String message, String ok) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message).setPositiveButton(ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancelling also dismisses the dialog, so the button closes it.
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Shows the error of a failed call; the same dialog as dialogShowMessage.
     */
    public static void dialogErrorConnection(Context context, String message, String ok) {
        dialogShowMessage(context, message, ok);
    }
}
