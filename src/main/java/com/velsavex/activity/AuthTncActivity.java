/*
 * Terms-and-conditions screen for the auth flow that reuses TncActivity as-is, except that
 * initViews hides the header layout.
 */
package com.velsavex.activity;

import android.os.Bundle;
import android.view.View;

public class AuthTncActivity extends TncActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Hidden only after the parent's view setup has run.
        headerLayout.setVisibility(View.GONE);
    }
}
