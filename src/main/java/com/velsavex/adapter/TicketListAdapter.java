package com.velsavex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.velsavex.R;
import com.velsavex.item.ListItem;
import com.velsavex.view.AdContainer;

import java.util.ArrayList;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

/**
 * A list adapter that puts ad cards between the rows at the positions its list type names. When
 * no ad fits between the rows, one ad card is added at the end, so an empty list holds just that
 * card.
 */
public class TicketListAdapter<T extends IFlexible> extends FlexibleAdapter<T> {

    private final Context context;

    private TicketListType listType;

    private boolean customBannerAdUnit;

    private String firstBannerAdUnitId;

    private String secondBannerAdUnitId;

    public TicketListAdapter(Context context, TicketListType listType, @Nullable List<T> items, @Nullable Object listeners) {
        super(items, listeners);
        this.context = context;
        this.listType = listType;
    }

    public void setListType(TicketListType listType) {
        this.listType = listType;
    }

    /**
     * With a custom banner ad unit, the ad cards use the first and second ad unit ids set here
     * instead of the ones configured for their placements.
     */
    public void setCustomBannerAdUnit(boolean customBannerAdUnit) {
        this.customBannerAdUnit = customBannerAdUnit;
    }

    public void setFirstBannerAdUnitId(String firstBannerAdUnitId) {
        this.firstBannerAdUnitId = firstBannerAdUnitId;
    }

    public void setSecondBannerAdUnitId(String secondBannerAdUnitId) {
        this.secondBannerAdUnitId = secondBannerAdUnitId;
    }

    /**
     * Replaces the rows, with ad cards put in.
     */
    @Override
    public void updateDataSet(@Nullable List<T> items, boolean animate) {
        super.updateDataSet(withAdCards(items, 0), animate);
    }

    public void updateItems(List<T> items) {
        updateDataSet(items);
    }

    /**
     * Appends a page of rows (ending the endless-scroll load); ad positions that fall in the new
     * page get their cards.
     */
    public void addItems(List<T> items) {
        onLoadMoreComplete(items == null || items.isEmpty() ? items : withAdCards(items, getMainItemCount()));
    }

    public void clearItems() {
        clear();
    }

    @SuppressWarnings("unchecked")
    private List<T> withAdCards(@Nullable List<T> items, int offset) {
        List<T> result = items != null ? new ArrayList<>(items) : new ArrayList<>();
        if (listType == null) {
            return result;
        }
        int placed = offset > 0 ? getItemCountOfTypes(R.layout.item_ad) : 0;
        // Positions count every row above, earlier ad cards included.
        for (int i = placed; i < listType.adPositions.length; i++) {
            int index = listType.adPositions[i] - offset;
            if (index < 0 || index > result.size()) {
                break;
            }
            result.add(index, (T) createAdCard(listType.adPlacements[i]));
            placed++;
        }
        if (offset == 0 && placed == 0) {
            result.add((T) createAdCard(listType.defaultAdPlacement));
        }
        return result;
    }

    private EmptyItemMarker createAdCard(AdContainer.AdPlacement placement) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        return new EmptyItemMarker(activity, placement, listType, customBannerAdUnit);
    }

    @Nullable
    String getBannerAdUnitId(AdContainer.AdPlacement placement) {
        if (!customBannerAdUnit) {
            return null;
        }
        return placement == listType.adPlacements[0] ? firstBannerAdUnitId : secondBannerAdUnitId;
    }

    /**
     * Where the ad cards go in each kind of list: the row index of each card, and its placement.
     */
    public enum TicketListType {
        TICKET_LIST(new int[]{3}, new AdContainer.AdPlacement[]{AdContainer.AdPlacement.TICKET_LIST_AD}),
        FOLDER_LIST(new int[]{3, 10}, new AdContainer.AdPlacement[]{AdContainer.AdPlacement.FOLDER_FIRST_AD, AdContainer.AdPlacement.FOLDER_SECOND_AD}),
        SERVICE_HOME_LIST(new int[]{3, 10}, new AdContainer.AdPlacement[]{AdContainer.AdPlacement.SERVICE_HOME_PAGE_FIRST_AD, AdContainer.AdPlacement.SERVICE_HOME_PAGE_SECOND_AD});

        public final int[] adPositions;

        public final AdContainer.AdPlacement[] adPlacements;

        public final AdContainer.AdPlacement defaultAdPlacement;

        TicketListType(int[] adPositions, AdContainer.AdPlacement[] adPlacements) {
            this.adPositions = adPositions;
            this.adPlacements = adPlacements;
            this.defaultAdPlacement = adPlacements[0];
        }
    }

    /**
     * An ad card row (layout item_ad); a list whose first row is one counts as empty.
     */
    public static class EmptyItemMarker extends ListItem<String> {

        private final Activity activity;

        private final AdContainer.AdPlacement placement;

        private final TicketListType listType;

        private final boolean customAdUnit;

        public EmptyItemMarker(Activity activity, AdContainer.AdPlacement placement, TicketListType listType, boolean customAdUnit) {
            this.activity = activity;
            this.placement = placement;
            this.listType = listType;
            this.customAdUnit = customAdUnit;
            setLayoutRes(R.layout.item_ad);
            setSelectable(false);
        }

        public AdContainer.AdPlacement getPlacement() {
            return placement;
        }

        public TicketListType getListType() {
            return listType;
        }

        @Override
        public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ItemViewHolder holder, int position, List<Object> payloads) {
            View view = holder.itemView;
            AdContainer adContainer = view instanceof AdContainer ? (AdContainer) view : view.findViewById(R.id.ad_container);
            if (adContainer != null && placement != null) {
                Context adContext = activity != null ? activity : view.getContext();
                if (customAdUnit && adapter instanceof TicketListAdapter) {
                    adContainer.loadAdUnit(adContext, placement, ((TicketListAdapter) adapter).getBannerAdUnitId(placement), null);
                } else {
                    adContainer.loadAd(adContext, placement);
                }
            }
            super.bindViewHolder(adapter, holder, position, payloads);
        }
    }
}
