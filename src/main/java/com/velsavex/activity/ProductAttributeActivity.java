/*
 * Shows a form of product attributes for one or more cart items and writes the result to the cart.
 * readIntentExtras fills mAttributeHashMapList with one map per item: a single prefilled map when
 * editing a cart entry, otherwise PRODUCT_QUANTITY empty maps. buildForm adds one form group per
 * map, and its fields write into that map either directly or through OptionClickListener and
 * onActivityResult. Every change re-runs validateInputs, which enables the action button only when
 * every map meets each attribute's minimum. The action button adds or updates cart entries
 * depending on the intent action, and the delete button removes the edited entry.
 */
package com.velsavex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.util.CartManager;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PreviewAttributeFactory;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.ActionButton;
import com.velsavex.view.NumberPicker;
import com.velsavex.view.OptionField;
import com.velsavex.view.SafeClickListener;
import com.google.android.gms.common.util.CollectionUtils;
import com.welrorex.share.dto.RackProductAttributeDto;
import com.welrorex.share.dto.RackProductAttributeKeyValueDto;
import com.welrorex.share.dto.RackProductDetailDto;
import com.welrorex.share.dto.RackProductPreviewAttributeDto;

import java.util.Optional;

import icepick.State;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class ProductAttributeActivity extends VelsavexActivity {

    //================================================================================
    // State
    //================================================================================

    @State
    RackProductDetailDto mProductDetail;

    /**
     * Holds one map per item, keyed by attribute definition. An attribute gets an entry only once
     * it has a value, and TEXT fields drop their entry when cleared. A map's index here is also
     * the index of its form group in formLayout.
     */
    @State
    ArrayList<HashMap<RackProductAttributeDto, RackProductPreviewAttributeDto>> mAttributeHashMapList = new ArrayList<>();

    /**
     * Read from PRODUCT_QUANTITY with a default of 1. Outside edit mode it sets how many empty
     * maps, and so how many form groups, are created.
     */
    @State
    int productQuantity;


    //================================================================================
    // View Elements
    //================================================================================

    @BindView(R.id.header_title_tv)
    TextView headerTitleTv;

    /**
     * Holds one vertical group per map, in list order; its child indexes are used as item indexes.
     */
    @BindView(R.id.form_layout)
    LinearLayout formLayout;

    @BindView(R.id.number_picker_layout)
    LinearLayout numberPickerLayout;

    @BindView(R.id.quantity_number_picker)
    NumberPicker quantityNumberPicker;

    @BindView(R.id.action_btn)
    ActionButton actionBtn;

    @BindView(R.id.delete_btn)
    ActionButton deleteBtn;

    @Inject
    CartManager cartManager;


    //================================================================================
    // UI Process
    //================================================================================

    private void setupListeners() {

        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // In edit mode the first map updates the existing cart entry at INDEX, and any
                // quantity above 1 is added as separate quantity-1 entries with the same attribute
                // values. For example, a picker value of 3 updates one entry, adds two more and
                // logs 2.
                if ("ACTION_EDIT_ATTRIBUTE".equals(getIntentAction())) {

                    // A value of 0 does nothing here; at the minimum the action button is hidden
                    // and delete is shown instead.
                    if (quantityNumberPicker.getValue() >= 1 ) {

                        // Update the edited item with the attributes of index [0]
                        int productIndex = getIntent().getIntExtra("INDEX", -1);
                        if (productIndex > -1 && !mAttributeHashMapList.isEmpty()) {
                            // Passes a new list built from the map's values rather than the map's
                            // live values view.
                            cartManager.updateAttributes(productIndex, new ArrayList<>(mAttributeHashMapList.get(0).values()));
                        }

                        // Add the extra quantity as new items with the same attributes
                        if (quantityNumberPicker.getValue() > 1 && !mAttributeHashMapList.isEmpty()) {
                            for (int i = 0; i < quantityNumberPicker.getValue() - 1; i++) {
                                cartManager.addProduct(mProductDetail, 1, new ArrayList<>(mAttributeHashMapList.get(0).values()));
                            }
                            analytics.logAddToCart(ProductAttributeActivity.this, mProductDetail, quantityNumberPicker.getValue() -1);
                        }
                    }

                } else {
                    // Each map becomes its own quantity-1 cart entry, so items with different
                    // attributes stay separate, and analytics logs the number of maps.
                    for (HashMap<RackProductAttributeDto, RackProductPreviewAttributeDto> attrMap : mAttributeHashMapList) {
                        cartManager.addProduct(mProductDetail, 1, new ArrayList<>(attrMap.values()));
                    }
                    analytics.logAddToCart(ProductAttributeActivity.this, mProductDetail, mAttributeHashMapList.size());
                }

                // The buy-now path finishes with its own animation and then opens the product
                // preview, which starts only if the cart holds items.
                if ("ACTION_PURCHASE_NOW".equals(getIntentAction())) {
                    // For "Buy now" action only
                    setFinishAnimation(R.anim.gone, R.anim.hold);
                    setResult(Activity.RESULT_OK);
                    finish();

                    openProductPreview();

                } else {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });

        // The pill-shaped background needs the measured height for a corner radius of height/2. It
        // is set on the first layout pass with a positive height, and the listener then removes
        // itself so this runs once.
        deleteBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (deleteBtn != null && deleteBtn.getHeight() > 0) {
                    deleteBtn.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    deleteBtn.setBackground(PriceFormatter.createRoundedBackground(getAppResources().getColor(R.color.white),
                            deleteBtn.getHeight() / 2f,
                            getAppResources().getDimensionPixelOffset(R.dimen.stroke),
                            getAppResources().getColor(R.color.red)));
                }
            }
        });


        deleteBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // The cart entry is removed only when the caller passed an INDEX; the activity
                // finishes either way without setting a result.
                int productIndex = getIntent().getIntExtra("INDEX", -1);
                if (productIndex > -1) {
                    cartManager.removeProduct(productIndex);
                }
                finish();
            }
        });

    }

    private void setupQuantityPicker() {
        // The upper bound is one more than the available quantity the cart reports; for example, 4
        // available gives a maximum of 5.
        int maxQuantity = cartManager.getAvailableQuantity(mProductDetail) + 1;

        // The picker is shown only when editing a cart entry; other modes take the item count from
        // mAttributeHashMapList.
        numberPickerLayout.setVisibility("ACTION_EDIT_ATTRIBUTE".equals(getIntentAction()) ? View.VISIBLE : View.GONE);
        // A minimum of 0 lets the user choose zero, which swaps the action button for delete
        // through onMinReached.
        quantityNumberPicker.setMinValue(0);
        quantityNumberPicker.setMaxValue(maxQuantity);
        quantityNumberPicker.setValue(1, false);
        quantityNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {
            @Override
            public void onValueChanged(int i, int i1, int i2) {
                // When the second argument is above zero, this undoes onMinReached by showing the
                // action button again and hiding delete.
                if (i1 > 0) {
                    deleteBtn.setVisibility(View.GONE);
                    actionBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onMinReached(int i, int i1) {
                deleteBtn.setVisibility(View.VISIBLE);
                actionBtn.setVisibility(View.GONE);
            }

            @Override
            public void onMaxReached(int i, int i1) {
            }
        });
    }

    /**
     * Writes each map's values back into its group's fields, finding each view by the attribute
     * that buildForm set as its tag. SELECT fields show the values joined with ", ", and TEXT
     * fields put the joined text into the first EditText in the field's fieldLayout. Setting that
     * text fires the field's TextWatcher, which stores the text back and re-validates. Attributes
     * without an entry leave their field unchanged.
     */
    private void fillFormValues() {
        for (int i = 0; i < mAttributeHashMapList.size(); i++) {

            HashMap<RackProductAttributeDto, RackProductPreviewAttributeDto> attrMap = mAttributeHashMapList.get(i);
            if (attrMap == null) {
                continue;
            }
            // Group i belongs to map i because buildForm adds groups in list order.
            LinearLayout formGroup = (LinearLayout) formLayout.getChildAt(i);

            for (Map.Entry<RackProductAttributeDto, RackProductPreviewAttributeDto> entry : attrMap.entrySet()) {

                View view = formGroup.findViewWithTag(entry.getKey());
                if (view instanceof OptionField) {
                    String inputType = entry.getKey().getInputType();

                    switch (inputType) {
                        case "SELECT":
                            ((OptionField) view).setOption(TextUtils.join(", ", entry.getValue().getAttributeValue()));
                            break;

                        case "TEXT":
                            for (int j = 0; j < ((OptionField) view).fieldLayout.getChildCount(); j++) {
                                View childView = ((OptionField) view).fieldLayout.getChildAt(j);
                                if (childView instanceof EditText) {
                                    ((EditText) childView).setText(TextUtils.join(", ", entry.getValue().getAttributeValue()));
                                    break;
                                }
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Checks every attribute in the product's list, displayed or not, against every map. A TEXT
     * attribute with minimum m > 0 needs a first value of at least m characters; for example,
     * minimum 3 rejects "ab". A SELECT attribute with minimum m > 0 needs at least m values. Other
     * input types and attributes with minimum 0 always pass. With no maps the loops do not run and
     * the button is enabled.
     */
    final void validateInputs() {
        boolean isAllValid = true;

        for (int i = 0; i < mAttributeHashMapList.size(); i++) {
            for (RackProductAttributeDto attribute : mProductDetail.getAttributeList()) {
                RackProductPreviewAttributeDto selectedAttribute = mAttributeHashMapList.get(i).get(attribute);

                switch (attribute.getInputType()) {
                    case "TEXT":
                        if (attribute.getMinimum() > 0
                                && (selectedAttribute == null || CollectionUtils.isEmpty(selectedAttribute.getAttributeValue())
                                || TextUtils.isEmpty(selectedAttribute.getAttributeValue().get(0))
                                || attribute.getMinimum() > selectedAttribute.getAttributeValue().get(0).length())) {
                            isAllValid = false;
                        }
                        break;

                    case "SELECT":
                        if (attribute.getMinimum() > 0
                                && (selectedAttribute == null || CollectionUtils.isEmpty(selectedAttribute.getAttributeValue())
                                || selectedAttribute.getAttributeValue().size() < attribute.getMinimum())) {
                            isAllValid = false;
                        }
                        break;
                }
            }
        }

        setActionEnabled(isAllValid);
    }

    //================================================================================
    // UI Events And Listeners
    //================================================================================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                // Applies the multi-choice result from the option screen. The returned index picks
                // the form group and its map, and the returned attribute's id picks the
                // OptionField in that group whose tag has the same id. A non-empty option list
                // replaces the entry's keys and values and shows them joined. An empty list
                // removes the entry and restores the description as the field text.
                if (requestCode == 36) {
                    if (data != null) {
                        RackProductAttributeDto attribute = (RackProductAttributeDto) data.getSerializableExtra("RESULT_EXTRA_ATTRIBUTE");
                        ArrayList<RackProductAttributeKeyValueDto> optionList = (ArrayList<RackProductAttributeKeyValueDto>) data.getSerializableExtra("RESULT_EXTRA_SELECTED_ATTRIBUTE_LIST");
                        int productIndex = data.getIntExtra("RESULT_EXTRA_INDEX", -1);

                        if (attribute != null && optionList != null && productIndex >= 0) {
                            LinearLayout formGroup = (LinearLayout) formLayout.getChildAt(productIndex);
                            for (int i = 0; i < formGroup.getChildCount(); i++) {
                                OptionField field = null;
                                if (formGroup.getChildAt(i) instanceof OptionField) {
                                    field = (OptionField) formGroup.getChildAt(i);
                                }
                                RackProductAttributeDto optionAttribute = Optional.ofNullable(field)
                                        .map(View::getTag)
                                        .map(arg -> arg instanceof RackProductAttributeDto ? (RackProductAttributeDto) arg : null)
                                        .orElse(null);

                                // The entry is keyed by the field's tag object rather than by the
                                // attribute read from the result intent, so the lookups in
                                // validateInputs and fillFormValues use the same key.
                                if (field != null && optionAttribute.getId().equals(attribute.getId())) {
                                    HashMap<RackProductAttributeDto, RackProductPreviewAttributeDto> attrMap = mAttributeHashMapList.get(productIndex);
                                    if (attrMap == null) {
                                        continue;
                                    }

                                    if (!CollectionUtils.isEmpty(optionList)) {

                                        ArrayList<String> keys = new ArrayList<>(ListUtils.map(optionList, RackProductAttributeKeyValueDto::getAttributeKey));
                                        ArrayList<String> values = new ArrayList<>(ListUtils.map(optionList, RackProductAttributeKeyValueDto::getAttributeValue));

                                        if (!attrMap.containsKey(optionAttribute)) {
                                            RackProductPreviewAttributeDto selectedAttribute = PreviewAttributeFactory.create(attribute);
                                            attrMap.put(optionAttribute, selectedAttribute);
                                        }
                                        attrMap.get(optionAttribute).setSelectedOptionKeyList(keys);
                                        attrMap.get(optionAttribute).setAttributeValue(values);

                                        // The description is shown when the joined text is empty,
                                        // for example when there is a single option whose value is
                                        // an empty string.
                                        field.setOption(!TextUtils.isEmpty(TextUtils.join(", ", values)) ? TextUtils.join(", ", values) : optionAttribute.getAttributeDescription());

                                    } else {
                                        attrMap.remove(optionAttribute);
                                        field.setOption(optionAttribute.getAttributeDescription());
                                    }
                                }
                            }
                        }
                    }

                    // Validation runs for every RESULT_OK with request code 36, even when the
                    // result carried no data.
                    validateInputs();
                }
                break;

            // Pass these result codes back to the caller
            case -4:
            case -3:
                setResult(resultCode);
                finish();

                break;
        }
    }


    //================================================================================
    // Activity LifeCycle
    //================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntentExtras must run first, because setupQuantityPicker reads mProductDetail and
        // buildForm needs the filled map list. initViews must bind formLayout before buildForm
        // uses it. validateInputs then sets the initial button state.
        readIntentExtras();
        initViews();

        applyThemeColor(getAppResources().getColor(R.color.product));

        buildForm(mProductDetail, mAttributeHashMapList);

        validateInputs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the activity comes back to the foreground, refilling fields from the
        // maps on top of what buildForm set.
        fillFormValues();
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        // When the intent has no PRODUCT_DETAIL extra, the lambda returns null and the Optional is
        // empty, so the field keeps its current value.
        mProductDetail = Optional.ofNullable(getIntent())
                .map(arg -> (RackProductDetailDto) arg.getSerializableExtra("PRODUCT_DETAIL"))
                .orElse(mProductDetail);

        productQuantity = getIntent().getIntExtra("PRODUCT_QUANTITY", 1);

        // Each preview attribute from ATTRIBUTE_LIST is keyed by the product attribute found with
        // the same attribute key, matching the tags buildForm sets. The map is added only when the
        // list is empty, so an existing list is not replaced.
        if ("ACTION_EDIT_ATTRIBUTE".equals(getIntentAction())) {
            HashMap<RackProductAttributeDto, RackProductPreviewAttributeDto> attrMap = new HashMap<>();

            ArrayList<RackProductPreviewAttributeDto> attributeList = Optional.ofNullable(getIntent())
                    .map(arg -> (ArrayList<RackProductPreviewAttributeDto>) arg.getSerializableExtra("ATTRIBUTE_LIST"))
                    .orElse(null);

            if (attributeList != null) {
                for (final RackProductPreviewAttributeDto attribute : attributeList) {
                    RackProductAttributeDto rackAttribute = ListUtils.find(mProductDetail.getAttributeList(),
                            dto -> dto.getAttributeKey().equals(attribute.getAttributeKey()));

                    attrMap.put(rackAttribute, attribute);
                }
                if (mAttributeHashMapList.isEmpty()) {
                    mAttributeHashMapList.add(attrMap);
                }
            }

        } else {
            // One empty map is created per unit of PRODUCT_QUANTITY; for example, 3 gives three
            // form groups and 0 gives none.
            if (mAttributeHashMapList.isEmpty()) {
                for (int i = 0; i < productQuantity; i++) {
                    mAttributeHashMapList.add(new HashMap<>());
                }
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The layout must be set and bound before setupListeners and setupQuantityPicker use the
        // bound views.
        setContentView(R.layout.activity_product_attribute);
        ButterKnife.bind(this);

        setupListeners();
        setupQuantityPicker();

        headerTitleTv.setText(getString(R.string.select_item));
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    //================================================================================
    // Other Methods
    //================================================================================

    public void openProductPreview() {
        // Nothing opens while the cart is empty.
        if (cartManager.getItemCount() > 0) {
            Intent intent = new Intent(this, ProductPreview2Activity.class);
            startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);

            analytics.logScreen(this, "PRODUCT_LIST",  mProductDetail == null ? null : mProductDetail.getProductCode());
        }
    }

    /**
     * Rebuilds formLayout from scratch: one vertical group per map, numbered from 1 only when
     * there are several items, with one OptionField per displayed attribute. Each field is tagged
     * with its attribute so fillFormValues and onActivityResult can find it. Each field also gets
     * its group's map, so edits write straight into mAttributeHashMapList. Input types other than
     * SELECT and TEXT get a titled field with no option view or listener.
     */
    private void buildForm(RackProductDetailDto productDetail,
                          ArrayList<HashMap<RackProductAttributeDto, RackProductPreviewAttributeDto>> attributeHashMapList) {
        formLayout.removeAllViews();

        setTitle(productDetail.getProductName());

        // With no attributes, formLayout stays empty.
        if (!CollectionUtils.isEmpty(productDetail.getAttributeList())) {
            for (int j = 0; j < attributeHashMapList.size(); j++) {

                LinearLayout formGroup = new LinearLayout(formLayout.getContext());
                formGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                formGroup.setOrientation(LinearLayout.VERTICAL);

                if (attributeHashMapList.size() > 1) {
                    TextView countTv = new TextView(formLayout.getContext());
                    countTv.setPadding(getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large),
                            getAppResources().getDimensionPixelSize(R.dimen.item_spaces_normal),
                            getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large), 0);
                    countTv.setTextColor(getAppResources().getColor(R.color.product));
                    countTv.setText(String.valueOf(j + 1));
                    formGroup.addView(countTv);
                }

                final HashMap<RackProductAttributeDto, RackProductPreviewAttributeDto> attributeMap = mAttributeHashMapList.get(j);

                for (final RackProductAttributeDto attribute : productDetail.getAttributeList()) {

                    if (!attribute.getIsDisplay()) {
                        continue;
                    }

                    OptionField field = new OptionField(formLayout.getContext());
                    field.setTag(attribute);
                    field.setMinimumHeight(ListUtils.dpToPx(50f));
                    field.setTitleColor(getAppResources().getColor(R.color.primary_text_dark));
                    field.setOptionColor(getAppResources().getColor(R.color.secondary_text_dark));
                    field.setFieldIconVisible(false);
                    field.setPadding(getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_extra_large),
                            0,
                            getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_extra_large),
                            0);

                    // Attributes with minimum 0 get the localized "optional" word in parentheses;
                    // for example, a name of Size becomes "Size (optional)".
                    field.setTitle(String.format("%s%s",
                            attribute.getAttributeName(),
                            attribute.getMinimum() > 0 ? "" : String.format(" (%s)", getString(R.string.optional))));


                    switch (attribute.getInputType()) {
                        case "SELECT":
                            // The description is the placeholder until a value exists; a saved
                            // selection then replaces it with its values joined by ", ".
                            field.setOption(attribute.getAttributeDescription());
                            field.setOnClickListener(new OptionClickListener(this, attribute, formGroup, attributeMap, field));

                            RackProductPreviewAttributeDto selectedAttribute = attributeMap.get(attribute);
                            if (selectedAttribute != null) {
                                field.setOption(TextUtils.join(", ", selectedAttribute.getAttributeValue()));
                            }

                            break;

                        case "TEXT":
                            EditText editText = new EditText(formLayout.getContext());
                            editText.setSingleLine(true);
                            editText.setHint(attribute.getAttributeDescription());
                            // For TEXT input, the attribute's maximum is the character limit,
                            // while its minimum is the length that validateInputs checks.
                            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(attribute.getMaximum())});

                            editText.setGravity(Gravity.END);
                            editText.setHintTextColor(getAppResources().getColor(R.color.secondary_text_dark));
                            editText.setTextColor(getAppResources().getColor(R.color.primary_text_dark));
                            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getAppResources().getDimensionPixelSize(R.dimen.text_size_small));
                            editText.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                }

                                @Override
                                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                    // Each edit replaces the single stored value and key with the
                                    // whole current text. Clearing the field removes the entry, so
                                    // empty text counts as unfilled.
                                    if (!TextUtils.isEmpty(charSequence.toString())) {
                                        if (!attributeMap.containsKey(attribute)) {
                                            RackProductPreviewAttributeDto selectedAttribute = PreviewAttributeFactory.create(attribute);
                                            attributeMap.put(attribute, selectedAttribute);
                                        }

                                        RackProductPreviewAttributeDto selectedAttribute = attributeMap.get(attribute);
                                        if (selectedAttribute != null) {
                                            selectedAttribute.getAttributeValue().clear();
                                            selectedAttribute.getSelectedOptionKeyList().clear();

                                            selectedAttribute.getAttributeValue().add(charSequence.toString());
                                            selectedAttribute.getSelectedOptionKeyList().add(charSequence.toString());
                                        }

                                    } else {
                                        attributeMap.remove(attribute);
                                    }

                                    validateInputs();
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });

                            RackProductPreviewAttributeDto savedAttribute = attributeMap.get(attribute);
                            if (savedAttribute != null) {
                                // The watcher is already attached here, so setting the saved text
                                // stores it back as the single value and re-validates.
                                editText.setText(TextUtils.join(", ", savedAttribute.getAttributeValue()));
                            }

                            field.setOptionView(editText);
                            break;

                    }

                    formGroup.addView(field);
                }

                formLayout.addView(formGroup);
            }
        }
    }

    private void applyThemeColor(int color) {
        headerTitleTv.setBackgroundColor(color);
        actionBtn.setCardBackgroundColor(color);
    }

    public void setActionEnabled(boolean isEnabled) {
        actionBtn.setEnabled(isEnabled);
        // The disabled alpha is read from a string resource and parsed as a float.
        actionBtn.setAlpha(isEnabled ? 1f : Float.valueOf(getAppResources().getString(R.string.disable_alpha)));
    }

}
