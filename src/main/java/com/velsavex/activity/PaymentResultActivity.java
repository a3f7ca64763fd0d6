/*
 * Shows the outcome of a payment, with the theme color and an optional message taken from the
 * intent. Request code 55 selects the success title and text, and 56 selects the failure ones; a
 * supplied message replaces the default text. Confirm and back both finish, with RESULT_OK for 55
 * or -3 for 56. For any other request code no title or text is set, and neither confirm nor back
 * finishes the activity.
 */
package com.velsavex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;

import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.view.ActionButton;
import com.mikepenz.iconics.view.IconicsImageView;

import icepick.State;

public class PaymentResultActivity extends VelsavexActivity {
    IconicsImageView iconIv;
    TextView paymentMessageTv;
    ActionButton confirmButton;
    CardView paymentResultContainer;

    @ColorInt
    @State
    int mThemeColor;
    @State
    String mMessage;

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntentExtras();
        initViews();
        // Runs after initViews, because the views it colors are only bound there.
        applyThemeColor(mThemeColor);
    }

    @Override
    protected void injectDependencies() {

    }

    private void applyThemeColor(int themeColor) {
        confirmButton.setCardBackgroundColor(themeColor);
        iconIv.setColorFilter(themeColor);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        // Without a THEME_COLOR extra, the color falls back to colorAccent.
        mThemeColor = getIntent().getIntExtra("THEME_COLOR", getAppResources().getColor(R.color.colorAccent));
        mMessage = getIntent().getStringExtra("MESSAGE");
    }

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_payment_result);
        ButterKnife.bind(this);

        // A message from the intent wins over the default text. For example, code 56 with MESSAGE
        // "Card declined" shows that message under the failure title.
        if (getRequestCode() == 55) {
            setTitle(R.string.payment_success);
            if (mMessage != null) {
                paymentMessageTv.setText(mMessage);
            } else {
                paymentMessageTv.setText(R.string.payment_success);
            }
        } else if (getRequestCode() == 56) {
            setTitle(R.string.payment_failure);
            if (mMessage != null) {
                paymentMessageTv.setText(mMessage);
            } else {
                paymentMessageTv.setText(R.string.payment_failure);
            }
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    /**
     * Shared by back press and confirm so both give the same result code.
     */
    private void finishWithResult() {
        if (getRequestCode() == 55) {
            setResult(RESULT_OK);
            finish();
        } else if (getRequestCode() == 56) {
            setResult(-3);
            finish();
        }
    }
}
