package com.velsavex.activity;

import android.view.View;

import com.velsavex.R;

/**
 * Contact details from Settings, shown as HTML without a header or button, like AboutUsActivity.
 */
public class ContactUsActivity extends TncActivity {

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        mTnc = getString(R.string.contact_us);
        mIsHtml = true;
    }

    @Override
    protected void initViews() {
        actionBtn.setVisibility(View.GONE);
        headerLayout.setVisibility(View.GONE);
    }
}
