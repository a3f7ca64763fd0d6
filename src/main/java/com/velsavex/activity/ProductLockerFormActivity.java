/*
 * Extends the product contact form with read-only locker columns placed before the contact
 * columns, one for each locker choice the previewed redeem group allows. A click on a locker
 * column opens a picker dialog. The picked location is stored as the column's tag, and its address
 * becomes the column's text. A picker that loads the location list stores it in lockerLocations,
 * which is handed to later pickers, and each picker also receives the codes already chosen in the
 * other columns. saveForm then adds the picked codes and addresses to the wrapper in column order.
 */
package com.velsavex.activity;

import android.text.TextUtils;
import android.view.View;

import com.velsavex.R;
import com.velsavex.fragment.dialog.LockerLocationPickerDialogFragment;
import com.velsavex.view.FormColumn;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.welrorex.share.dto.DeliveryLocationDto;
import com.welrorex.share.dto.RedeemGroupDto;
import com.welrorex.share.dto.mobile.MobileRackProductPreviewDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Locker delivery of a product order: one column per locker choice the redeem group allows (first
 * choice, second choice...), each picked from the locker list, then the contact columns.
 */
public class ProductLockerFormActivity extends ProductFormActivity {

    /**
     * Locker columns in choice order; pickLocker and saveForm walk this list, so its order sets
     * the order of the joined values.
     */
    private final List<FormColumn> lockerColumns = new ArrayList<>();

    /**
     * Loaded by the first picker and handed to the later ones.
     */
    private List<DeliveryLocationDto> lockerLocations;

    @Override
    protected void addFormColumns() {
        // A missing preview, redeem group or locker count counts as one locker; Math.max below
        // also raises a count of zero or less to one column.
        int lockerCount = Optional.ofNullable(mProductInfoWrapper.productPreview)
                .map(MobileRackProductPreviewDto::getRedeemGroup)
                .map(RedeemGroupDto::getLockerCount)
                .orElse(1);

        for (int i = 0; i < Math.max(1, lockerCount); i++) {
            FormColumn lockerColumn = new FormColumn(formLayout.getContext());
            lockerColumn.setEditable(false);
            lockerColumn.setIconSvg(SvgFont.Icon.svg_pencil.getName());
            // Example: index 0 and index 1 use the first-choice and second-choice strings, and
            // index 2 fills the format string with "3".
            lockerColumn.setInputPlaceHolder(i == 0 ? getString(R.string.campaign_product_first_choice)
                    : i == 1 ? getString(R.string.campaign_product_second_choice)
                    : String.format(getString(R.string.campaign_product_choice_format), String.valueOf(i + 1)));
            lockerColumn.setRequired(true);
            lockerColumn.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    pickLocker(lockerColumn);
                }
            });
            lockerColumns.add(lockerColumn);
            // Locker columns are added before the contact columns that super.addFormColumns adds.
            addFormView(lockerColumn);
        }
        // super sets nameColumn, which the resetFormColumns guard checks, so the locker columns
        // are also built only once.
        super.addFormColumns();
    }

    private void pickLocker(FormColumn lockerColumn) {
        // The lockers already chosen in the other columns are passed to the picker.
        List<String> chosenCodes = new ArrayList<>();
        for (FormColumn column : lockerColumns) {
            // The column being edited is left out so that its own current pick can be chosen
            // again; columns with no pick have no DeliveryLocationDto tag and are skipped.
            if (column != lockerColumn && column.getTag() instanceof DeliveryLocationDto) {
                chosenCodes.add(((DeliveryLocationDto) column.getTag()).getCode());
            }
        }
        LockerLocationPickerDialogFragment.newInstance(lockerLocations, chosenCodes, new LockerLocationPickerDialogFragment.LocationPickerListener() {
            @Override
            public void onLocationSelected(DeliveryLocationDto location) {
                // The tag marks the column as picked for saveForm and for the other columns'
                // pickers.
                lockerColumn.setTag(location);
                lockerColumn.setInputText(location.getAddress());
                // Validation runs again because this required column may now be filled.
                validateAllColumns(false);
            }

            @Override
            public void onLocationsLoaded(List<DeliveryLocationDto> locations) {
                // Each load replaces the stored list, and the next picker receives it instead of
                // null.
                lockerLocations = locations;
            }
        }).show(getSupportFragmentManager(), "locker_location");
    }

    /**
     * The chosen lockers go in choice order, joined by "\n": codes into deliveryLocationCode,
     * addresses into deliveryAddress.
     */
    @Override
    protected void saveForm() {
        super.saveForm();
        List<String> codes = new ArrayList<>();
        List<String> addresses = new ArrayList<>();
        for (FormColumn column : lockerColumns) {
            // Unpicked columns are skipped. For example, a first choice A, an empty second choice
            // and a third choice C give "A\nC", so C ends up on the second line.
            if (column.getTag() instanceof DeliveryLocationDto) {
                codes.add(((DeliveryLocationDto) column.getTag()).getCode());
                addresses.add(column.getInputText());
            }
        }
        mProductInfoWrapper.deliveryLocationCode = TextUtils.join("\n", codes);
        mProductInfoWrapper.deliveryAddress = TextUtils.join("\n", addresses);
    }
}
