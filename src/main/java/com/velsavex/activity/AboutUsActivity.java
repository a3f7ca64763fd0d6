/*
 * Reuses TncActivity's setup and injection, but replaces its view setup without calling super so
 * that only the action button and header are hidden.
 */
package com.velsavex.activity;

import android.view.View;

import com.velsavex.MainApplication;

public class AboutUsActivity extends TncActivity {

    @Override
    protected void injectDependencies() {
        super.injectDependencies();
        MainApplication.getAppComponent().inject(this);
    }

    /**
     * init views, headless
     */
    @Override
    protected void initViews() {
        actionBtn.setVisibility(View.GONE);
        headerLayout.setVisibility(View.GONE);
    }
}
