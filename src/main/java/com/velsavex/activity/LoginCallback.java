/*
 * Finishes login with the member returned by verifyMemberByPhone; failure, polling and progress
 * handling come from the inherited VerifyCallback.
 */
package com.velsavex.activity;

import android.content.Context;

import com.velsavex.util.ListUtils;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.MemberDto;

class LoginCallback extends AuthVerifyViaPhoneActivity.VerifyCallback<GenericReplyData<MemberDto>> {

    final AuthVerifyViaPhoneActivity activity;
    LoginCallback(AuthVerifyViaPhoneActivity activity, Context context,  Boolean verifyFlag, boolean showProgress, int attempt) {
        // VerifyCallback is an inner class, so its constructor needs an enclosing activity
        // instance.
        activity.super(context, verifyFlag, showProgress, attempt);
        this.activity = activity;
    }

    @Override
    public void onSuccess(GenericReplyData<MemberDto> replyDto) {
        ListUtils.completeLogin(activity, replyDto.getPayload(), activity.getIntentAction());
    }
}
