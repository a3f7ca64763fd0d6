/*
 * Base class for the app's screens. In onCreate it applies the app theme, restores the @State
 * fields and lets the launching intent override the request code, action and finish animation. It
 * then has the subclass inject dependencies, sets up the action bar and registers on the event
 * bus, which onDestroy undoes. Its overrides of startActivity, startActivityForResult and finish
 * apply the default fade transitions and pass REQUEST_CODE on to the next screen. While registered
 * it reacts to bus events on the main thread by opening screens, showing update dialogs or loading
 * a transition ad, with ads rate-limited through stored timestamps.
 */
package com.velsavex.activity.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.ActionListActivity;
import com.velsavex.activity.AuthLoginActivity;
import com.velsavex.activity.HomeActivity;
import com.velsavex.activity.PhoneActivity;
import com.velsavex.event.ActionListEvent;
import com.velsavex.event.AppMemberInactiveEvent;
import com.velsavex.event.AppUpdateEvent;
import com.velsavex.event.TransitionAdEvent;
import com.velsavex.fragment.base.BaseFragment;
import com.velsavex.fragment.base.IntentHandler;
import com.velsavex.model.UserType;
import com.velsavex.util.Analytics;
import com.velsavex.util.CacheCleaner;
import com.velsavex.util.ConfirmDialog;
import com.velsavex.util.PrefKeys;
import com.elmefen.AdControl;
import com.elmefen.mraid.MRAIDInterstitialActivity;

import icepick.Icepick;
import icepick.State;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

public abstract class VelsavexActivity extends AppCompatActivity {

    /**
     * Enter and exit animation pair, in the order overridePendingTransition takes them, used by
     * finish when nothing else is set.
     */
    public static final int[] FADE_RIGHT_ANIMATIONS = new int[]{R.anim.fade_right_in, R.anim.fade_right_out};

    @State boolean isOverrideStartActivityTransition = true;
    @State boolean isOverrideFinishActivityTransition = true;
    /**
     * Stays -1 unless restored state or a REQUEST_CODE extra supplies a value.
     */
    @State public int requestCode = -1;
    @State public String actionCode = null;
    /**
     * Starts out pointing at the shared constant, so setFinishAnimation assigns a new array
     * instead of writing into this one.
     */
    @State public int[] finishAnimation = FADE_RIGHT_ANIMATIONS;

    /**
     * Drives the press-back-twice-to-quit check at the task root; it is reset two seconds after
     * the first press.
     */
    private boolean firstBackPress = true;

    private boolean useDefaultTheme = true;

    @Inject @Nullable @Named("test")
    public PrefKeys testPreferences;

    @Inject
    public PrefKeys appSettings;

    @Inject
    public Analytics analytics;

    @Inject
    public ConfirmDialog confirmDialog;

    @Inject
    @Named("DEFAULT_EVENT_BUS")
    public EventBus eventBus;

    @Inject
    public CacheCleaner userManager;

    /**
     * The plain store of the app's earlier versions, read when migrating a sign-in.
     */
    @Inject
    @Named("old")
    public PrefKeys userStore;

    public int getRequestCode() {
        return requestCode;
    }

    public String getIntentAction() {
        return this.actionCode;
    }

    public VelsavexActivity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    public Resources getAppResources() {
        return getResources();
    }

    public UserType getUserType() {
        return userManager.getUserType();
    }

    protected boolean isActionBarEnabled() {
        return true;
    }

    protected boolean usesEventBus() {
        return true;
    }

    /**
     * False keeps the theme the manifest gives the activity instead of the app theme.
     */
    protected boolean usesDefaultTheme() {
        return useDefaultTheme;
    }

    /**
     * Takes effect only when called before super.onCreate.
     */
    public void setUseDefaultTheme(boolean useDefaultTheme) {
        this.useDefaultTheme = useDefaultTheme;
    }

    /**
     * The crazy ad's gate: at least crazyAdLimitSecond seconds since the last one was requested.
     * Without a stored limit the ad is not held back.
     */
    protected boolean shouldShowAd() {
        Integer limitSeconds = appSettings.get(PrefKeys.AppPrefKeys.crazyAdLimitSecond);
        Long lastAdShowTime = asLongOrNull(appSettings.get(PrefKeys.LAST_AD_SHOWN_TIME));
        // The limit is multiplied as a long so a large limit cannot overflow. Example: with a
        // limit of 30 and the last request 10000 ms ago, 10000 > 30000 is false, so no ad is
        // shown. A stored time that is not a Long counts as missing.
        return limitSeconds == null || lastAdShowTime == null
                || System.currentTimeMillis() - lastAdShowTime > limitSeconds * 1000L;
    }

    protected boolean shouldShowTransitionAd() {
        if (appSettings != null) {
            // An interval of -1 turns the wait off, so the method returns true.
            int transitionAdDelay = appSettings.get(PrefKeys.transitionAdInterval);
            // A missing or non-Long timestamp becomes 0, so the elapsed time is the whole epoch
            // time and any positive interval has passed. Example: interval 60 and the last ad 30 s
            // ago gives 30000 > 60000, which is false, so no ad.
            long lastAdShowTime = Optional.ofNullable(appSettings).map(VelsavexActivity::readLastAdTimestamp).
                    map(VelsavexActivity::asLongOrNull).orElse(0L);

            return System.currentTimeMillis() - lastAdShowTime > transitionAdDelay * 1000 || transitionAdDelay == -1;
        }
        return false;
    }

    public void startActivityWithAnimation(Intent intent, int startActivityEnterAnim, int startActivityExitAnim) {
        // Goes to the superclass directly, so the interstitial check and default fade in this
        // class's startActivity are skipped, and the given pair is applied whatever the override
        // flag says.
        super.startActivity(intent);
        getActivity().overridePendingTransition(startActivityEnterAnim, startActivityExitAnim);
    }

    public void startActivityForResultWithTransition(Intent intent, int requestCode, int startActivityEnterAnim, int startActivityExitAnim) {
        // Calls the superclass version directly, so this class's fade-left pair is skipped; the
        // given pair is used only while the start override flag is on.
        intent.putExtra("REQUEST_CODE", requestCode);
        super.startActivityForResult(intent, requestCode);
        if (isOverrideStartActivityTransition) {
            overridePendingTransition(startActivityEnterAnim, startActivityExitAnim);
        }
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void unsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public void registerEventBus(EventBus bus, Object subscriber) {
        if (bus != null && !bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public void unregisterEventBus(EventBus bus, Object subscriber) {
        if (bus != null && bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public void setFinishAnimation(int in, int out) {
        // A fresh array keeps the shared FADE_RIGHT_ANIMATIONS constant untouched; it is saved
        // with the state and used by finish.
        this.finishAnimation = new int[] {in, out};
    }

    public void navigateToGuestLogin(int requestCode) {
        Intent intent = new Intent(this, AuthLoginActivity.class);
        intent.putExtra("LOGIN_FROM_GUEST", true);
        // A VelsavexActivity reads this extra in onCreate, so a login screen that extends it
        // closes by fading down over a held screen, the reverse of how it opens.
        intent.putExtra("FINISH_ANIMATION", new int[] {R.anim.hold, R.anim.fade_down_out});
        startActivityForResultWithTransition(intent, requestCode, R.anim.fade_up_in, R.anim.hold);
    }

    public void setOverrideFinishTransition(boolean doOverride) {
        this.isOverrideFinishActivityTransition = doOverride;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Called once from onCreate after the intent extras are read and before the action bar and bus
     * setup, which need the injected fields.
     */
    protected abstract void injectDependencies();

    @Override
    public void onBackPressed() {
        boolean canBeCancelled = getIntent().getBooleanExtra("CANCELABLE", true);
        // Screens started with CANCELABLE false ignore the back key entirely.
        if (!canBeCancelled) return;
        boolean launchFromNotification = getIntent().getBooleanExtra("FROM_NOTIFICATION", false);
        boolean launchFromDeepLink = getIntent().getBooleanExtra("FROM_DEEP_LINK", false);
        // A root screen opened from a notification or deep link goes to HomeActivity instead of
        // leaving the app, and it never shows the quit prompt. Otherwise, at the task root, a
        // second press within two seconds of the toast falls through to the normal back handling.
        // Example: a press at 0 s shows the toast, and a press at 1.5 s closes the screen.
        if (isTaskRoot() && (launchFromNotification || launchFromDeepLink)) {
            openActivity(HomeActivity.class);
            finish();
        } else if (isTaskRoot() && firstBackPress) {
            Toast.makeText(this, R.string.msg_quit_app_confirm, Toast.LENGTH_SHORT).show();
            firstBackPress = false;
            new Handler().postDelayed(this::resetBackPressFlag, 2000);
        } else {
            super.onBackPressed();
        }
    }

    private void resetBackPressFlag() {
        firstBackPress = true;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme must be set before super.onCreate builds the window, which is why
        // setUseDefaultTheme only works before that call.
        if (usesDefaultTheme()) {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        Icepick.restoreInstanceState(this, savedInstanceState);

        // Intent values are applied after the restore, so a REQUEST_CODE extra, a non-null action
        // or a FINISH_ANIMATION extra takes precedence over the saved one; when one is absent, the
        // restored or initial value stays.
        requestCode = getIntent().getIntExtra("REQUEST_CODE", requestCode);
        actionCode = Optional.ofNullable(getIntent().getAction()).orElse(actionCode);
        finishAnimation = Optional.ofNullable(getIntent()).map(VelsavexActivity::readFinishAnimation).orElse(finishAnimation);

        // Fills the @Inject fields before any subclass code runs; the extras are read already.
        injectDependencies();
        if (isActionBarEnabled()) {
            setupCancelableActionBar();
        }

        // Registers only when the subclass opts in and injection supplied a bus; the isRegistered
        // check avoids a second registration.
        if (usesEventBus() && eventBus != null && !eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen logs the screen again.
        trackScreen();
    }

    protected void trackScreen() {
        if (analytics != null) {
            analytics.logScreen(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here means a screen stays subscribed while it sits in the back stack, so
        // each such screen also receives main-thread events.
        if (usesEventBus() && eventBus != null && eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Empty hook; nothing in this class calls it.
     */
    protected void onLoadData() {}

    /**
     * Reads the launching intent's extras; subclasses call it from onCreate before initViews.
     */
    protected void readIntentExtras() {}

    /**
     * Sets the content view and binds the views; subclasses call it from onCreate.
     */
    protected void initViews() {}

    /**
     * Picks the screen's theme colour; subclasses call it from onCreate before initViews.
     */
    protected void loadThemeColor() {}

    @Override
    public void finish() {
        super.finish();
        if (isOverrideFinishActivityTransition) {
            // Applied after super.finish; the pair comes from the FINISH_ANIMATION extra, restored
            // state, setFinishAnimation or the fade-right default.
            overridePendingTransition(finishAnimation[0], finishAnimation[1]);
        }
    }

    /**
     * Replacing the positive button's own click listener once the dialog is shown skips the
     * AlertDialog's automatic dismiss, so the forced-update dialog stays up after the store opens.
     * The market URI is tried first, and the web store URL is used when no app can handle it.
     */
    private void setOpenStoreOnClick(DialogInterface dialogInterface) {
        Button positiveButton = ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
    }

    /**
     * Empty hook; nothing in this class calls it.
     */
    protected void onAfterViewsReady() {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionListEventReceived(ActionListEvent event) {
        Intent intent = new Intent(this, ActionListActivity.class);
        // With REORDER_TO_FRONT an existing ActionListActivity is brought forward instead of
        // stacking a new one, even when several registered screens each handle the event.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppMemberInactiveEventReceived(AppMemberInactiveEvent event) {
        Intent intent = new Intent(this, PhoneActivity.class);
        // A VelsavexActivity copies the intent action into actionCode in onCreate, so the phone
        // screen sees this value there.
        intent.setAction("ACTION_SET_PHONE");
        startActivity(intent);
    }

    private void onRecommendUpdateClicked(DialogInterface dialogInterface, int which) {
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Being sticky, an event posted earlier is delivered again when a screen registers. A forced
     * update therefore stays, and every new screen shows its dialog again, while a recommended
     * update records the offered version and removes the sticky event so it is shown once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAppUpdateEventReceived(AppUpdateEvent event) {
        String title = getString(R.string.version_update);
        String message = getString(R.string.msg_force_update);
        String confirm= getString(R.string.confirm);
        String dismiss = getString(R.string.skip_temporarily);
        switch (event.getType()) {
            case FORCE_UPDATE:
                Dialog dialog = confirmDialog.createDialog(this, title, message, confirm, dismiss, false, null, null, false);
                dialog.setOnShowListener(this::setOpenStoreOnClick);
                dialog.show();
                break;
            case RECOMMEND_UPDATE:
                confirmDialog.show(this, title, message, confirm, dismiss, true, this::onRecommendUpdateClicked, null, true);
                appSettings.put(PrefKeys.ignoredVersion, event.getAppVersion());
                eventBus.removeStickyEvent(event);
                break;
        }
    }

    private static Object readLastAdTimestamp(PrefKeys preferences) {
        return preferences.get(PrefKeys.lastTransitionAdTime);
    }

    /**
     * Maps any stored value that is not a Long, including null, to null.
     */
    private static Long asLongOrNull(Object value) {
        return (value instanceof Long)? (Long) value : null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransitionAdEventReceived(TransitionAdEvent event) {
        String sid = appSettings.get(PrefKeys.AppPrefKeys.transitionAdSid);
        // Needs both the interval gate and a non-empty sid. The time is stored when the ad is
        // requested, not when it appears, and load failures are ignored.
        if (shouldShowTransitionAd() && !TextUtils.isEmpty(sid)) {
            AdControl adControl = new AdControl(this);
            adControl.setOnPMAdListener(new AdControl.OnPMAdListener() {
                @Override
                public void onAdLoadCompleted() {
                    adControl.showAd();
                }

                @Override
                public void onFailedToLoad(Exception e) {

                }

                @Override
                public void onFeedCompleted() {

                }

                @Override
                public void onBrowserClosed() {

                }
            });
            adControl.setSID(sid);
            appSettings.put(PrefKeys.lastTransitionAdTime, System.currentTimeMillis());
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // An interstitial is recognised by the target component's class name; when the application
        // refuses it, the start is dropped without notice.
        boolean isInterStitialAd = intent.getComponent() != null && MRAIDInterstitialActivity.class.getName().equals(intent.getComponent().getClassName());
        if (isInterStitialAd && !((MainApplication) getApplication()).canShowInterstitialAd()) {
            return;
        }
        super.startActivity(intent);
        // Interstitials always slide up from the bottom, while other screens fade left only while
        // the start override flag is on.
        if (isInterStitialAd) {
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
        } else if (isOverrideStartActivityTransition){
            overridePendingTransition(R.anim.fade_left_in, R.anim.fade_left_out);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // A started VelsavexActivity reads this extra into its requestCode in onCreate.
        intent.putExtra("REQUEST_CODE", requestCode);
        super.startActivityForResult(intent, requestCode);
        if (isOverrideStartActivityTransition) {
            overridePendingTransition(R.anim.fade_left_in, R.anim.fade_left_out);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        // no-op
    }

    private static int[] readFinishAnimation(Intent intent) {
        // Returns null when the extra is absent, which lets the Optional in onCreate fall back to
        // the current value.
        return intent.getIntArrayExtra("FINISH_ANIMATION");
    }

    private static List<Fragment> nullIfEmpty(List<Fragment> list) {
        // Turns an empty list into null, so the Optional in propagateIntentToFragments ends up
        // empty.
        return list.isEmpty()? null : list;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (getSupportFragmentManager() != null) {
            // propagate new intent to fragments
            propagateIntentToFragments(intent, getSupportFragmentManager().getFragments());
        }
    }

    /**
     * Walks the fragment tree depth-first, but only IntentHandler fragments get the intent and
     * have their child fragments visited; children of other fragments are not reached.
     */
    private static void propagateIntentToFragments(Intent intent, List<Fragment> fragmentList) {
        Optional<List<Fragment>> optionalFragments = Optional.ofNullable(fragmentList).map(VelsavexActivity::nullIfEmpty);
        if (optionalFragments.isPresent()) {
            for (Fragment fragment : optionalFragments.get()) {
                if (fragment != null && fragment instanceof IntentHandler) {
                    ((BaseFragment) fragment).handleNewIntent(intent);
                    propagateIntentToFragments(intent, fragment.getChildFragmentManager().getFragments());
                }
            }
        }
    }

    protected void setupCancelableActionBar() {
        if (getSupportActionBar() != null) {
            // The up arrow is shown only for cancelable screens, matching onBackPressed; an
            // elevation of zero removes the bar's shadow.
            boolean showBackButton = getIntent().getBooleanExtra("CANCELABLE", true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(showBackButton);
            getSupportActionBar().setElevation(0.0F);
        }
    }
}
