package com.velsavex.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.velsavex.R;

import java.lang.ref.WeakReference;

/**
 * Shows message, confirmation and progress dialogs. The dialog shown last can be dismissed from
 * anywhere.
 */
public class ConfirmDialog {

    private static WeakReference<Dialog> current = new WeakReference<>(null);

    /**
     * Builds the dialog without showing it; a null title, button text or listener leaves that part
     * out, and a button without a listener only dismisses the dialog.
     */
    public Dialog createDialog(Context context, String title, String message, String positiveText, String negativeText,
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
        current = new WeakReference<>(alertDialog);
        return alertDialog;
    }

    /**
     * Builds and shows the dialog; a null title, button text or listener leaves that part out,
     * and a button without a listener only dismisses the dialog.
     */
    public Dialog show(Context context, String title, String message, String positiveText, String negativeText,
                       boolean cancelable, DialogInterface.OnClickListener onPositive,
                       DialogInterface.OnClickListener onNegative, boolean dismissOnPositive) {
        Dialog dialog = createDialog(context, title, message, positiveText, negativeText, cancelable, onPositive,
                onNegative, dismissOnPositive);
        dialog.show();
        return dialog;
    }

    /** OK, and Cancel when onNegative is given. */
    public Dialog show(Context context, String title, String message, boolean cancelable,
                       DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative,
                       boolean dismissOnPositive) {
        return show(context, title, message, context.getString(R.string.ok),
                onNegative != null ? context.getString(R.string.cancel) : null, cancelable, onPositive, onNegative,
                dismissOnPositive);
    }

    /** The message with an OK button. */
    public Dialog show(Context context, String message) {
        return show(context, message, (DialogInterface.OnClickListener) null);
    }

    /** The message with an OK button that runs onOk. */
    public Dialog show(Context context, String message, DialogInterface.OnClickListener onOk) {
        return show(context, null, message, context.getString(R.string.ok), null, true, onOk, null, true);
    }

    /** The message with an OK button; onDismiss runs however the dialog closes. */
    public Dialog show(Context context, String message, DialogInterface.OnDismissListener onDismiss) {
        Dialog dialog = createDialog(context, null, message, context.getString(R.string.ok), null, true, null, null, true);
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
        return dialog;
    }

    /** A progress dialog that the user cannot cancel; dismiss closes it. */
    public Dialog show(Context context) {
        Dialog dialog = new AlertDialog.Builder(context)
                .setView(new ProgressBar(context))
                .setCancelable(false)
                .create();
        current = new WeakReference<>(dialog);
        dialog.show();
        return dialog;
    }

    /** Confirm and Cancel; onConfirm runs on Confirm. */
    public Dialog showConfirmDialog(Context context, String message, DialogInterface.OnClickListener onConfirm) {
        return showConfirmDialog(context, null, message, onConfirm, null);
    }

    public Dialog showConfirmDialog(Context context, String message, DialogInterface.OnClickListener onConfirm,
                                    DialogInterface.OnClickListener onCancel) {
        return showConfirmDialog(context, null, message, onConfirm, onCancel);
    }

    public Dialog showConfirmDialog(Context context, String title, String message,
                                    DialogInterface.OnClickListener onConfirm, DialogInterface.OnClickListener onCancel) {
        return show(context, title, message, context.getString(R.string.confirm), context.getString(R.string.cancel),
                true, onConfirm, onCancel, true);
    }

    /** Whether the dialog shown last is still showing. */
    public static boolean isShowing() {
        Dialog dialog = current.get();
        return dialog != null && dialog.isShowing();
    }

    /** Closes the dialog shown last, if it is still showing. */
    public static void dismiss() {
        Dialog dialog = current.get();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        current = new WeakReference<>(null);
    }
}
