package com.elmefen;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the SDK's full-window dialogs (browsers and media player). The context of the newest
 * dialog is kept in the static context field, which the browsers use to build views and to reach
 * the host Activity. Each new dialog is handed to the creator's OnDialogCreateListener, if any,
 * before it is shown.
 */
public class CustomDialog extends Dialog {

    public static Context context;

    protected AdControl.OnDialogCreateListener onDialogCreateListener;

    public CustomDialog(Context context, AdControl.OnDialogCreateListener onDialogCreateListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        CustomDialog.context = context;
        this.onDialogCreateListener = onDialogCreateListener;
        if (onDialogCreateListener != null) {
            onDialogCreateListener.onDialogCreate(this);
        }
    }
}
