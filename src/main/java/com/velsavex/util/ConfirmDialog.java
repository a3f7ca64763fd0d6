package com.velsavex.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows confirmation dialogs with a positive and a negative button.
 */
public class ConfirmDialog {

    /**
     * Builds and shows the dialog; a null title, button text or listener leaves that part out,
     * and a button without a listener only dismisses the dialog.
     */
    public Dialog show(Context context, String title, String message, String positiveText, String negativeText,
                       boolean cancelable, DialogInterface.OnClickListener onPositive,
                       DialogInterface.OnClickListener onNegative, boolean dismissOnPositive) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, onPositive);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, onNegative);
        }
        AlertDialog alertDialog = builder.create();
        if (!dismissOnPositive && positiveText != null) {
            // Keeps the dialog open after a positive click: the listener runs without a dismiss.
            alertDialog.setOnShowListener(d -> alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setOnClickListener(v -> {
                        if (onPositive != null) {
                            onPositive.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }));
        }
        alertDialog.show();
        return alertDialog;
    }
}
