package com.velsavex.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.welrorex.share.dto.GenericReplyData;

import rx.Subscriber;
import rx.subscriptions.Subscriptions;

/**
 * Subscriber for ApiService replies. A reply whose returnCode is not 0 goes to onFailure, and to
 * onError when onFailure doesn't handle it; a reply with returnCode 0 goes to onSuccess. A request
 * that fails without a reply goes to onRequestError, which passes it on to onError. onFinish runs
 * last either way.
 * With a context it shows a progress dialog while the request runs (after progressDelay ms) and
 * shows errors; with a Callback, an error reply is shown in a dialog whose click is handed to it.
 */
public abstract class ApiSubscriber<T> extends Subscriber<T> {

    public interface Callback<T> {
        void onDialogClick(DialogInterface dialog, T reply);
    }

    private Context context;

    private final boolean showProgress;

    private final long progressDelay;

    private final boolean showError;

    private final Callback<T> callback;

    protected final LoadingDialog progressDialog = new LoadingDialog();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable showProgressTask = () -> {
        if (!isUnsubscribed()) {
            progressDialog.show(context);
        }
    };

    private T failedReply;

    private boolean finished;

    public ApiSubscriber() {
        this(null, false, 0L, false, null);
    }

    public ApiSubscriber(Context context) {
        this(context, true, 0L, true, null);
    }

    public ApiSubscriber(Context context, boolean showProgress) {
        this(context, showProgress, 0L, true, null);
    }

    public ApiSubscriber(Context context, long progressDelay) {
        this(context, true, progressDelay, true, null);
    }

    public ApiSubscriber(Context context, boolean showProgress, boolean showError) {
        this(context, showProgress, 0L, showError, null);
    }

    public ApiSubscriber(Context context, Callback<T> callback) {
        this(context, true, 0L, true, callback);
    }

    public ApiSubscriber(Context context, boolean showProgress, Callback<T> callback) {
        this(context, showProgress, 0L, true, callback);
    }

    public ApiSubscriber(Context context, long progressDelay, Callback<T> callback) {
        this(context, true, progressDelay, true, callback);
    }

    private ApiSubscriber(Context context, boolean showProgress, long progressDelay, boolean showError, Callback<T> callback) {
        this.context = context;
        this.showProgress = showProgress;
        this.progressDelay = progressDelay;
        this.showError = showError;
        this.callback = callback;
        // A request unsubscribed before it finishes (e.g. the screen is closed) shows no dialog and
        // closes one already shown; after it finishes, onFinish alone decides.
        add(Subscriptions.create(() -> {
            handler.removeCallbacks(showProgressTask);
            if (!finished) {
                progressDialog.dismiss();
            }
        }));
    }

    public void onSuccess(T result) {
    }

    /**
     * Handles a reply with a non-zero returnCode; returns true when it was handled, so onError
     * doesn't run.
     */
    public boolean onFailure(T result, int code) {
        return false;
    }

    public void onRequestError(String errorMsg, Throwable t) {
        onError(errorMsg, t);
    }

    public void onError(String errorMsg, Throwable t) {
        Log.w("ApiSubscriber", errorMsg, t);
        if (!showError || context == null) {
            return;
        }
        T reply = failedReply;
        if (callback != null && reply != null && isActive(context)) {
            new AlertDialog.Builder(context)
                    .setMessage(errorMsg)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onDialogClick(dialog, reply))
                    .show();
        } else if (errorMsg != null) {
            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Closes the progress dialog; an override that skips super keeps it open.
     */
    public void onFinish() {
        handler.removeCallbacks(showProgressTask);
        progressDialog.dismiss();
    }

    @Override
    public void onStart() {
        if (showProgress) {
            handler.postDelayed(showProgressTask, progressDelay);
        }
    }

    @Override
    public void onNext(T result) {
        if (result instanceof GenericReplyData && ((GenericReplyData<?>) result).getReturnCode() != 0) {
            GenericReplyData<?> reply = (GenericReplyData<?>) result;
            failedReply = result;
            if (!onFailure(result, reply.getReturnCode())) {
                onError(reply.getMessage() != null ? reply.getMessage() : reply.getSystemMessage(), null);
            }
        } else {
            onSuccess(result);
        }
    }

    @Override
    public void onError(Throwable e) {
        finished = true;
        onRequestError(e.getMessage() != null ? e.getMessage() : e.toString(), e);
        onFinish();
    }

    @Override
    public void onCompleted() {
        finished = true;
        onFinish();
    }

    private static boolean isActive(Context context) {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }

    /**
     * The progress dialog of a request; it shows only over a running activity.
     */
    public static class LoadingDialog {

        private ProgressDialog dialog;

        public void show(Context context) {
            if (dialog == null && isActive(context)) {
                dialog = new ProgressDialog(context);
                dialog.setCancelable(false);
                dialog.show();
            }
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        public void dismiss() {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
        }
    }
}
