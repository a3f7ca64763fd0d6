/*
 * Handles a successful verifyAuthByPhone for login, password reset and register: the returned
 * authentication is saved first, then login completes with the member inside it.
 */
package com.velsavex.activity;

import android.content.Context;

import com.velsavex.MainApplication;
import com.velsavex.util.ListUtils;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.GuluUserAuthenticateDto;

class RegisterCallback extends AuthVerifyViaPhoneActivity.VerifyCallback<GenericReplyData<GuluUserAuthenticateDto>> {
    final AuthVerifyViaPhoneActivity activity;
    RegisterCallback(AuthVerifyViaPhoneActivity activity, Context context, Boolean verifyFlag, boolean showProgress, int attempt) {
        // Qualified super call, needed because VerifyCallback is an inner class of the activity.
        activity.super(context, verifyFlag, showProgress, attempt);
        this.activity = activity;
    }

    @Override
    public void onSuccess(GenericReplyData<GuluUserAuthenticateDto> replyDto) {
        ListUtils.saveAuthentication((MainApplication) activity.getApplication(),  activity.userStore, activity.appSettings, replyDto.getPayload());
        ListUtils.completeLogin(activity, replyDto.getPayload().getMember(), activity.getIntentAction());
    }
}
