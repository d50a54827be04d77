/*
 * Builds, shows and returns a support-library AlertDialog whose two buttons each run an optional
 * callback. The dialog dismisses itself after either button is pressed.
 */
package com.android.tiku.architect.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class DialogUtil {

    private DialogUtil() {
    }

    /**
     * Shows a two-button dialog and runs the Runnable of the button pressed; either Runnable may be null.
     */
    public static AlertDialog showAlertDialog(Context context, String title, String message, String positive,
                                              String negative, final Runnable onPositive, final Runnable onNegative) {
        // The context must be able to show a window, in practice an Activity. With an application
        // context, show() fails.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The null checks let a caller pass null for a button that should only
                        // close the dialog.
                        if (onPositive != null) {
                            onPositive.run();
                        }
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onNegative != null) {
                            onNegative.run();
                        }
                    }
                })
                .create();
        // The dialog is shown before it is returned, so the caller gets a live dialog it can keep
        // and dismiss later.
        dialog.show();
        return dialog;
    }
}
