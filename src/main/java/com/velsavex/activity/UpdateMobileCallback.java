/*
 * Completes the update-mobile flow through ListUtils.completeLogin with a null member, since the
 * reply's String payload is not used.
 */
package com.velsavex.activity;

import android.content.Context;

import com.velsavex.util.ListUtils;
import com.welrorex.share.dto.GenericReplyData;

class UpdateMobileCallback extends AuthVerifyViaPhoneActivity.VerifyCallback<GenericReplyData<String>> {

    final AuthVerifyViaPhoneActivity activity;
    UpdateMobileCallback(AuthVerifyViaPhoneActivity activity, Context context, Boolean verifyFlag, boolean showProgress, int attempt) {
        // The qualified super call binds the inner VerifyCallback to this activity.
        activity.super(context, verifyFlag, showProgress, attempt);

        this.activity = activity;
    }

    @Override
    public void onSuccess(GenericReplyData<String> replyDto) {
        ListUtils.completeLogin(activity, null, activity.getIntentAction());
    }
}
