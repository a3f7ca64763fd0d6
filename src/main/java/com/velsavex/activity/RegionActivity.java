/*
 * Shows the regions from the string resources as a checkbox list and, when the action button is
 * tapped, stores the chosen region's value under PrefKeys.REGION and closes. readIntentExtras
 * loads the display names and values and maps each name to its value. initViews builds the adapter
 * and fills it, preselecting the stored region, and onCreate reapplies a selection restored from
 * saved state. bindViewHolder draws the check icon on selected rows and records the bound selected
 * row in selectedPosition, which Icepick saves. loadRegionItems reads regionNames, so it depends
 * on readIntentExtras having filled them.
 */
package com.velsavex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.item.ListItem;
import com.velsavex.util.PrefKeys;
import com.velsavex.view.SquareImageView;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.iconics.view.IconicsImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.State;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegionActivity extends OptionsActivity
        implements FlexibleAdapter.OnItemClickListener, ListItem.ItemBinder<String> {

    @State
    Integer selectedPosition;

    private String[] regionValues;
    private String[] regionNames;
    private HashMap<String, String> regionMap;

    private FlexibleAdapter<ListItem<String>> adapter;

    private void setupRecyclerView() {
        adapter = new FlexibleAdapter<>(null, getActivity());
        adapter.setMode(1);
        bodyRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getActivity()));
        bodyRecyclerView.setAdapter(adapter);

        FlexibleItemDecoration itemDecoration = new FlexibleItemDecoration(getActivity());
        // The divider is drawn only between rows that use the checkbox item layout.
        itemDecoration.withDivider(R.drawable.divider, Integer.valueOf(R.layout.item_checkbox_item));
        itemDecoration.withDrawOver(true);
        bodyRecyclerView.addItemDecoration(itemDecoration);
    }

    private void loadRegionItems() {
        List<ListItem<String>> items = new ArrayList<>();

        // One row per name in array order, so row positions follow the order of the region
        // resource array.
        for (String name : regionNames) {
            ListItem<String> item = new ListItem<>();
            item.setLayoutRes(R.layout.item_checkbox_item);
            item.setData(name);
            item.setBinder(this);
            items.add(item);
        }

        adapter.updateDataSet(items);
        // Positions are fixed per code: "HK" selects row 0 and "SG" selects row 1; any other
        // stored value leaves nothing selected.
        String region = (String) appSettings.get(PrefKeys.REGION);
        // Preselect the stored region
        switch (region) {
            case "HK":
                adapter.toggleSelection(0);
                break;
            case "SG":
                adapter.toggleSelection(1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reapplies the row recorded in saved state on top of the selection made in initViews.
        if (selectedPosition != null) {
            adapter.toggleSelection(selectedPosition);
        }
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        regionValues = getAppResources().getStringArray(R.array.region_value);
        regionNames = getAppResources().getStringArray(R.array.region);

        regionMap = new HashMap<>();

        // Pairs entries by index, so both arrays must be in the same order and regionNames needs
        // at least as many entries as regionValues.
        for (int i = 0; i < regionValues.length; i++) {
            regionMap.put(regionNames[i], regionValues[i]);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupRecyclerView();
        loadRegionItems();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void setupActions() {
        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Only the first selected row is used; with no selection the tap does nothing. A
                // name missing from regionMap stores null.
                if (!adapter.getSelectedPositions().isEmpty()) {
                    String region = adapter.getItem(adapter.getSelectedPositions().get(0)).getData();
                    appSettings.put(PrefKeys.REGION, regionMap.get(region));
                    finish();
                }
            }
        });
    }

    @Override
    public void bindViewHolder(ListItem<String> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder viewHolder, int position, List<Object> mManualUnreadCountPayloads) {
        TextView mTitleTv = viewHolder.itemView.findViewById(R.id.title_tv);
        IconicsImageView mCheckIcon = viewHolder.itemView.findViewById(R.id.check_icon);
        SquareImageView mIconIv = viewHolder.itemView.findViewById(R.id.icon_iv);

        // The leading icon is always visible; only the check icon depends on selection.
        mIconIv.setVisibility(View.VISIBLE);
        mCheckIcon.getIcon().colorRes(R.color.colorAccent);
        mTitleTv.setText(item.getData());
        // The position argument, not layoutRes, is the one checked and recorded as selectedPosition.
        if (this.adapter.isSelected(position)) {
            mCheckIcon.setVisibility(View.VISIBLE);
            selectedPosition = position;
        } else {
            mCheckIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void unbindViewHolder(ListItem<String> object, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder viewHolder, int position) {

    }

    @Override
    public boolean onItemClick(View mView, int position) {
        // After toggling, the whole data set is rebound so every row's check icon, and
        // selectedPosition, reflect the new selection.
        adapter.toggleSelection(position);
        adapter.notifyDataSetChanged();
        return false;
    }
}
