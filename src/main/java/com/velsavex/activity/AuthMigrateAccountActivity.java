/*
 * Reuses the inherited email input screen to migrate a stored account. It pre-fills the email
 * saved in userStore and shows the skip link. Confirm sends the typed email and skip sends none,
 * both through migrateUser. On success the payload is saved, home opens and the old task is
 * cleared.
 */
package com.velsavex.activity;

import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.velsavex.MainApplication;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PrefKeys;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.GuluUserAuthenticateDto;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class AuthMigrateAccountActivity extends AuthEmailInputActivity {

    @Override
    protected void initViews() {
        super.initViews();

        // The skip link is made visible so the user can migrate without giving an email.
        skipTv.setVisibility(View.VISIBLE);

        // A missing or empty stored email leaves the field as the parent set it.
        String email = (String) userStore.get(PrefKeys.UserPrefKeys.EMAIL);
        if (!TextUtils.isEmpty(email)){
            emailFormColumn.setInputText(email);
        }
    }

    @Override
    protected void onConfirm() {
        migrateAccount(emailFormColumn.getInputText().toString());
    }

    @Override
    protected void onSkip() {
        // Skipping migrates with a null email rather than an empty string.
        migrateAccount(null);
    }

    private void migrateAccount(String email) {
        // Two different ids are sent: deviceId comes from the stored preferences, while mobileId
        // comes from getDeviceId.
        String deviceId = (String) userStore.get(PrefKeys.UserPrefKeys.DEVICE_ID);
        String mobileId = userStore.getDeviceId();

        apiService.migrateUser(deviceId, null, null, email, mobileId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<GuluUserAuthenticateDto>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<GuluUserAuthenticateDto> guluUserAuthenticateDtoGenericReplyData) {
                        // Home is opened before finishAffinity clears the task. This is the
                        // reverse of the login screen's order.
                        ListUtils.saveAuthentication((MainApplication) getApplication(), userStore, appSettings, guluUserAuthenticateDtoGenericReplyData.getPayload());
                        openActivity(HomeActivity.class);
                        ActivityCompat.finishAffinity(AuthMigrateAccountActivity.this);
                    }
                });

    }

    @Override
    public void injectDependencies() {
        // Fills this activity's @Inject fields, which include the apiService and userStore that
        // migrateAccount uses.
        MainApplication.getAppComponent().inject(this);
    }
}
