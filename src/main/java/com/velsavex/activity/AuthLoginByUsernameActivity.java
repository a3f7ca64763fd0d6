/*
 * Runs the sign-in screen for a user id plus password, and the wechat sign-in paths that the
 * parent class drives. initViews wires the views that AuthLoginByUsernameActivity_ViewBinding
 * assigns: a country-code popup, a watcher that shows the code field only for all-digit ids, and
 * the login, register, forgot-password and terms controls. Each sign-in route gathers the same
 * device and locale strings and calls an ApiService endpoint on the io scheduler. The result is
 * observed on the main thread, and on success the payload is stored through
 * ListUtils.saveAuthentication before the next screen opens. handleWechatAuth picks guest or token
 * login from the user type at the moment it is called.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.model.UserType;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.network.ApiService;
import com.velsavex.util.EmailValidator;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.SystemInfoUtils;
import com.velsavex.view.ActionButton;
import com.velsavex.view.FormColumn;
import com.velsavex.view.SafeClickListener;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.GuluUserAuthenticateDto;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class AuthLoginByUsernameActivity extends AuthOpenIdAwareActivity {


    /**
     * Filled by injectDependencies. Used for guest registration, password login and both wechat
     * login calls.
     */
    @Inject
    ApiService apiService;

    /**
     * The PrefKeys instance bound under the "old" name. It is passed to the saveAuthentication
     * overload used after password and wechat logins, but not after guest registration in
     * setupWechatAuthButton.
     */
    @Inject
    @Named("old")
    PrefKeys userStore;

    /**
     * These view fields are assigned by the view binding and set back to null by its unbind, so
     * they can be used only while the activity is bound.
     */
    FormColumn guluIdFormColumn;

    /**
     * Its text holds a "+" followed by the code, and loginWithPassword strips that first
     * character. A pick from the popup also stores the bare code as its tag.
     */
    FormColumn countryCodeFormColumn;

    FormColumn passwordFormColumn;

    TextView forgetPasswordTv;

    ActionButton loginButton;

    ActionButton registerButton;

    CheckBox tncCb;

    TextView tncTv;

    LinearLayout tncContainer;


    @Override
    protected void injectDependencies() {
        // Populates the @Inject fields apiService and userStore from the application component.
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected int getLayoutResId() {
        // This layout must contain every id that the view binding looks up, or binding fails.
        return R.layout.activity_auth_login_by_username;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu supplies action_skip, which onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.activity_login_action_bar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Skip behaves differently depending on how the screen was started. Under
        // ACTION_LOGIN_TO_HOME, setupWechatAuthButton goes home or registers a guest. Otherwise
        // the user returns to the previous screen. LOGIN_SKIP is logged in both cases.
        if (item.getItemId() == R.id.action_skip) {
            if ("ACTION_LOGIN_TO_HOME".equals(getIntentAction())) {
                setupWechatAuthButton();
            } else {
                onBackPressed();
            }
            analytics.logEvent(this, "LOGIN_SKIP");
        }
        // Every item, skip included, is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void initViews() {
        super.initViews();

        // The popup is built once and reused. Each item's id and order equal its array index, so
        // the click listener can map a choice back to countryCodeValues.
        PopupMenu popupMenu = new PopupMenu(this, countryCodeFormColumn.getFormInputEditText());
        final String[] countryCodeValues = getAppResources().getStringArray(R.array.country_code_value);
        for (int i = 0; i < countryCodeValues.length; i++) {
            // An array entry such as "852" becomes the title "+852".
            popupMenu.getMenu().add(0, i, i, String.format("+%s", countryCodeValues[i]));
        }
        popupMenu.setOnMenuItemClickListener(item -> {
            // The visible text takes the "+" title, while the tag keeps the bare value.
            // loginWithPassword reads the text, not the tag.
            countryCodeFormColumn.setInputText(item.getTitle().toString());
            countryCodeFormColumn.setTag(countryCodeValues[item.getItemId()]);
            return true;
        });

        countryCodeFormColumn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                popupMenu.show();
            }
        });

        // Preselects the first code. This assumes the string array has at least one entry.
        countryCodeFormColumn.setInputText(popupMenu.getMenu().getItem(0).getTitle().toString());

        guluIdFormColumn.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field to empty leaves the visibility as it was. For example,
                // "12345" shows the code field and hides the icon, while "ab12" hides the code
                // field and shows the icon.
                if (s.length() > 0) {
                    boolean isDigitsOnly = TextUtils.isDigitsOnly(s);
                    countryCodeFormColumn.setVisibility(isDigitsOnly ? View.VISIBLE : View.GONE);
                    guluIdFormColumn.setIconVisible(!isDigitsOnly);
                }
            }
        });

        // Masks the typed password.
        passwordFormColumn.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        loginButton.setOnClickListener(v -> {
            // With a session, login starts at once. Without one, the user must first confirm the
            // guest-data deletion warning. The LOGIN event is logged on every tap, whether or not
            // the user confirms.
            if (userManager.hasSession()) {
                loginWithPassword();
            } else {
                confirmDialog.showConfirmDialog(this, getString(R.string.msg_delete_guest_data), (dialog, which) -> {
                    loginWithPassword();
                });
            }

            analytics.logEvent(this, "LOGIN");
        });

        // The button's height is known only after layout. The listener removes itself on its first
        // pass, so the background is built once. A radius of half the height gives rounded ends: a
        // height of 96 px gives a radius of 48.
        registerButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (registerButton != null) {
                    registerButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    registerButton.setBackground(
                            PriceFormatter.createRoundedBackground(Integer.valueOf(getAppResources().getColor(R.color.white)),
                                    Float.valueOf(registerButton.getHeight() / 2.0F), Integer.valueOf(getAppResources().getDimensionPixelSize(R.dimen.stroke)), Integer.valueOf(getAppResources().getColor(R.color.colorAccent)))
                    );
                }
            }
        });

        // The ACTION_REGISTER action is what AuthMobileInputActivity.trackScreen maps to the
        // REGISTER screen name.
        registerButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, AuthMobileInputActivity.class);
            intent.setAction("ACTION_REGISTER");
            startActivity(intent);

            analytics.logEvent(this, "REGISTER");
        });

        forgetPasswordTv.setOnClickListener(v -> {
            Intent intent = new Intent(this, PhoneActivity.class);
            intent.setAction("ACTION_FORGOT_PASSWORD");
            startActivity(intent);

            analytics.logEvent(this, "LOGIN_FORGOT_PASSWORD");
        });

        // LinkMovementMethod lets the link span inside the text respond to taps. A tap elsewhere
        // on the text toggles the terms checkbox.
        tncTv.setMovementMethod(LinkMovementMethod.getInstance());
        tncTv.setOnClickListener(v -> {
            tncCb.setChecked(!tncCb.isChecked());
        });
        tncTv.setText(PriceFormatter.createLinkText(this, getString(R.string.login_tnc_reminder), "https://www.dining.example/mobile_terms.html"));
        tncTv.setLongClickable(false);

        // The wechat button comes from the parent class and may be null. Wechat sign-in with state
        // "normal" starts only while the terms box is ticked. Otherwise the agree-to-terms message
        // is shown.
        if (wechatAuthButton != null) {
            wechatAuthButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // normal login
                    if (tncCb.isChecked()) {
                        sendWechatAuthRequest("normal");
                    } else {
                        confirmDialog.show(AuthLoginByUsernameActivity.this, getString(R.string.msg_agree_tnc));
                    }
                }
            });
        }
    }

    /**
     * Reached from the skip action. A stored logged-in flag together with a session token clears
     * the task and opens home. Otherwise a guest account is registered with the device details.
     */
    private void setupWechatAuthButton() {
        if ((Boolean) appSettings.get(PrefKeys.IS_LOGGED_IN)
                && (appSettings.get(PrefKeys.sessionToken) != null)) {
            ActivityCompat.finishAffinity(this);
            openActivity(HomeActivity.class);
        } else {
            String deviceInfo = SystemInfoUtils.getDeviceInfo();
            String modelInfo = ListUtils.getDeviceModel();
            String resolutionInfo = SystemInfoUtils.getResolutionInfo();
            String osInfo = SystemInfoUtils.getSystemInfo();
            String promoCode = ListUtils.getPromoCode();
            String language = ListUtils.getLanguage();
            String advertisingId = appSettings.getDeviceId();
            String packageName = SystemInfoUtils.getPackageName();

            // On success the task is cleared before the payload is saved with the two-argument
            // saveAuthentication, and then home opens.
            apiService.registerGuest("Android", deviceInfo, modelInfo, resolutionInfo, packageName, osInfo, promoCode, language, "WELROREX", advertisingId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber<GenericReplyData<GuluUserAuthenticateDto>>(this) {
                @Override
                public void onSuccess(GenericReplyData<GuluUserAuthenticateDto> loginResponse) {
                    ActivityCompat.finishAffinity(AuthLoginByUsernameActivity.this);
                    ListUtils.saveAuthentication(appSettings, loginResponse.getPayload());
                    openActivity(HomeActivity.class);
                }
            });
        }
    }

    /**
     * Builds the login id and the hashed password, calls login, then either goes home or returns
     * RESULT_OK to the caller.
     */
    private void loginWithPassword() {
        String guluId = guluIdFormColumn.getInputText().toString();

        // validatePhone returns null for a valid number, the same rule isPhoneValid uses. A valid
        // phone gets the code prefixed without its "+": "+852" and "91234567" become
        // "852:91234567". Any other id is sent exactly as typed.
        if (EmailValidator.validatePhone(this, guluId) == null) {
            guluId = String.format("%s:%s", countryCodeFormColumn.getInputText().substring(1), guluId);
        }

        // The typed password, followed by a fixed suffix, goes through ListUtils.hash. Only the
        // hash, not the raw text, is passed to login.
        String password = ListUtils.hash(passwordFormColumn.getInputText() + "PASSWORD_SALT_PLACEHOLDER");
        String deviceInfo = SystemInfoUtils.getDeviceInfo();
        String modelInfo = ListUtils.getDeviceModel();
        String resolutionInfo = SystemInfoUtils.getResolutionInfo();
        String packageName = SystemInfoUtils.getPackageName();
        String osInfo = SystemInfoUtils.getSystemInfo();
        String promoCode = ListUtils.getPromoCode();
        String language = ListUtils.getLanguage();
        String advertisingId = appSettings.getDeviceId();

        apiService.login(guluId, password, "Android", deviceInfo, modelInfo, resolutionInfo, packageName, osInfo, promoCode, language, advertisingId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<GuluUserAuthenticateDto>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<GuluUserAuthenticateDto> loginResponse) {
                        ListUtils.saveAuthentication((MainApplication) getApplication(), userStore, appSettings, loginResponse.getPayload());
                        // Under ACTION_LOGIN_TO_HOME the whole task is replaced by home. Otherwise
                        // the caller receives RESULT_OK and this screen finishes.
                        if ("ACTION_LOGIN_TO_HOME".equals(getIntentAction())) {
                            ActivityCompat.finishAffinity(AuthLoginByUsernameActivity.this);
                            openActivity(HomeActivity.class);
                        } else {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 6 together with RESULT_OK ticks the terms box. Any other result is
        // left to the superclass.
        if (requestCode == 6) {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case 6:
                        tncCb.setChecked(true);
                        break;
                }
            }
        }
    }

    // Called after login via wechat OAuth regardless of the previous login status
    @Override
    protected void handleWechatAuth(String authCode, String state) {
        // This state comes back after the user confirms the guest-data warning in
        // loginWechatAsGuest. The guest-type check is skipped and token login runs 500 ms later on
        // the main thread. The return keeps LOGIN_VIA_WECHAT from being logged twice.
        if ("WECHAT_AUTH_STATE_LOGIN_AND_DELETE_GUEST_DATA".equals(state)) {

            // wait briefly before logging in
            Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> loginWithWechatToken(authCode));

            analytics.logEvent(this, "LOGIN_VIA_WECHAT");
            return;
        }

        // get *current* user type
        if (userManager.getUserType() == UserType.GUEST) {
            // The user type is read at call time: a guest gets the guest-wechat call, anyone else
            // gets token login.
            loginWechatAsGuest(authCode);
        } else {
            loginWithWechatToken(authCode);
        }

        analytics.logEvent(this, "LOGIN_VIA_WECHAT");
    }

    /**
     * Sends the auth code with the device and locale details. On success it clears the task, saves
     * the payload and opens home.
     */
    private void loginWithWechatToken(String authCode) {
        String deviceInfo = SystemInfoUtils.getDeviceInfo();
        String modelInfo = ListUtils.getDeviceModel();
        String resolutionInfo = SystemInfoUtils.getResolutionInfo();
        String osInfo = SystemInfoUtils.getSystemInfo();
        String promoCode = ListUtils.getPromoCode();
        String language = ListUtils.getLanguage();
        String advertisingId = appSettings.getDeviceId();
        String packageName = SystemInfoUtils.getPackageName();

        apiService.loginWithWechat(authCode, "Android", deviceInfo, modelInfo, resolutionInfo, packageName, osInfo, promoCode, language, advertisingId, "WELROREX")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<GuluUserAuthenticateDto>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<GuluUserAuthenticateDto> genericReplyData) {
                        ActivityCompat.finishAffinity(AuthLoginByUsernameActivity.this);
                        ListUtils.saveAuthentication((MainApplication) getApplication(), userStore, appSettings, genericReplyData.getPayload());
                        openActivity(HomeActivity.class);
                    }
                });
    }

    /**
     * Sends only the auth code and the device id.
     */
    private void loginWechatAsGuest(String authCode) {
        String advertisingId = appSettings.getDeviceId();

        apiService.wechatGuestLogin(authCode, advertisingId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<GuluUserAuthenticateDto>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<GuluUserAuthenticateDto> genericReplyData) {
                        ActivityCompat.finishAffinity(AuthLoginByUsernameActivity.this);
                        ListUtils.saveAuthentication((MainApplication) getApplication(), userStore, appSettings, genericReplyData.getPayload());
                        openActivity(HomeActivity.class);
                    }

                    @Override
                    public boolean onFailure(GenericReplyData<GuluUserAuthenticateDto> genericReplyData, int errorCode) {
                        // For error code 1, the server's message is shown. Confirming restarts
                        // wechat auth with the delete-guest-data state, which handleWechatAuth
                        // routes to token login. The method returns true for code 1 and false for
                        // any other code.
                        if (errorCode == 1) {
                            confirmDialog.showConfirmDialog(AuthLoginByUsernameActivity.this, genericReplyData.getMessage(), (dialog, which) -> {
                                sendWechatAuthRequest("WECHAT_AUTH_STATE_LOGIN_AND_DELETE_GUEST_DATA");
                            });

                            return true;
                        }

                        return false;
                    }
                });
    }
}
