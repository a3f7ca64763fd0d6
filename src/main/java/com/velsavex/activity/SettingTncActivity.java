/*
 * Reuses the parent terms screen to show a terms or privacy page. It injects the parent's
 * dependencies and then its own. Its initViews does not call the parent's version; it only hides
 * the action button, bottom layout and header.
 */
package com.velsavex.activity;

import android.view.View;

import com.velsavex.MainApplication;

public class SettingTncActivity extends TncActivity {


    @Override
    protected void injectDependencies() {
        super.injectDependencies();
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void initViews() {
        actionBtn.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        headerLayout.setVisibility(View.GONE);
    }

}
