package com.velsavex.network;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.welrorex.share.dto.GenericReplyData;

import rx.Subscriber;

/**
 * Subscriber for ApiService replies. A reply whose returnCode is not 0 goes to onFailure, and to
 * onError when onFailure doesn't handle it; a reply with returnCode 0 goes to onSuccess. A request
 * that fails without a reply goes to onRequestError, which passes it on to onError. onFinish runs
 * last either way.
 */
public abstract class ApiSubscriber<T> extends Subscriber<T> {

    protected Context context;

    private final boolean showError;

    public ApiSubscriber() {
        this(null, false);
    }

    public ApiSubscriber(Context context) {
        this(context, true);
    }

    /**
     * @param showError whether onError shows its message to the user; it needs a context.
     */
    public ApiSubscriber(Context context, boolean showError) {
        this.context = context;
        this.showError = showError;
    }

    public abstract void onSuccess(T result);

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
        if (showError && context != null && errorMsg != null) {
            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    public void onFinish() {
    }

    @Override
    public void onNext(T result) {
        if (result instanceof GenericReplyData && ((GenericReplyData<?>) result).getReturnCode() != 0) {
            GenericReplyData<?> reply = (GenericReplyData<?>) result;
            if (!onFailure(result, reply.getReturnCode())) {
                onError(reply.getMessage() != null ? reply.getMessage() : reply.getSystemMessage(), null);
            }
        } else {
            onSuccess(result);
        }
    }

    @Override
    public void onError(Throwable e) {
        onRequestError(e.getMessage() != null ? e.getMessage() : e.toString(), e);
        onFinish();
    }

    @Override
    public void onCompleted() {
        onFinish();
    }
}
