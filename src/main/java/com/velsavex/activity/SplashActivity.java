/*
 * Runs the launch screen: it plays a chained logo and ticket animation while, in parallel, it
 * checks the server's minimum version and picks the next screen. The version check started in
 * onCreate leads to navigateAfterSplash. That method chooses between migrating an old-platform
 * session, a campaign page, the startup location dialog, home, login or language selection. Every
 * screen change starts in navigateWhenReady, which holds the intent in pendingIntent until the
 * last ticket animation sets canNavigate. Whichever finishes first, the network or the animation,
 * the screen only leaves after both. Location checks and landing data fetches go through
 * LocationHelper and MainApplication.
 */
package com.velsavex.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.model.UserType;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ListUtils;
import com.velsavex.util.LocationHelper;
import com.velsavex.util.PrefKeys;
import com.velsavex.view.ActionButton;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.GuluUserAuthenticateDto;
import com.welrorex.share.dto.ServerConfigDto;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Hours;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class SplashActivity extends VelsavexActivity {

    /**
     * Preferences of the old platform, read on the auto-login path for SESSION_ID, OPT_OUT,
     * REF_CODE and the device id, and passed to saveAuthentication.
     */
    @Inject @Named("old") PrefKeys oldPrefs;
    @Inject ApiService authService;

    /**
     * Builds the AuthLoginActivity intent with action ACTION_LOGIN_TO_HOME. It is used both when
     * no user or guest is signed in and when the old session fails to verify.
     */
    private Intent createLoginIntent() {
        Intent intent = new Intent(SplashActivity.this, AuthLoginActivity.class);
        intent.setAction("ACTION_LOGIN_TO_HOME");
        return intent;
    }

    /**
     * Last step of the migration path, reached only when verifySession succeeded and a REF_CODE is
     * stored. It exchanges the old session id and device id for a new authentication, with null
     * for the three middle arguments. It stores the payload with saveAuthentication, then hands
     * over to the startup dialog through the permission dispatcher. There is no onFailure override
     * here.
     */
    private void loginWithSavedCredentials() {
        String oldPlatformSessionId = (String) oldPrefs.get(PrefKeys.UserPrefKeys.SESSION_ID);
        String deviceId = oldPrefs.getDeviceId();

        // The request runs on the io scheduler and results come back on the main thread, because
        // the callbacks start activities.
        authService.authenticate(oldPlatformSessionId, null, null, null, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<GuluUserAuthenticateDto>>(this) {
                    @Override public void onSuccess(GenericReplyData<GuluUserAuthenticateDto> result) {
                        ListUtils.saveAuthentication(MainApplication.getInstance(), oldPrefs, appSettings, result.getPayload());
                        SplashActivityPermissionsDispatcher.showStartupDialogWithPermissionCheck(SplashActivity.this);
                    }
                });
    }

    /**
     * Checks that the old-platform session is still valid before migrating. Success with a stored
     * REF_CODE signs in directly, and success without one opens AuthMigrateAccountActivity. Any
     * failure falls back to the login screen.
     */
    private void verifyAccount() {
        String oldPlatformSessionId = (String) oldPrefs.get(PrefKeys.UserPrefKeys.SESSION_ID);
        String deviceId = oldPrefs.getDeviceId();

        authService.verifySession(oldPlatformSessionId, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<String>>(this, false) {
                    @Override public void onSuccess(GenericReplyData<String> result) {
                        String refCodeSet = (String) oldPrefs.get(PrefKeys.UserPrefKeys.REF_CODE);
                        if (!TextUtils.isEmpty(refCodeSet)) {
                            loginWithSavedCredentials();
                        } else {
                            navigateWhenReady(new Intent(SplashActivity.this, AuthMigrateAccountActivity.class));
                        }
                    }

                    @Override public boolean onFailure(GenericReplyData<String> result, int code) {
                        navigateWhenReady(createLoginIntent());
                        return true;
                    }
                });
    }

    /**
     * Migration needs OPT_OUT to be false and a non-empty old session id. For example, OPT_OUT
     * false with an id present gives true, and OPT_OUT true gives false whatever the id. When the
     * result is true, verifyAccount owns navigation and navigateAfterSplash returns at once.
     */
    private boolean tryAutoLogin() {
        Boolean oldOptOut = (Boolean) oldPrefs.get(PrefKeys.UserPrefKeys.OPT_OUT);
        String oldPlatformSessionId = (String) oldPrefs.get(PrefKeys.UserPrefKeys.SESSION_ID);
        boolean migrateFromOldVersion = !oldOptOut && !TextUtils.isEmpty(oldPlatformSessionId);

        if (migrateFromOldVersion) {
            verifyAccount();
        }

        return migrateFromOldVersion;
    }

    @Override
    protected void injectDependencies() {
        // Fills the @Inject fields, including oldPrefs and authService, from the app component.
        MainApplication.getAppComponent().inject(this);
    }

    /**
     * View fields filled by ButterKnife.bind in onCreate from activity_splash.
     */
    FrameLayout splashWelrorexLogoOuterContainer;
    ImageView splashWelrorexLogoBgIv;
    ImageView splashWelrorexLogoIv;
    ImageView gorillaLogoIv;
    ImageView gorillaLogoHeadIv;
    TextView versionTv;
    Guideline ticketTopGuideline;

    /**
     * The eight service tickets; onCreate gathers them into ticketViews.
     */
    ImageView queueEntryIv;
    ImageView reservationEntryIv;
    ImageView appointmentEntryIv;
    ImageView takeawayEntryIv;
    ImageView banquetEntryIv;
    ImageView productEntryIv;
    ImageView cashCouponEntryIv;
    ImageView ecouponEntryIv;

    /**
     * Ticket views in animation order; each index sets that view's start delay in
     * animateTicketsIn.
     */
    private List<View> ticketViews;

    /**
     * Latest destination requested; kept until canNavigate is true, then started and cleared.
     */
    private Intent pendingIntent;
    /**
     * Set only when the last ticket animation of a cycle ends and never reset, so after that every
     * navigateWhenReady call navigates at once.
     */
    private boolean canNavigate = false;

    @Override
    protected boolean usesDefaultTheme() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Binding must come before any view field is touched below.
        ButterKnife.bind(this);

        // Places the ticket guideline where the logo ends after scaleLogoAndMove: logo height,
        // plus its top and bottom margins, plus the search bar's minimum height. For example, a
        // 324 px logo with 40, 24 and 48 px gives a guideline 436 px from the top.
        int logoHeight = calculateLogoHeight(getActivity());
        int logoTopMargin = getAppResources().getDimensionPixelSize(R.dimen.landing_logo_top_margin);
        int logoBottomMargin = getAppResources().getDimensionPixelSize(R.dimen.landing_logo_bottom_margin);
        int searchBarMinHeight = getAppResources().getDimensionPixelSize(R.dimen.landing_search_bar_min_height);
        ticketTopGuideline.setGuidelineBegin(logoHeight + logoTopMargin + logoBottomMargin + searchBarMinHeight);

        // Show tickets
        ticketViews = new ArrayList<>();
        // Order here only sets the order in which the tickets' staggered animations start.
        ticketViews.add(cashCouponEntryIv);
        ticketViews.add(queueEntryIv);
        ticketViews.add(takeawayEntryIv);
        ticketViews.add(productEntryIv);
        ticketViews.add(reservationEntryIv);
        ticketViews.add(appointmentEntryIv);
        ticketViews.add(ecouponEntryIv);
        ticketViews.add(banquetEntryIv);

        // Sizes depend on measured dimensions, so each ticket waits for its first global layout
        // and then removes its listener so the adjustment runs once. Text size is the height times
        // a factor from a string resource. Margins on all four sides are the width times another
        // factor; for example, a 200 px ticket with factor 0.1 gets 20 px.
        for (View ticketView : ticketViews) {
            ticketView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Remove layout listener
                    ticketView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Adjust text size and padding
                    if (ticketView instanceof ActionButton) {
                        ((ActionButton) ticketView).setTextSize2(
                                TypedValue.COMPLEX_UNIT_PX,
                                ticketView.getHeight() * Float.valueOf(getString(R.string.landing_service_icon_size_scale_factor)));
                    }

                    int paddingSize = (int) (ticketView.getWidth() * Float.valueOf(getString(R.string.landing_service_icon_padding_scale_factor)));
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ticketView.getLayoutParams();
                    layoutParams.setMargins(paddingSize, paddingSize, paddingSize, paddingSize);
                }
            });
        }

        // Shows the installed version name through the version_format template.
        versionTv.setText(
                String.format(
                        getString(R.string.version_format),
                        ListUtils.getAppVersionName(this)));

        // Starts the server config request while the animation plays; any navigation it triggers
        // waits in navigateWhenReady.
        checkMinVersion();

        // On API level 21 and lower, the four logo images are inflated with VectorDrawableCompat.
        if (Build.VERSION.SDK_INT <= 21) {
            splashWelrorexLogoBgIv.setImageDrawable(VectorDrawableCompat.create(getAppResources(), R.drawable.ic_splash_gulu_logo_bg, null));
            splashWelrorexLogoIv.setImageDrawable(VectorDrawableCompat.create(getAppResources(), R.drawable.ic_splash_gulu_logo, null));
            gorillaLogoHeadIv.setImageDrawable(VectorDrawableCompat.create(getAppResources(), R.drawable.ic_splash_gorilla_logo_head, null));
            gorillaLogoIv.setImageDrawable(VectorDrawableCompat.create(getAppResources(), R.drawable.ic_splash_gorilla_logo_text, null));
        }

        // Begins the animation chain, whose final step opens navigation.
        startLogoFadeIn();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // LocationHelper is used through static calls, so updates started by requestLocationThenGo
        // are stopped together with the activity.
        LocationHelper.stopLocationUpdates();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes results on to the dispatcher so that calls made with its permission check can
        // continue.
        SplashActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Compares the app's version code with the server's minimum. On success the minimum comes from
     * the fetched config; on a request error it falls back to the minVersion last stored in
     * appSettings. Only a supported version goes on to navigateAfterSplash with the startup dialog
     * allowed; otherwise no destination is set here.
     */
    protected void checkMinVersion() {
        MainApplication.getInstance().fetchServerConfig(false,
                new ApiSubscriber<GenericReplyData<ServerConfigDto>>() {
                    @Override
                    public void onSuccess(GenericReplyData<ServerConfigDto> resp) {
                        String minVersion = resp.getPayload().getMinVersion();
                        if (isVersionSupported(minVersion)) {
                            navigateAfterSplash(true);
                        }
                    }

                    @Override
                    public void onRequestError(String msg, Throwable e) {
                        super.onRequestError(msg, e);
                        String minVersion = (String) appSettings.get(PrefKeys.AppPrefKeys.minVersion);
                        if (isVersionSupported(minVersion)) {
                            navigateAfterSplash(true);
                        }
                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 35, OK records location as enabled and runs the startup dialog again.
        // Cancel records it as disabled, loads landing data without coordinates and goes home.
        // Other codes and results are ignored.
        if (requestCode == 35) {
            if (resultCode == RESULT_OK) {
                appSettings.put(PrefKeys.LOCATION_ENABLED, true);
                SplashActivityPermissionsDispatcher.showStartupDialogWithPermissionCheck(this);
            } else if (resultCode == RESULT_CANCELED) {
                appSettings.put(PrefKeys.LOCATION_ENABLED, false);
                MainApplication.getInstance().fetchLanding(null, null);
                navigateWhenReady(new Intent(this, HomeActivity.class));
            }
        }
    }


    /**
     * Animation helpers
     */

    private void startLogoFadeIn() {
        // Start of the animation chain: gorilla fade-in, head scale, slide down, background
        // fade-in with the version text, welroRex logo slide-in, background fade-out, logo scale,
        // then tickets.
        final Animation fadeInAnimation =
                AnimationUtils.loadAnimation(this, R.anim.splash_gorilla_group_logo_fade_in);
        // Each step's end listener starts the next one, so the chain runs strictly in sequence.
        fadeInAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                startGorillaHeadScale();
            }
        });
        gorillaLogoIv.startAnimation(fadeInAnimation);
    }

    private void startGorillaHeadScale() {
        // The head becomes visible only as its scale begins.
        gorillaLogoHeadIv.setVisibility(View.VISIBLE);

        final Animation scaleAnimation =
                AnimationUtils.loadAnimation(this, R.anim.splash_gorilla_head_scale);
        scaleAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                startLogoSlideDown();
            }
        });
        gorillaLogoHeadIv.startAnimation(scaleAnimation);
    }

    private void startLogoSlideDown() {
        // Moves the gorilla down by the gap between its bottom and the version text's top; for
        // example, bottom 1200 px and top 1800 px gives 600 px. One animation runs on both logo
        // and head so they move together, and fillAfter keeps them at the end position.
        final TranslateAnimation logoSlidDownAnimation = new TranslateAnimation(
                0, 0,
                0, versionTv.getTop() - gorillaLogoIv.getBottom());
        logoSlidDownAnimation.setDuration(250);
        logoSlidDownAnimation.setFillAfter(true);
        logoSlidDownAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Background fade and version text start together.
                startBgFadeIn();
                showVersionText();
            }
        });
        gorillaLogoIv.startAnimation(logoSlidDownAnimation);
        gorillaLogoHeadIv.startAnimation(logoSlidDownAnimation);
    }

    /**
     * The container's top margin is half the background's height, and the logo then slides down
     * from one logo width above its place. For example, a 400 px background gives a 200 px margin,
     * and a 300 px wide logo starts 300 px higher.
     */
    private void startWelrorexLogoSlideIn() {
        // Path to put the welroRex logo
        int welroRexLogoPath = splashWelrorexLogoBgIv.getHeight() / 2;
        // Popping out from behind bg logo
        ((ViewGroup.MarginLayoutParams)splashWelrorexLogoOuterContainer.getLayoutParams()).setMargins(0, welroRexLogoPath, 0, 0);
        // A margin change on the existing params takes effect only after a new layout pass.
        splashWelrorexLogoOuterContainer.requestLayout();
        splashWelrorexLogoOuterContainer.setVisibility(View.VISIBLE);
        // Sliding in from above
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -splashWelrorexLogoIv.getWidth(), 0);
        translateAnimation.setDuration(500);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                fadeOutBackground();
            }
        });
        splashWelrorexLogoIv.startAnimation(translateAnimation);
    }

    /**
     * Shrinks the logo container to calculateLogoHeight and moves its top to the top margin,
     * matching the ticket guideline set in onCreate. Scale is the target height over the current
     * logo height, for example 324 / 648 = 0.5. Pivot Y of 0 keeps the top edge fixed while
     * scaling, and pivot X is set to the centre only once the container has a width.
     */
    private void scaleLogoAndMove() {
        int logoHeight = calculateLogoHeight(getActivity());
        int logoTopMargin = getAppResources().getDimensionPixelOffset(R.dimen.landing_logo_top_margin);
        float scaleValue = (float) logoHeight / (float) splashWelrorexLogoIv.getHeight();
        float pivotX = splashWelrorexLogoOuterContainer.getWidth() / 2f;
        if (pivotX > 0) {
            splashWelrorexLogoOuterContainer.setPivotX(pivotX);
        }
        splashWelrorexLogoOuterContainer.setPivotY(0);
        splashWelrorexLogoOuterContainer.animate()
                .y(logoTopMargin)
                .scaleY(scaleValue)
                .scaleX(scaleValue)
                .setDuration(500)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Tickets start only after the logo has settled.
                        animateTicketsIn();
                    }
                });
    }

    /**
     * Fades the background to transparent over 250 ms, then shrinks and moves the logo.
     */
    private void fadeOutBackground() {
        splashWelrorexLogoBgIv.animate()
                .alpha(0)
                .setDuration(250)
                .withEndAction(this::scaleLogoAndMove)
                .start();
    }

    /**
     * Shows the background and fades it in, with fillAfter keeping it visible, before the logo
     * slides in from behind it.
     */
    private void startBgFadeIn() {
        splashWelrorexLogoBgIv.setVisibility(View.VISIBLE);
        Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_short_fade_in);
        fadeInAnimation.setFillAfter(true);
        fadeInAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                startWelrorexLogoSlideIn();
            }
        });
        splashWelrorexLogoBgIv.startAnimation(fadeInAnimation);
    }

    /**
     * Starts every ticket at once with a delay of 170 ms per index, so with eight tickets the last
     * one begins after 1190 ms. Only the last ticket gets an end listener.
     */
    private void animateTicketsIn() {
        for (int i = 0; i < ticketViews.size(); i++) {
            Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_ticket);

            scaleAnimation.setStartOffset(i * 170);
            if (i == ticketViews.size() - 1) {
                scaleAnimation.setAnimationListener(new AnimationListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Replay the ticket animation until navigation happens
                        new Handler().postDelayed(SplashActivity.this::animateTicketsIn, 300);
                        // From here on navigateWhenReady starts intents immediately, and any
                        // stored destination is started now. Later replays pass the cleared
                        // pendingIntent, which does nothing.
                        canNavigate = true;
                        navigateWhenReady(pendingIntent);
                    }
                });
            }

            final View ticketView = ticketViews.get(i);
            ticketView.setVisibility(View.VISIBLE);
            ticketView.startAnimation(scaleAnimation);
        }
    }

    /**
     * Version text fades in alongside the background.
     */
    private void showVersionText() {
        versionTv.setVisibility(View.VISIBLE);
        Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_short_fade_in);
        versionTv.startAnimation(fadeInAnimation);
    }


    /**
     * Loads landing data without coordinates, then heads home through the navigation gate.
     */
    public void goHome() {
        MainApplication.getInstance().fetchLanding(null, null);
        navigateWhenReady(new Intent(this, HomeActivity.class));
    }

    /**
     * Due only when LOCATION_ENABLED is set and more than 23 whole hours have passed since
     * LAST_LOCATION_PROMPT_TIME. Because toStandardHours truncates, 23 h 59 min is not due but 24
     * h is. When due, the prompt time is reset to now, so the next prompt waits at least another
     * 24 hours.
     */
    public void showStartupDialog() {
        DateTime start = new DateTime(((Long) appSettings.get(PrefKeys.LAST_LOCATION_PROMPT_TIME)).longValue());
        DateTime end = new DateTime();
        Duration timePassed = new Duration(start, end);
        boolean isDue = (Boolean) appSettings.get(PrefKeys.LOCATION_ENABLED)  &&
                timePassed.toStandardHours().isGreaterThan(Hours.hours(23));

        if (isDue) {
            appSettings.put(PrefKeys.LAST_LOCATION_PROMPT_TIME, System.currentTimeMillis());
        }

        final boolean isDueFinal = isDue;

        // shouldShowPrompt reports isDue. Granted settings lead through the dispatcher to
        // requestLocationThenGo(true). Denial goes home without coordinates only when no prompt
        // was due.
        LocationHelper.checkLocationSettings(this, new  LocationHelper.PermissionCallback() {
            @Override
            public boolean shouldShowPrompt() {
                return isDueFinal;
            }

            @Override
            public void onGranted() {
                SplashActivityPermissionsDispatcher.requestLocationThenGoWithPermissionCheck(SplashActivity.this, true);
            }

            @Override
            public void onDenied() {
                if (!isDueFinal) {
                    MainApplication.getInstance().fetchLanding(null, null);
                    navigateWhenReady(new Intent(SplashActivity.this, HomeActivity.class));
                }
            }
        });
    }

    // Stores the intent and starts it once the splash animation allows navigation
    private void navigateWhenReady(Intent intent) {
        // Always overwrites pendingIntent, so while navigation is closed the latest request wins.
        pendingIntent = intent;
        if (canNavigate &&
                pendingIntent != null &&
                !isFinishing()) {
            // Transitions are set to none here and, for HomeActivity, once more with
            // overridePendingTransition.
            startActivityWithAnimation(pendingIntent, R.anim.none, R.anim.none);
            if (pendingIntent.getComponent() != null &&
                    HomeActivity.class.getName().equals(intent.getComponent().getClassName())) {
                overridePendingTransition(R.anim.none, R.anim.none);
            }
            // Cleared so that replayed ticket cycles, which pass pendingIntent again, do not start
            // the destination a second time.
            pendingIntent = null;
            // The splash finishes 300 ms after the new screen is started.
            new Handler().postDelayed(this::finish, 300);
        }
    }

    /**
     * Migration is tried first. A USER with an available campaign and a non-empty campaign URL
     * gets the campaign web view. Other users and guests get the startup dialog when
     * askStartupDialog is true, otherwise home.
     */
    protected void navigateAfterSplash(boolean askStartupDialog) {
        if (tryAutoLogin()) {
            return;
        }

        if (userManager.getUserType() == UserType.USER || userManager.getUserType() == UserType.GUEST) {

            boolean showCampaignPage = (Boolean) appSettings.get(PrefKeys.AppPrefKeys.campaignAvailable);
            String endpoint = (String) appSettings.get(PrefKeys.AppPrefKeys.campaignLandingUrl);

            if (showCampaignPage && userManager.getUserType() == UserType.USER && !TextUtils.isEmpty(endpoint)) {
                Intent intent = new Intent(getActivity(), CampaignWebViewActivity.class);
                intent.putExtra("URL", endpoint);
                navigateWhenReady(intent);
            } else {
                // Show the startup dialog first if requested
                if (askStartupDialog) {
                    SplashActivityPermissionsDispatcher.showStartupDialogWithPermissionCheck(SplashActivity.this);
                } else {
                    navigateWhenReady(new Intent(this, HomeActivity.class));
                }
            }

        // Not a user or guest: go to login if a language is set, else choose a language first
        } else if (appSettings.get(PrefKeys.LANGUAGE) != null) {
            navigateWhenReady(createLoginIntent());
        } else {
            navigateWhenReady(new Intent(SplashActivity.this, LanguageActivity.class));
        }
    }

    /**
     * Stops any earlier updates before requesting a location. Both outcomes load landing data,
     * with coordinates on success and nulls on failure, and go home when goToHome is true.
     */
    public void requestLocationThenGo(final boolean goToHome) {
        LocationHelper.stopLocationUpdates();
        LocationHelper.requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onLocationReceived(Location location) {
                MainApplication.getInstance().fetchLanding(location.getLatitude(), location.getLongitude());
                if (goToHome) {
                    navigateWhenReady(new Intent(SplashActivity.this, HomeActivity.class));
                }
            }

            @Override
            public void onLocationFailed() {
                MainApplication.getInstance().fetchLanding(null, null);
                if (goToHome) {
                    navigateWhenReady(new Intent(SplashActivity.this, HomeActivity.class));
                }
            }
        });
    }

    /**
     * The logo height is the smaller of the screen height and the screen width, each scaled by a
     * string-resource factor. For example, factors 0.2 and 0.3 on a 2000 x 1080 screen give
     * min(400, 324) = 324 px. A null activity gives 0.
     */
    public static int calculateLogoHeight(Activity activity) {
        if (activity != null) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            int screenHeight = display.getHeight();
            int screenWidth = display.getWidth();

            int bgHeight = (int) (screenHeight * Float.valueOf(activity.getString(R.string.landing_logo_height_scale_factor)));
            return Math.min(bgHeight, (int) (screenWidth * Float.valueOf(activity.getString(R.string.landing_logo_width_scale_factor))));
        }
        return 0;
    }

    /**
     * True when the local minVersion, which holds the app's own version code, is at least the
     * parsed value; for example, code 120 against "115" passes. A null or non-numeric value fails
     * to parse, is logged, and counts as unsupported.
     */
    private boolean isVersionSupported(String capableVersion) {
        int minVersion = ListUtils.getAppVersionCode(SplashActivity.this);
        try {
            if (minVersion >= Integer.parseInt(capableVersion)) {
                return true;
            }
        } catch (Exception e) {
            Log.d("Error", "ServerConfig config version format invalid");
        }
        return false;

    }

    /**
     * Empty start and repeat callbacks leave only onAnimationEnd for each animation step to
     * supply.
     */
    private abstract class AnimationListenerAdapter implements Animation.AnimationListener {
        @Override
        public void onAnimationRepeat(Animation animation) {}

        @Override
        public void onAnimationStart(Animation animation) {}
    }
}
