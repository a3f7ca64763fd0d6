/*
 * Collects an order's contact details in a form whose columns follow the cart's product group
 * config, then hands the filled ProductInfoWrapper on to the next screen. The wrapper comes in
 * through the PRODUCT_INFO_WRAPPER extra and pre-fills the columns. On a valid click, saveForm
 * copies the attached columns back into the wrapper, and openNextStep picks the free-of-payment
 * screen or the payment method screen from the previewed charge. When that screen returns one of
 * the watched result codes, this form passes the code and data back to its caller and closes.
 * Subclasses extend addFormColumns and saveForm with columns of their own.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.model.custom.ProductInfoWrapper;
import com.velsavex.util.CartManager;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.FormColumn;
import com.velsavex.view.SafeClickListener;
import com.welrorex.share.dto.mobile.MobileRackProductGroupConfigDto;

import java.math.BigDecimal;
import java.util.Optional;

import javax.inject.Inject;

/**
 * Contact form of a product order (contact person, mobile number, email as the product group asks)
 * before the free-of-payment or payment method step.
 */
public class ProductFormActivity extends FormActivity {

    /**
     * onActivityResult reacts to the result code alone, whichever of these two requests it
     * answers.
     */
    private static final int REQUEST_CODE_PAYMENT_METHOD = 8;
    private static final int REQUEST_CODE_FREE_OF_PAYMENT = 48;

    @Inject
    CartManager cartManager;

    protected ProductInfoWrapper mProductInfoWrapper;

    private FormColumn nameColumn;
    private FormColumn countryCodeColumn;
    private FormColumn phoneColumn;
    private FormColumn emailColumn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The wrapper is read before initViews, so mProductInfoWrapper is set by the time columns
        // are built from its fields.
        readIntentExtras();
        initViews();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // A missing extra yields a new empty wrapper, so the rest of the class reads its fields
        // without a null check on the wrapper itself.
        mProductInfoWrapper = Optional.ofNullable((SerializableWrapper.SerializableHolder) getIntent().getSerializableExtra("PRODUCT_INFO_WRAPPER"))
                .map(holder -> (ProductInfoWrapper) holder.getValue())
                .orElse(new ProductInfoWrapper());
    }

    @Override
    protected void initViews() {
        super.initViews();
        restInfoHeaderLayout.setVisibility(View.GONE);
        applyThemeColor(ContextCompat.getColor(this, R.color.product));
        actionBtn.setText(R.string.next);
        validateAllColumns(false);
    }

    /**
     * Adds the columns before the base registers every column of the form.
     */
    @Override
    protected void resetFormColumns() {
        // nameColumn is only set inside addFormColumns, so null means the columns were never
        // built; later resets reuse them instead of adding them twice.
        if (nameColumn == null) {
            addFormColumns();
        }
        super.resetFormColumns();
    }

    protected void addFormColumns() {
        // A null config shows all four columns; otherwise each group of columns appears only when
        // its flag is set.
        MobileRackProductGroupConfigDto groupConfig = cartManager.getProductGroupConfig();

        // All four columns are created even when they are not added, so saveForm can read each of
        // them; textOf treats a column with no parent as empty.
        nameColumn = createColumn(getString(R.string.name), InputType.TYPE_CLASS_TEXT, mProductInfoWrapper.name);
        countryCodeColumn = createColumn(getString(R.string.country_code), InputType.TYPE_CLASS_PHONE, mProductInfoWrapper.countryCode);
        phoneColumn = createColumn(getString(R.string.phone), InputType.TYPE_CLASS_PHONE, mProductInfoWrapper.mobile);
        emailColumn = createColumn(getString(R.string.email), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, mProductInfoWrapper.email);

        if (groupConfig == null || groupConfig.getHasContactPerson()) {
            addFormView(nameColumn);
        }
        // Country code and phone appear or stay hidden together, under the mobile number flag.
        if (groupConfig == null || groupConfig.getHasMobileNumber()) {
            addFormView(countryCodeColumn);
            addFormView(phoneColumn);
        }
        if (groupConfig == null || groupConfig.getHasEmail()) {
            addFormView(emailColumn);
        }
    }

    protected FormColumn createColumn(String placeHolder, int inputType, String text) {
        FormColumn column = new FormColumn(formLayout.getContext());
        column.setInputPlaceHolder(placeHolder);
        column.setInputType(inputType);
        column.setIconVisible(false);
        // A null wrapper field leaves the column showing its placeholder.
        if (text != null) {
            column.setInputText(text);
        }
        return column;
    }

    @Override
    protected void setupListeners() {
        // A touch on the disabled button still runs validation with true, the same call the click
        // makes.
        actionBtn.setOnDisableTouchUpListener(v -> validateAllColumns(true));
        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The wrapper is saved only after every column validates, and it is saved before
                // openNextStep so the next screen receives the new values.
                if (validateAllColumns(true)) {
                    saveForm();
                    openNextStep();
                }
            }
        });
    }

    /**
     * Copies the columns that are in the form into the wrapper.
     */
    protected void saveForm() {
        mProductInfoWrapper.name = textOf(nameColumn);
        mProductInfoWrapper.countryCode = textOf(countryCodeColumn);
        mProductInfoWrapper.mobile = textOf(phoneColumn);
        mProductInfoWrapper.email = textOf(emailColumn);
    }

    private static String textOf(FormColumn column) {
        // A column that was never added has no parent and yields null, as does empty input. For
        // example, with the email flag off, the wrapper's email becomes null even if it was
        // pre-filled.
        return column != null && column.getParent() != null && !TextUtils.isEmpty(column.getInputText()) ? column.getInputText() : null;
    }

    /**
     * A zero charge needs no payment; any other charge goes on to the payment method.
     */
    protected void openNextStep() {
        // Example: a charge of 0.00 compares equal to zero and goes to the free screen, while a
        // charge of 5, a null charge or a null preview goes to the payment method screen.
        BigDecimal chargePrice = mProductInfoWrapper.productPreview != null ? mProductInfoWrapper.productPreview.getChargePrice() : null;
        Intent intent;
        int requestCode;
        if (chargePrice != null && BigDecimal.ZERO.compareTo(chargePrice) == 0) {
            intent = new Intent(this, ProductFreeOfPaymentActivity.class);
            // Only the free screen receives the product theme color.
            intent.putExtra("THEME_COLOR", ContextCompat.getColor(this, R.color.product));
            requestCode = REQUEST_CODE_FREE_OF_PAYMENT;
        } else {
            intent = new Intent(this, ProductPaymentMethodActivity.class);
            requestCode = REQUEST_CODE_PAYMENT_METHOD;
        }
        intent.putExtra("PRODUCT_INFO_WRAPPER", SerializableWrapper.wrap(mProductInfoWrapper));
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as a cancel, leaves the form open for editing.
        super.onActivityResult(requestCode, resultCode, data);
        // The outcome of the next step closes this form too.
        if (resultCode == RESULT_OK || resultCode == -3 || resultCode == -4) {
            // The next screen's data is passed on unchanged, so the caller sees the same result.
            setResult(resultCode, data);
            setFinishAnimation(R.anim.hold, R.anim.fade_down_out);
            finish();
        }
    }
}
