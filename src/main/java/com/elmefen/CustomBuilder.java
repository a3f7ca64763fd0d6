/*
 * Builds and shows confirmation dialogs before opening a link or placing a call outside the app.
 * Both methods set the static isShown flag to true, and a button press or a dismissal clears it.
 * The caller's listener receives each AlertDialog after it is created and before it is shown.
 */
package com.elmefen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.net.URI;
import java.util.concurrent.atomic.AtomicBoolean;

public class CustomBuilder extends AlertDialog.Builder{

    /**
     * Static, so it is shared by every builder. It is true from the start of initWeblink or
     * initPhoneCall until a button press or a dismissal clears it.
     */
    public static AtomicBoolean isShown = new AtomicBoolean(false);

    private Context context;

    public CustomBuilder(final Context context) {
        super(context);
        this.context = context;
    }

    /**
     * A URL with the market scheme, in any case, gets MESSAGE_MARKET alone. Any other URL gets
     * MESSAGE_WEBLINK followed by the URL, because + binds tighter than ?:. A URL that URI.create
     * rejects, or one with no scheme, is logged and treated as a web link.
     */
    public void initWeblink(String url, Commons.Language language, AdControl.OnDialogCreateListener onDialogCreateListener){
        isShown.set(true);
        boolean isMarketLink = false;
        try {
            URI uri = URI.create(url);
            if ("market".equals(uri.getScheme().toLowerCase()))
                isMarketLink = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        setMessage(isMarketLink ? language.MESSAGE_MARKET : language.MESSAGE_WEBLINK + url);
        setPositiveButton(language.CONFIRM, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                try {
                    isShown.set(false);
                    // FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-Activity context.
                    // If nothing can open the URL, the exception shows the failure toast instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Exception e) {
                    Toast.makeText(context, language.FAILED_OPEN_LINK,
                            Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
        setNegativeButton(language.CANCEL,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int arg1) {
                        isShown.set(false);
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = create();
        // The listener runs before show, so it can still change the dialog.
        onDialogCreateListener.onDialogCreate(alertDialog);
        alertDialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        isShown.set(false);
                    }
                });
        alertDialog.show();
    }

    /**
     * The message shows the part after the scheme followed by "?", for example "tel:12345" gives
     * MESSAGE_CALL + "12345?". ACTION_CALL needs the CALL_PHONE permission; without it
     * startActivity throws, and the exception is only logged.
     */
    public void initPhoneCall(String link, Commons.Language language, AdControl.OnDialogCreateListener onDialogCreateListener) {

        final Uri telUri = Uri.parse(link);

        isShown = new AtomicBoolean(true);
        setMessage(language.MESSAGE_CALL + telUri.getSchemeSpecificPart()
                + "?");
        setPositiveButton(language.CONFIRM,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        try {
                            Intent callIntent = new Intent(Intent.ACTION_CALL, telUri);
                            isShown.set(false);
                            context.startActivity(callIntent
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } catch (Exception ex) {
                            Config.LogDebug("permission", "initphonecall error: " + ex);
                        }

                    }
                });
        setNegativeButton(language.CANCEL,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int arg1) {
                        isShown.set(false);
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = create();
        onDialogCreateListener.onDialogCreate(alertDialog);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                isShown.set(false);
            }
        });
        alertDialog.show();
    }
}
