package com.velsavex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.item.GenericItem;
import com.velsavex.preference.PrefKeys;
import com.velsavex.view.SquareImageView;
import com.velsavex.view.ViewClickListener;
import com.mikepenz.iconics.view.IconicsImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.f.d_2;

import icepick.State;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lets the user pick one region from a checkbox list and stores the matching region value under
 * PrefKeys.REGION.
 */
public class RegionActivity extends OptionsActivity
        implements FlexibleAdapter.OnItemClickListener, GenericItem.OnBindListener<String> {

    /**
     * This is boxed so that "nothing selected" (null) stays distinct from position 0.
     */
    @State
    Integer selectedPosition;

    private String[] regionValues;
    private String[] regionNames;
    private HashMap<String, String> regionMap;

    private FlexibleAdapter<GenericItem<String>> adapter;

    private void setupRecyclerView() {
        adapter = new FlexibleAdapter<>(null, getActivity());
        adapter.f(1);
        bodyRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getActivity()));
        bodyRecyclerView.setAdapter(adapter);

        eu.davidea.flexibleadapter.common.a_2 itemDecoration = new eu.davidea.flexibleadapter.common.a_2(getActivity());
        // The divider applies to item_checkbox_item rows, which is the layout every region row
        // uses.
        itemDecoration.a(R.drawable.divider, Integer.valueOf(R.layout.item_checkbox_item));
        itemDecoration.b(true);
        bodyRecyclerView.addItemDecoration(itemDecoration);
    }

    private void loadRegionItems() {
        List<GenericItem<String>> items = new ArrayList<>();

        for (String name : regionNames) {
            GenericItem<String> item = new GenericItem<>();
            item.setLayoutRes(R.layout.item_checkbox_item);
            item.setModel(name);
            item.setOnBindListener(this);
            items.add(item);
        }

        adapter.b(items);
        String region = (String) appSettings.get(PrefKeys.REGION);
        // Preselect the stored region
        switch (region) {
            case "HK":
                adapter.g(0);
                break;
            case "SG":
                adapter.g(1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A position restored from saved state replaces the preselection made from the stored
        // region.
        if (selectedPosition != null) {
            adapter.g(selectedPosition);
        }
    }

    @Override
    protected void initData() {
        super.initData();

        regionValues = getAppResources().getStringArray(R.array.region_value);
        regionNames = getAppResources().getStringArray(R.array.region);

        regionMap = new HashMap<>();

        // Names and values are paired by index. Both arrays must be in the same order, and region
        // must have at least as many entries as region_value.
        for (int i = 0; i < regionValues.length; i++) {
            regionMap.put(regionNames[i], regionValues[i]);
        }
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        // The adapter must exist before items are loaded into it.
        setupRecyclerView();
        loadRegionItems();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void setupActions() {
        actionBtn.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // With no selection the button does nothing and the screen stays open.
                if (!adapter.h().isEmpty()) {
                    String region = adapter.getItem(adapter.h().get(0)).getModel();
                    // The stored value is the mapped region value, not the display name.
                    appSettings.put(PrefKeys.REGION, regionMap.get(region));
                    finish();
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(GenericItem<String> item, int position, FlexibleAdapter<d_2> adapter, GenericItem.ViewHolder viewHolder, int payload, List<Object> mManualUnreadCountPayloads) {
        TextView mTitleTv = viewHolder.itemView.findViewById(R.id.title_tv);
        IconicsImageView mCheckIcon = viewHolder.itemView.findViewById(R.id.check_icon);
        SquareImageView mIconIv = viewHolder.itemView.findViewById(R.id.icon_iv);

        mIconIv.setVisibility(View.VISIBLE);
        mCheckIcon.setColorRes(R.color.colorAccent);
        mTitleTv.setText(item.getModel());
        // The payload argument, not position, is the one checked and recorded as selectedPosition.
        if (this.adapter.d(payload)) {
            mCheckIcon.setVisibility(View.VISIBLE);
            selectedPosition = payload;
        } else {
            mCheckIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUnbindViewHolder(GenericItem<String> object, int position, FlexibleAdapter<d_2> adapter, GenericItem.ViewHolder viewHolder, int payload) {

    }

    @Override
    public boolean onItemClick(View mView, int position) {
        adapter.g(position);
        // Every row is rebound so each check icon reflects the new selection.
        adapter.notifyDataSetChanged();
        return false;
    }
}
