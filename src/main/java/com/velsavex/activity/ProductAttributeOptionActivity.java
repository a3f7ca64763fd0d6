/*
 * Shows the options of one product attribute as a checkable list and lets the user pick between
 * its minimum and maximum number of them. onCreate reads the attribute, the already picked option
 * keys and an index from the Intent, binds the views, fills the list and sets the confirm button.
 * Picks live in selectedAttributeKeys: onItemClick toggles it, bindViewHolder reads it to draw
 * check icons, and updateConfirmState counts it. The confirm button returns the attribute, an
 * option list and the unchanged index as an OK result and finishes.
 */
package com.velsavex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.item.ListItem;
import com.velsavex.util.ListUtils;
import com.velsavex.view.ActionButton;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.iconics.view.IconicsImageView;
import com.welrorex.share.dto.RackProductAttributeDto;
import com.welrorex.share.dto.RackProductAttributeKeyValueDto;

import java.util.Optional;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.State;

import java.util.ArrayList;
import java.util.List;

public class ProductAttributeOptionActivity extends VelsavexActivity implements ListItem.ItemBinder<RackProductAttributeKeyValueDto>, FlexibleAdapter.OnItemClickListener {
    public static final String EXTRA_ATTRIBUTE = "ATTRIBUTE";
    public static final String EXTRA_ATTRIBUTE_OPTION_KEYS = "ATTRIBUTE_OPTION_KEY_LIST";
    public static final String EXTRA_INDEX = "INDEX";

    public static final String RESULT_EXTRA_ATTRIBUTE = "RESULT_EXTRA_ATTRIBUTE";
    public static final String RESULT_EXTRA_SELECTED_ATTRIBUTE_LIST = "RESULT_EXTRA_SELECTED_ATTRIBUTE_LIST";
    public static final String RESULT_EXTRA_INDEX = "RESULT_EXTRA_INDEX";

    /**
     * Must be non-null by the time refreshOptions runs, which reads its limits and options; it
     * comes from the Intent or from saved state.
     */
    @State
    RackProductAttributeDto mRackProductAttribute;

    /**
     * Only carried through to RESULT_EXTRA_INDEX; it is -1 when the Intent has no EXTRA_INDEX.
     */
    @State
    Integer mIndex;

    /**
     * Keys of the picked options; not part of saved state, so each onCreate starts again from the
     * Intent's list, or from an empty list.
     */
    private List<String> selectedAttributeKeys;

    private FlexibleAdapter<ListItem<RackProductAttributeKeyValueDto>> adapter;

    @BindView(R.id.header_title_tv)
    TextView headerTitleTv;

    @BindView(R.id.header_layout)
    LinearLayout headerLayout;

    @BindView(R.id.item_recycler_view)
    RecyclerView itemRecyclerView;

    @BindView(R.id.action_btn)
    ActionButton actionBtn;

    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;

    @BindView(R.id.root_layout)
    CardView rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the extras must be read before refreshOptions uses the attribute, and
        // initViews must bind the header and create the adapter before refreshOptions fills them.
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();
        refreshOptions();
        updateConfirmState();
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // If the extra is missing, map yields an empty Optional and the value restored from saved
        // state is kept.
        mRackProductAttribute = Optional.ofNullable(getIntent()).map(intent -> (RackProductAttributeDto) intent.getSerializableExtra(EXTRA_ATTRIBUTE)).orElse(mRackProductAttribute);
        selectedAttributeKeys = Optional.ofNullable(getIntent()).map(intent -> (ArrayList<String>) intent.getSerializableExtra(EXTRA_ATTRIBUTE_OPTION_KEYS)).orElse(new ArrayList<>());
        // getIntExtra falls back to -1 and never returns null, so any Intent overwrites a restored
        // mIndex, with -1 when the extra is absent.
        mIndex = Optional.ofNullable(getIntent()).map(intent -> intent.getIntExtra(EXTRA_INDEX, -1)).orElse(-1);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_product_attribute_option);
        ButterKnife.bind(this);

        setupConfirmListener();
        setupRecyclerView();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    protected void setupRecyclerView() {
        // The list starts empty and this activity is registered as the item click listener.
        adapter = new FlexibleAdapter<>(null, this);
        adapter.setMode(1);
        itemRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
        itemRecyclerView.setAdapter(adapter);
        itemRecyclerView.setItemAnimator(null);

        FlexibleItemDecoration itemDecoration = new FlexibleItemDecoration(getContext());
        itemDecoration.withDivider(R.drawable.divider, R.layout.item_checkbox_item);
        itemRecyclerView.addItemDecoration(itemDecoration);
    }

    public void refreshOptions() {
        // The header shows the select_item text plus the limits, e.g. minimum 1 and maximum 3
        // appends " (1 - 3)"; %d needs both getters to return whole numbers.
        headerTitleTv.setText(String.format(getString(R.string.select_item).concat(" (%d - %d)"), mRackProductAttribute.getMinimum(), mRackProductAttribute.getMaximum()));
        // A maximum of 1 puts the adapter in mode 1 and anything else in mode 2; the check icons
        // still follow selectedAttributeKeys, not the adapter's own selection.
        if (mRackProductAttribute.getMaximum() == 1) {
            adapter.setMode(1);

        } else {
            adapter.setMode(2);
        }

        adapter.updateDataSet(ListUtils.map(mRackProductAttribute.getSelectOptionValue(),
                item -> {
                    ListItem<RackProductAttributeKeyValueDto> listItem = new ListItem<>();
                    listItem.setData(item);
                    listItem.setLayoutRes(R.layout.item_checkbox_item);
                    listItem.setBinder(this);
                    return listItem;
                }));
    }

    public void setActionButtonEnabled(boolean isEnabled) {
        actionBtn.setEnabled(isEnabled);
        // The disabled alpha is parsed from a string resource, which must hold a float or
        // Float.valueOf throws.
        actionBtn.setAlpha(isEnabled ? 1 : Float.valueOf(getContext().getString(R.string.disable_alpha)));
    }

    private void updateConfirmState() {
        // Enabled once enough options are picked: with minimum 2, one pick disables it and two
        // enable it; a minimum of 0 enables it with nothing picked.
        setActionButtonEnabled(selectedAttributeKeys.size() >= mRackProductAttribute.getMinimum());
    }

    protected void setupConfirmListener() {
        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                Intent intent = new Intent();
                intent.putExtra(RESULT_EXTRA_ATTRIBUTE, mRackProductAttribute);
                intent.putExtra(RESULT_EXTRA_SELECTED_ATTRIBUTE_LIST, new ArrayList<>(ListUtils.filter(mRackProductAttribute.getSelectOptionValue(), opt -> !selectedAttributeKeys.contains(opt.getAttributeKey()))));
                intent.putExtra(RESULT_EXTRA_INDEX, mIndex);
                setResult(Activity.RESULT_OK, intent);

                finish();
            }
        });
    }

    @Override
    public void unbindViewHolder(ListItem<RackProductAttributeKeyValueDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder itemViewHolder, int position) {

    }

    @Override
    public void bindViewHolder(ListItem<RackProductAttributeKeyValueDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder itemViewHolder, int position, List<Object> payload) {
        RackProductAttributeKeyValueDto model = item.getData();
        TextView titleTv = itemViewHolder.itemView.findViewById(R.id.title_tv);
        IconicsImageView checkIconIv = itemViewHolder.itemView.findViewById(R.id.check_icon);

        titleTv.setText(model.getAttributeValue());

        checkIconIv.setColorFilter(getAppResources().getColor(R.color.product));
        // The icon is shown only when this option's key is among the picked keys, so a full rebind
        // after each click keeps every row in step.
        checkIconIv.setVisibility(selectedAttributeKeys.contains(model.getAttributeKey()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // Resolves the clicked row's option, or null when the adapter is missing or yields no item
        // at that position.
        RackProductAttributeKeyValueDto optionItem = Optional.ofNullable(this.adapter)
                .map(adapter -> adapter.getItem(position)).map(item -> ((ListItem<RackProductAttributeKeyValueDto>) item).getData())
                .orElse(null);

        if (optionItem != null) {
            if (!selectedAttributeKeys.contains(optionItem.getAttributeKey())) {
                // Adding is capped at the maximum: with maximum 3 and three keys picked, a tap on
                // an unpicked option changes nothing, while removing is always allowed.
                if (selectedAttributeKeys.size() < mRackProductAttribute.getMaximum()) {
                    selectedAttributeKeys.add(optionItem.getAttributeKey());
                }

            } else {
                selectedAttributeKeys.remove(optionItem.getAttributeKey());
            }

            // Rebinds all rows so the check icons match selectedAttributeKeys, then rechecks the
            // minimum for the confirm button.
            adapter.notifyDataSetChanged();
            updateConfirmState();
            return true;
        }

        return false;
    }
}
