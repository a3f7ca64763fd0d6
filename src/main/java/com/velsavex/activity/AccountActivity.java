/*
 * Shows and edits the signed-in member's account settings. A MemberDto arrives from the launching
 * intent, from saved state, or as an event-bus post. bindMember fills each OptionField from it and
 * wires taps to the matching password, email, phone, username or WeChat flow. handleWechatAuth
 * sends the WeChat code to the API and posts the returned member on the bus, and onEvent then
 * rebinds with it. Deactivation asks for confirmation, calls the API, clears local managers and
 * swaps this screen for the login screen. The bus is registered only between onStart and onStop.
 */
package com.velsavex.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.CartManager;
import com.velsavex.util.ConfirmDialog;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.RealmProvider;
import com.velsavex.view.OptionField;
import com.velsavex.view.SafeClickListener;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.GuluUserAuthenticateDto;
import com.welrorex.share.dto.MemberDto;

import java.util.Optional;

import icepick.State;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class AccountActivity extends AuthOpenIdAwareActivity {
    OptionField usernameOptionField;

    OptionField passwordOptionField;

    OptionField phoneOptionField;

    OptionField emailOptionField;

    OptionField wechatOptionField;

    OptionField deactivateOptionField;

    LinearLayout rootLayout;

    @Inject
    ApiService userApi;

    @Inject
    RealmProvider cacheManager;

    @Inject
    CartManager sessionManager;

    /**
     * Saved across recreation by the generated Icepick helper. It may stay null until an intent
     * extra or a bus event supplies a member.
     */
    @State
    MemberDto mMember;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_account;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 31 matches the one bindMember uses to open SetUsernameActivity. Only
            // the username row is refreshed, read back from appSettings, because the member itself
            // is not reloaded.
            case 31:
                if (resultCode == Activity.RESULT_OK) {
                    // just update username
                    usernameOptionField.setOption(appSettings.get(PrefKeys.PrefKey.username));
                }
                break;
        }
    }

    /**
     * As a sticky subscriber, registering in onStart delivers the most recent sticky MemberDto, if
     * there is one. A null post is ignored and the current member is kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(MemberDto member) {
        if (member != null) {
            mMember = member;
            bindMember(mMember);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerEventBus(eventBus, this);
    }

    @Override
    protected void onStop() {
        // Unregistering mirrors the registration in onStart, so no MemberDto events reach the
        // activity while it is stopped.
        unregisterEventBus(eventBus, this);
        super.onStop();
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        // If the intent has no MEMBER extra, the map step yields null and the Optional is empty.
        // In that case mMember keeps whatever it already held instead of being overwritten with
        // null.
        mMember = Optional.ofNullable(getIntent())
                .map(intent -> (MemberDto) intent.getSerializableExtra("MEMBER"))
                .orElse(mMember);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The username and password rows are hidden and detached from rootLayout. Their field
        // references stay set, so bindMember's null checks still pass and it configures them
        // off-screen.
        usernameOptionField.setVisibility(View.GONE);
        passwordOptionField.setVisibility(View.GONE);
        rootLayout.removeView(usernameOptionField);
        rootLayout.removeView(passwordOptionField);

        // Without a member the rows stay unbound here, and onEvent binds them once a MemberDto is
        // posted.
        if (mMember != null) {
            bindMember(mMember);
        }
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void handleWechatAuth(String code, String wechatState) {
        String deviceId = appSettings.getDeviceId();

        // The code and this device's id are sent on an io thread. On success the member is posted
        // on the bus rather than bound directly, so binding happens through onEvent on the main
        // thread.
        userApi.authenticateWechat(code, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<GuluUserAuthenticateDto>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<GuluUserAuthenticateDto> dto) {
                        eventBus.post(dto.getPayload().getMember());
                    }
                });

    }

    public void bindMember(@Nullable MemberDto dto) {
        // A null argument falls back to the stored mMember. The listeners below capture this same
        // effectively final reference, so later taps act on the member as it was at bind time.
        MemberDto member = Optional.ofNullable(dto).orElse(mMember);

        if (usernameOptionField != null) {
            // check if username has already changed, username length is deviceId length(UUID) or not
            if (((String) appSettings.get(PrefKeys.PrefKey.username)).length() != 36) {
                usernameOptionField.setOption((String) appSettings.get(PrefKeys.PrefKey.username));
                usernameOptionField.setOnClickListener(null);
            } else {
                usernameOptionField.setOption(getString(R.string.not_set));
                usernameOptionField.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        Intent intent = new Intent(AccountActivity.this, SetUsernameActivity.class);
                        startActivityForResult(intent, 31);
                    }
                });
            }
        }

        if (passwordOptionField != null) {
            // Both the row text and the action sent to PasswordFormActivity follow isPasswordSet:
            // a set password gives change and reset, an unset one gives not-set and set.
            passwordOptionField.setOption(member.isPasswordSet() ? getString(R.string.change) : getString(R.string.not_set));
            passwordOptionField.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    Intent intent = new Intent(AccountActivity.this, PasswordFormActivity.class);
                    intent.setAction(member.isPasswordSet() ? "ACTION_RESET_PASSWORD" : "ACTION_SET_PASSWORD");
                    startActivity(intent);
                }
            });
        }

        if (emailOptionField != null) {
            // An empty or null email shows the not-set text and opens EmailActivity to set one;
            // otherwise the address is shown and the action is reset.
            emailOptionField.setOption(!TextUtils.isEmpty(member.getEmail()) ? member.getEmail() : getString(R.string.not_set));
            emailOptionField.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    Intent intent = new Intent(AccountActivity.this, EmailActivity.class);
                    intent.setAction(!TextUtils.isEmpty(member.getEmail()) ? "ACTION_RESET_EMAIL" : "ACTION_SET_EMAIL");
                    startActivity(intent);
                }
            });
        }

        if (phoneOptionField != null) {
            // The country code is shown with a leading plus before the number. For example,
            // countryCode 852 and mobile 91234567 give +85291234567. Without a country code only
            // the mobile is shown, and without a mobile the not-set text is shown.
            phoneOptionField.setOption(!TextUtils.isEmpty(member.getMobile()) ?
                    String.format("%s%s",
                            !TextUtils.isEmpty(member.getCountryCode()) ? "+" + member.getCountryCode() : "",
                            member.getMobile())
                    : getString(R.string.not_set));
            phoneOptionField.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    Intent intent = new Intent(AccountActivity.this, PhoneActivity.class);
                    intent.setAction(!TextUtils.isEmpty(member.getMobile()) ? "ACTION_RESET_PHONE" : "ACTION_SET_PHONE");
                    startActivity(intent);
                }
            });
        }

        if (wechatOptionField != null) {
            wechatOptionField.setOption(getString(member.isWechatBound() ? R.string.profile_bound : R.string.profile_unbound));
            wechatOptionField.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Tapping the row when WeChat is already bound does nothing. Otherwise it
                    // starts the inherited auth request with the bind state.
                    if (!member.isWechatBound()) {
                        sendWechatAuthRequest("WECHAT_AUTH_STATE_BIND");
                    }
                }
            });
        }

        if (deactivateOptionField != null) {
            deactivateOptionField.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    ConfirmDialog dialog = new ConfirmDialog();
                    dialog.showConfirmDialog(getActivity(), getString(R.string.msg_deactivate), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The deactivation request is sent only after the user confirms the
                            // dialog. It is identified by device id, runs on an io thread and is
                            // observed on the main thread.
                            userApi.deactivateAccount(appSettings.getDeviceId())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new ApiSubscriber<GenericReplyData<String>>(getActivity(), 300L) {
                                        @Override
                                        public void onSuccess(GenericReplyData<String> payload) {
                                            // clear local state
                                            userManager.clear();
                                            sessionManager.clear();
                                            // redirect to login
                                            if (getActivity() != null) {
                                                // Navigation is skipped if getActivity returns null.
                                                // Otherwise this screen finishes and
                                                // AuthLoginActivity opens with ACTION_LOGIN_TO_HOME,
                                                // CANCELABLE false, and the animation pair passed in
                                                // FINISH_ANIMATION.
                                                getActivity().finish();
                                                Intent intent = new Intent(getActivity(), AuthLoginActivity.class);
                                                intent.setAction("ACTION_LOGIN_TO_HOME");
                                                intent.putExtra("CANCELABLE", false);
                                                intent.putExtra("FINISH_ANIMATION", new int[]{R.anim.hold, R.anim.fade_down_out});
                                                startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
                                            }
                                        }
                                    });
                        }
                    });
                }
            });
        }

    }

}
