/*
 * Base fragment that keeps a theme color, a title and two icon strings across state saves through
 * Icepick, and declares injected service fields for subclasses. It also gives helpers for ending
 * Rx subscriptions and for guarded EventBus registration. onCreate calls injectDependencies before
 * the superclass, and state is restored from the bundle in both onCreate and onActivityCreated.
 * startActivity and startActivityForResult are overridden so that every launch from a subclass
 * gets a fade-left transition on the host activity.
 */
package com.velsavex.fragment.base;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.AnimRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.util.Analytics;
import com.velsavex.util.CacheCleaner;
import com.velsavex.util.ConfirmDialog;
import com.velsavex.util.PrefKeys;

import icepick.Icepick;
import icepick.State;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

public class BaseFragment extends Fragment {
    @ColorInt
    @State
    int mThemeColor;

    @State
    String mFragmentTitle;

    @State
    String mIconSvg;

    @State
    String mCheckedIconSvg;

    @Inject
    public PrefKeys appSettings;

    @Inject
    public CacheCleaner userManager;

    @Inject
    public Analytics analytics;

    @Inject
    public ConfirmDialog confirmDialog;

    /**
     * Fills the subclass's @Inject fields; called at the start of onCreate.
     */
    protected void injectDependencies() {}

    /**
     * Receives the host activity's new intents when the fragment is an IntentHandler.
     */
    public void handleNewIntent(Intent intent) {}

    /**
     * Opens the sign-in screen over the host activity, as VelsavexActivity does for a guest.
     */
    public void navigateToGuestLogin(int requestCode) {
        if (getActivity() instanceof VelsavexActivity) {
            ((VelsavexActivity) getActivity()).navigateToGuestLogin(requestCode);
        }
    }

    /**
     * Ends a running subscription; true when the subscription is null or no longer running, so
     * the caller may clear its field.
     */
    public boolean unsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        return subscription == null || subscription.isUnsubscribed();
    }

    public void registerEventBus(EventBus bus, Object subscriber) {
        // EventBus throws if the same subscriber is registered twice, so the isRegistered check
        // makes repeated calls, for example on every onStart, do nothing after the first.
        if (bus != null && !bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public void unregisterEventBus(EventBus bus, Object subscriber) {
        // Mirrors registerEventBus, so calling this twice, or before any registration, does
        // nothing.
        if (bus != null && bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public void setThemeColor(@ColorInt int color) {
        mThemeColor = color;
    }

    public void setCheckedIconSvg(String svg) {
        mCheckedIconSvg = svg;
    }

    public void setFragmentTitle(String mFragmentTitle) {
        this.mFragmentTitle = mFragmentTitle;
    }

    public void setIconSvg(String mIconSvg) {
        this.mIconSvg = mIconSvg;
    }

    public String getCheckedIconSvg() {
        return mCheckedIconSvg;
    }

    public String getFragmentTitle() {
        return mFragmentTitle;
    }

    public String getIconSvg() {
        return mIconSvg;
    }

    public Resources getAppResources() {
        Resources resources = null;
        // getResources needs an attached context and throws when the fragment is detached; any
        // exception is caught here and the application's resources are used instead.
        try {
            resources = getResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resources == null) {
            resources = MainApplication.getInstance().getResources();
        }

        return resources;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs with the same bundle that onCreate already applied, so values assigned to these
        // fields between onCreate and this point, for example in onCreateView, are replaced by the
        // saved ones.
        if (savedInstanceState != null) {
            Icepick.restoreInstanceState(this, savedInstanceState);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection comes before super.onCreate so a subclass's @Inject fields are set before any
        // Fragment setup or state restore reads them.
        injectDependencies();
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            Icepick.restoreInstanceState(this, savedInstanceState);
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Icepick writes its entries into the same outState before the superclass adds the
        // Fragment's own state.
        Icepick.saveInstanceState(this, outState);
        super.onSaveInstanceState(outState);
    }

    @ColorInt
    public int getThemeColor() {
        return mThemeColor;
    }

    public void prepareIntent(Intent intent) {
        //noop
    }

    @Override
    public void startActivity(Intent intent) {
        // Routes through startActivityWithAnimation, which calls super.startActivity; calling
        // this.startActivity there would loop back into this override.
        startActivityWithAnimation(intent, R.anim.fade_left_in, R.anim.fade_left_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        startActivityForResultWithTransition(intent, requestCode, R.anim.fade_left_in, R.anim.fade_left_out);
    }

    public void openActivity(Class<?> cls) {
        // Goes through the overridden startActivity, so it also gets the fade-left transition.
        startActivity(new Intent(getActivity(), cls));
    }


    public void startActivityWithAnimation(final Intent intent, @AnimRes final int enterAnim, @AnimRes final int exitAnim) {
        super.startActivity(intent);
        // The transition is applied right after the launch, and only while a host activity exists;
        // when detached, the activity starts with the default animation.
        if (getActivity() != null) {
            getActivity().overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public void startActivityForResultWithTransition(final Intent intent, final int requestCode, @AnimRes final int enterAnim, @AnimRes final int exitAnim) {
        // Same order as startActivityWithAnimation: the super launch avoids re-entering the
        // override, then the transition is applied when an activity is attached.
        super.startActivityForResult(intent, requestCode);
        if (getActivity() != null) {
            getActivity().overridePendingTransition(enterAnim, exitAnim);
        }
    }
}
