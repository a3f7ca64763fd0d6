package com.velsavex.activity;

import android.view.View;

import com.velsavex.MainApplication;
import com.velsavex.R;

/**
 * Confirms a product order that needs no payment; the order is then placed by the checkout.
 */
public class ProductFreeOfPaymentActivity extends FreeOfPaymentActivity {

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        restInfoHeaderLayout.setVisibility(View.GONE);
        actionBtn.setText(R.string.confirm);
    }

    @Override
    protected void onActionClicked() {
        setResult(RESULT_OK);
        setFinishAnimation(R.anim.hold, R.anim.fade_down_out);
        finish();
    }
}
