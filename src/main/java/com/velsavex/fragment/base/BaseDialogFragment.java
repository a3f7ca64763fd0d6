package com.velsavex.fragment.base;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.velsavex.MainApplication;

import icepick.Icepick;

import rx.Subscription;

/**
 * Base for the app's dialog fragments: injects the subclass before it is created and keeps its
 * @State fields across recreation through Icepick.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract void injectDependencies();

    /**
     * The fragment's resources, or the application's while the fragment has no context.
     */
    public Resources getAppResources() {
        return isAdded() ? getResources() : MainApplication.getInstance().getResources();
    }

    public void unsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        injectDependencies();
        super.onCreate(savedInstanceState);
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }
}
