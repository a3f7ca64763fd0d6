/*
 * Email registration screen built on the email input screen. Confirm reads the typed email and the
 * stored device id and, only when both are non-null, posts them to registerEmail on an IO thread.
 * On success it completes login with the returned member and saves that member's email in app
 * settings. The skip control is made visible and completes login with no member. Only one request
 * is kept: it is cancelled before each new attempt and on destroy.
 */
package com.velsavex.activity;

import android.view.View;

import com.velsavex.MainApplication;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PrefKeys;
import com.velsavex.view.FormColumn;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.MemberDto;

import java.util.Optional;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class AuthRegisterFormActivity extends AuthEmailInputActivity {

    private Subscription subscription;

    @Override
    protected void onConfirm() {
        registerUser();
    }

    private void registerUser() {
        // Cancels any earlier request so that repeated confirms never leave two registrations
        // running.
        unsubscribe(subscription);
        // Null when the form column is missing or yields no text.
        final String email =
                Optional.ofNullable(emailFormColumn)
                     .map(FormColumn::getInputText)
                     .map(String::toString)
                     .orElse(null);
        final String uniqueId =
                Optional.ofNullable(userStore)
                     .map(PrefKeys::getDeviceId)
                     .orElse(null);
        // If either value is null, nothing is sent and no message is shown.
        if (email != null && uniqueId != null) {
            subscription = apiService.registerEmail(email, uniqueId)
                                          .subscribeOn(Schedulers.io())
                                          .observeOn(AndroidSchedulers.mainThread())
                                          .subscribe(new ApiSubscriber<GenericReplyData<MemberDto>>(this, false) {
                                              @Override
                                              public void onSuccess(final GenericReplyData<MemberDto> memberEntityGenericReplyData) {
                                                  ListUtils.completeLogin(AuthRegisterFormActivity.this, memberEntityGenericReplyData.getPayload(), AuthRegisterFormActivity.this.getIntentAction());
                                                  // Runs after completeLogin has returned, storing the
                                                  // email under PrefKeys.PrefKey.email.
                                                  appSettings.put(PrefKeys.PrefKey.email, memberEntityGenericReplyData.getPayload().getEmail());
                                              }
                                          });
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        skipTv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSkip() {
        // A null member is passed, so login completes without registration data.
        ListUtils.completeLogin(this, null, getIntentAction());
    }

    @Override
    public void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void onDestroy() {
        unsubscribe(subscription);
        super.onDestroy();
    }
}
