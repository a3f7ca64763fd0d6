/*
 * Collects a banquet request's contact details on a form and hands them to BanquetTncActivity
 * inside a BanquetInfoWrapper. onCreate runs readIntentExtras first, which settles the wrapper and
 * the restaurant, and then showBanquetInfo copies wrapper values into the columns. That order
 * matters because showBanquetInfo dereferences both the wrapper and the column fields. The type
 * and country-code pickers write into the wrapper or a column tag as soon as a value is picked,
 * and Next copies the typed fields and starts the terms screen with request code 6. Results OK, -3
 * or -4 from that screen are passed on, and the form then closes.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.PopupMenu;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.model.custom.BanquetInfoWrapper;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.FormColumn;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.svg_font_typeface_library.SvgFont;

import icepick.State;

import java.util.Optional;

import org.joda.time.DateTime;

/**
 * Banquet request form: shows the chosen date, session and table count, and takes the banquet
 * type, contact name, phone and remarks into the BanquetInfoWrapper before the terms screen.
 */
public class BanquetFormActivity extends FormActivity {

    /**
     * Kept across recreation by the Icepick saver. readIntentExtras falls back to this field's
     * current value when the intent carries no wrapper, so a restored value is kept.
     */
    @State
    BanquetInfoWrapper mBanquetInfoWrapper;

    private FormColumn dateColumn;
    private FormColumn tableColumn;
    private FormColumn typeColumn;
    private FormColumn nameColumn;
    /**
     * Its text holds the "+" form for display, and its view tag holds the bare code that Next
     * copies into the wrapper.
     */
    private FormColumn countryCodeColumn;
    private FormColumn phoneColumn;
    private FormColumn remarksColumn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();
        setTitle(getString(R.string.banquet));
        setAutoShowWarningMessage(false);
        applyThemeColor(getAppResources().getColor(R.color.banquet));
        headerTitleTv.setText(getString(R.string.banquet_apply));
        // mRestaurant may have been filled from the wrapper in readIntentExtras, so this can bind
        // even when the intent had no restaurant.
        if (mRestaurant != null) {
            bindRestaurant(mRestaurant);
        }
        showBanquetInfo();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // The wrapper arrives inside a SerializableWrapper holder. If there is no holder, or the
        // holder's value is null, the current field is kept; if that is null as well, an empty
        // wrapper is created below.
        BanquetInfoWrapper wrapper = Optional.ofNullable((SerializableWrapper.SerializableHolder) getIntent().getSerializableExtra("EXTRA_BANQUET_INFO_WRAPPER"))
                .map(holder -> (BanquetInfoWrapper) holder.getValue())
                .orElse(mBanquetInfoWrapper);
        if (wrapper != null) {
            mBanquetInfoWrapper = wrapper;
        } else {
            mBanquetInfoWrapper = new BanquetInfoWrapper();
        }
        // Copies the restaurant in whichever direction is missing: an empty wrapper slot takes
        // mRestaurant, otherwise a null mRestaurant takes the wrapper's. When both are set,
        // neither is changed, even if they differ.
        if (mBanquetInfoWrapper.restaurant == null) {
            mBanquetInfoWrapper.restaurant = mRestaurant;
        } else if (mRestaurant == null) {
            mRestaurant = mBanquetInfoWrapper.restaurant;
        }
    }

    @Override
    protected void resetFormColumns() {
        // The date and table columns are read-only and are only ever filled by showBanquetInfo.
        dateColumn = new FormColumn(formLayout.getContext());
        dateColumn.setIconSvg(SvgFont.Icon.svg_calendar.getName());
        dateColumn.setEditable(false);
        dateColumn.setRequired(false);
        addFormView(dateColumn);

        tableColumn = new FormColumn(formLayout.getContext());
        tableColumn.setIconSvg(SvgFont.Icon.svg_table.getName());
        tableColumn.setEditable(false);
        tableColumn.setRequired(false);
        addFormView(tableColumn);

        typeColumn = new FormColumn(formLayout.getContext());
        typeColumn.setIconSvg(SvgFont.Icon.svg_banquet.getName());
        typeColumn.setInputPlaceHolder(getString(R.string.banquet_type));
        typeColumn.setEditable(false);
        typeColumn.setRequired(false);
        // The type column is not editable, so the popup is the only way to set a type.
        typeColumn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Item ids are indexes into both arrays, so the label and value arrays must have
                // the same order.
                PopupMenu popupMenu = new PopupMenu(BanquetFormActivity.this, typeColumn.getFormInputEditText());
                String[] names = getAppResources().getStringArray(R.array.banquet_type);
                String[] codes = getAppResources().getStringArray(R.array.banquet_type_value);
                for (int i = 0; i < names.length; i++) {
                    popupMenu.getMenu().add(0, i, i, names[i]);
                }
                popupMenu.setOnMenuItemClickListener((MenuItem item) -> {
                    typeColumn.setInputText(item.getTitle().toString());
                    // The name is read from the array rather than from the menu title, together
                    // with the code at the same index. Picking the second entry, for example,
                    // stores names[1] and codes[1].
                    mBanquetInfoWrapper.banquetTypeName = names[item.getItemId()];
                    mBanquetInfoWrapper.banquetTypeCode = codes[item.getItemId()];
                    return true;
                });
                popupMenu.show();
            }
        });
        addFormView(typeColumn);

        nameColumn = new FormColumn(formLayout.getContext());
        nameColumn.setIconSvg(SvgFont.Icon.svg_person.getName());
        nameColumn.setInputPlaceHolder(getString(R.string.full_name));
        nameColumn.setRequired(true);
        addFormView(nameColumn);

        LinearLayout phoneLayout = new LinearLayout(formLayout.getContext());
        phoneLayout.setOrientation(LinearLayout.HORIZONTAL);

        countryCodeColumn = new FormColumn(formLayout.getContext());
        countryCodeColumn.setIconSvg(SvgFont.Icon.svg_phone.getName());
        countryCodeColumn.setInputPlaceHolder(getString(R.string.country_code));
        countryCodeColumn.setEditable(false);
        countryCodeColumn.setRequired(true);
        countryCodeColumn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                PopupMenu popupMenu = new PopupMenu(BanquetFormActivity.this, countryCodeColumn.getFormInputEditText());
                String[] countryCodes = getAppResources().getStringArray(R.array.country_code_value);
                for (int i = 0; i < countryCodes.length; i++) {
                    popupMenu.getMenu().add(0, i, i, String.format("+%s", countryCodes[i]));
                }
                popupMenu.setOnMenuItemClickListener((MenuItem item) -> {
                    // The text shows "+X" and the tag keeps the bare "X" that is sent.
                    countryCodeColumn.setInputText(item.getTitle().toString());
                    countryCodeColumn.setTag(countryCodes[item.getItemId()]);
                    return true;
                });
                popupMenu.show();
            }
        });
        // The casts below rely on addView having given the view LinearLayout params, so they must
        // stay after addView. A width of 0 with weights 1 and 2 gives the country code one third
        // of the row and the phone number two thirds.
        phoneLayout.addView(countryCodeColumn);
        ((LinearLayout.LayoutParams) countryCodeColumn.getLayoutParams()).width = 0;
        ((LinearLayout.LayoutParams) countryCodeColumn.getLayoutParams()).weight = 1f;

        phoneColumn = new FormColumn(formLayout.getContext());
        phoneColumn.setInputPlaceHolder(getString(R.string.phone));
        phoneColumn.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneColumn.setIconVisible(false);
        phoneColumn.setRequired(true);
        phoneLayout.addView(phoneColumn);
        ((LinearLayout.LayoutParams) phoneColumn.getLayoutParams()).width = 0;
        ((LinearLayout.LayoutParams) phoneColumn.getLayoutParams()).weight = 2f;
        // The country code and phone number are added to the form as a single row view.
        addFormView(phoneLayout);

        remarksColumn = new FormColumn(formLayout.getContext());
        remarksColumn.setIconSvg(SvgFont.Icon.svg_remarks.getName());
        remarksColumn.setInputPlaceHolder(getString(R.string.remark));
        remarksColumn.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        remarksColumn.setRequired(false);
        addFormView(remarksColumn);

        super.resetFormColumns();
    }

    @Override
    protected void setupListeners() {
        actionBtn.setText(getString(R.string.next));
        actionBtn.setOnDisableTouchUpListener(v -> validateAllColumns(true));
        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Nothing is copied into the wrapper and nothing is started unless every column
                // passes validation.
                if (!validateAllColumns(true)) {
                    return;
                }
                // Only the typed fields are copied here. The type was already written by its
                // popup, and the date and table count are display-only.
                mBanquetInfoWrapper.name = nameColumn.getInputText();
                // Read from the tag, so the value has no "+". It is null if no code was picked and
                // none came in with the wrapper.
                mBanquetInfoWrapper.countryCode = (String) countryCodeColumn.getTag();
                mBanquetInfoWrapper.mobile = phoneColumn.getInputText();
                mBanquetInfoWrapper.remarks = remarksColumn.getInputText();

                Intent intent = new Intent(BanquetFormActivity.this, BanquetTncActivity.class);
                intent.putExtra("RESTAURANT", mBanquetInfoWrapper.restaurant);
                intent.putExtra("THEME_COLOR", getAppResources().getColor(R.color.banquet));
                // Uses the same holder form and key that readIntentExtras unpacks, so the terms
                // screen can read the wrapper the same way.
                intent.putExtra("EXTRA_BANQUET_INFO_WRAPPER", SerializableWrapper.wrap(mBanquetInfoWrapper));
                // Request code 6 is the value onActivityResult checks.
                startActivityForResult(intent, 6);
            }
        });
    }

    private void showBanquetInfo() {
        // Each optional field is set only when the wrapper has it, so an empty column keeps its
        // placeholder. The date is shown as year-month-day with the short weekday name, then a
        // space and the session label; when the label is null, nothing follows the space.
        if (mBanquetInfoWrapper.banquetDateTimestamp != null) {
            dateColumn.setInputText(String.format("%s %s",
                    new DateTime(mBanquetInfoWrapper.banquetDateTimestamp).toString("yyyy-MM-dd EE"),
                    Optional.ofNullable(mBanquetInfoWrapper.timeSessionLabel).orElse("")));
        }
        if (mBanquetInfoWrapper.numberOfTables != null) {
            // The table count is preceded by the table icon's formatted name.
            tableColumn.setInputText(String.format("%s %s", SvgFont.Icon.svg_table.getFormattedName(), mBanquetInfoWrapper.numberOfTables));
        }
        if (mBanquetInfoWrapper.banquetTypeName != null) {
            typeColumn.setInputText(mBanquetInfoWrapper.banquetTypeName);
        }
        // Name, mobile and remarks are set unconditionally, unlike the optional fields above.
        nameColumn.setInputText(mBanquetInfoWrapper.name);
        if (mBanquetInfoWrapper.countryCode != null) {
            // Restores both halves that the picker sets, the "+" text and the bare tag, so Next
            // sends the same code again.
            countryCodeColumn.setInputText(String.format("+%s", mBanquetInfoWrapper.countryCode));
            countryCodeColumn.setTag(mBanquetInfoWrapper.countryCode);
        }
        phoneColumn.setInputText(mBanquetInfoWrapper.mobile);
        remarksColumn.setInputText(mBanquetInfoWrapper.remarks);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // As on the preview screen: a request sent (RESULT_OK) or a close (-4, -3) on the terms
        // screen closes this form too and travels on to the caller.
        if (requestCode == 6 && (resultCode == -4 || resultCode == -3 || resultCode == RESULT_OK)) {
            setResult(resultCode, data);
            finish();
        }
    }
}
