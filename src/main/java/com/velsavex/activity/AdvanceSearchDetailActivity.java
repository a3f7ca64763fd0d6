/*
 * Shows one kind of advanced-search option list, chosen by the "SEARCH_CONDITION" extra:
 * districts, landmarks, cuisines or tags. The user ticks options, and the ticked ones go back to
 * the caller. initViews starts the matching load; each load fetches from ApiService on an io
 * thread, and the bind step on the main thread turns the reply into Parent sections with Child
 * rows (tags become a flat list), preselects rows named in the "SEARCH_ADVANCE_SELECTED_ITEM_LIST"
 * extra and installs a new FlexibleAdapter. Selection state lives only in childrenByParent: row
 * clicks change it through selectChild and deselectChild, and bindViewHolder reads it to show
 * check icons. The confirm button flattens it into SearchableItem objects and finishes with
 * RESULT_OK.
 */
package com.velsavex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.velsavex.util.Analytics;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.item.ListItem;
import com.velsavex.item.SectionItem;
import com.velsavex.model.custom.Child;
import com.velsavex.model.custom.Parent;
import com.velsavex.model.custom.SearchableItem;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ListUtils;
import com.velsavex.view.ActionButton;
import com.velsavex.view.ItemSpacingDecoration;
import com.mikepenz.iconics.view.IconicsImageView;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.RestaurantAreaDto;
import com.welrorex.share.dto.RestaurantAreaWithLandmarkDto;
import com.welrorex.share.dto.RestaurantCuisineMainDto;
import com.welrorex.share.dto.RestaurantDisplayTagDto;
import com.welrorex.share.dto.RestaurantDistrictWithLandmarkDto;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class AdvanceSearchDetailActivity extends VelsavexActivity implements ListItem.ItemBinder,
        SectionItem.CategoryBindListener<Parent>,
        FlexibleAdapter.OnItemClickListener {

    /**
     * Static key in childrenByParent under which bindTags records tag selections, since the tag
     * list has no section headers to supply Parent keys.
     */
    public static final Parent tagParent = new Parent("tag");

    /**
     * Filled by AdvanceSearchDetailActivity_ViewBinding during ButterKnife.bind in onCreate; null
     * before that.
     */
    RecyclerView advanceRecyclerView;

    ActionButton confirmBtn;

    @Inject
    ApiService apiService;

    /**
     * Replaced by a new instance each time a bind step runs; onItemClick, selectChild and
     * deselectChild take items and positions from whichever adapter was set last.
     */
    private FlexibleAdapter adapter;

    /**
     * Selected children grouped by their section. bindParents and bindTags create the keys, and
     * the total size over all sets is what the three-item cap in selectChild checks.
     */
    private HashMap<Parent, HashSet<Child>> childrenByParent = new HashMap<>();

    /**
     * load cuisine data from the server
     */
    private void loadCuisines() {
        // Every request sends the device id; work runs on an io thread and results arrive on the
        // main thread, so the bind methods may touch views.
        apiService.getCuisines(ListUtils.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<List<RestaurantCuisineMainDto>>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<List<RestaurantCuisineMainDto>> response) {
                        if (response != null) {
                            bindCuisines(response.getPayload());
                        }
                    }
                });
    }

    /**
     * load districts from the server
     */
    private void loadDistricts() {
        apiService.getAreas(ListUtils.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<List<RestaurantAreaDto>>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<List<RestaurantAreaDto>> response) {
                        if (response.getPayload() != null) {
                            bindDistricts(response.getPayload());
                        }
                    }
                });
    }

    /**
     * load landmarks from the server
     */
    private void loadLandmarks() {
        // The district extra is a list of SearchableItem. Its entries are split by type and each
        // group's ids are joined with commas: ids 4 ("normal"), 7 ("all") and 9 ("normal") give
        // "4,9" and "7". A group with no entries joins to an empty string, and entries of any
        // other type are sent in neither string.
        ArrayList<SearchableItem> districts = (ArrayList<SearchableItem>) getIntent().getSerializableExtra("SEARCH_ADVANCE_SELECTED_DISTRICT_LIST");
        // toBlocking does not stall here, because Observable.from over an in-memory list emits
        // synchronously.
        String normalDistrictIds = TextUtils.join(",", Observable.from(districts)
                .filter(i -> "normal".equals(i.getType()))
                .map(SearchableItem::getId)
                .toList()
                .toBlocking().first());
        String allDistrictIds = TextUtils.join(",", Observable.from(districts)
                .filter(i -> "all".equals(i.getType()))
                .map(SearchableItem::getId)
                .toList()
                .toBlocking().first());
        apiService.getLandmarks(normalDistrictIds, allDistrictIds, ListUtils.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<List<RestaurantAreaWithLandmarkDto>>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<List<RestaurantAreaWithLandmarkDto>> response) {
                        if (response.getPayload() != null) {
                            bindLandmarks(response.getPayload());
                        }
                    }
                });
    }

    /**
     * load tags from the server
     */
    private void loadTags() {
        apiService.getDisplayTags(ListUtils.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<List<RestaurantDisplayTagDto>>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<List<RestaurantDisplayTagDto>> response) {
                        if (response != null) {
                            bindTags(response.getPayload());
                        }
                    }
                });
    }

    /**
     * get the number of selected child item
     *
     * @return the number of selected child item
     */
    private int countSelectedChildren() {
        // Sums the sizes of all sections' sets, so the limit is shared across sections: two picks
        // in one district plus one in another already reach 3.
        int count = 0;
        for (HashSet<Child> childSet : childrenByParent.values()) {
            count += childSet.size();
        }
        return count;
    }

    /**
     * check which search condition is presented to load the data
     */
    private void loadSearchCondition() {
        // The extra must be present, since a switch on a null String throws NullPointerException;
        // an unknown value loads nothing and the list keeps no adapter.
        String searchCondition = getIntent().getStringExtra("SEARCH_CONDITION");
        switch (searchCondition) {
            case "SEARCH_CONDITION_DISTRICT": {
                loadDistricts();
                break;
            }
            case "SEARCH_CONDITION_LANDMARK": {
                loadLandmarks();
                break;
            }
            case "SEARCH_CONDITION_CUISINE": {
                loadCuisines();
                break;
            }
            case "SEARCH_CONDITION_TAG": {
                loadTags();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * bind cuisine data to UI as the search data is in the selection list
     *
     * @param payload cuisine data from the server
     */
    private void bindCuisines(List<RestaurantCuisineMainDto> payload) {
        // With no scheduler this chain runs synchronously on the main thread, so bindParents has
        // finished by the time the method returns.
        Observable.from(payload).map(c -> Parent.fromCuisine(this, c))
                .toList().subscribe(this::bindParents);
    }

    /**
     * bind districts to UI as the search data is in the selection list
     *
     * @param payload district data from the server
     */
    private void bindDistricts(List<RestaurantAreaDto> payload) {
        Observable.from(payload).map(d -> Parent.fromAreaDistrict(this, d))
                .toList().subscribe(this::bindParents);
    }

    /**
     * bind parent list to UI as the search data is in the selection list
     *
     * @param parents parent list built from districts, landmarks or cuisines
     */
    private void bindParents(List<Parent> parents) {
        // Builds one expandable section per Parent with a checkbox row per Child. It marks as
        // selected every child whose search string matches getItem of an entry in the
        // selected-item extra, then expands and scrolls to show those selections.
        HashSet<String> targetSearchStrings = getSelectedSearchStrings();
        ListItem firstSelectedChild = null;
        ArrayList<SectionItem> targetSection = new ArrayList<>();

        ArrayList<SectionItem> sections = new ArrayList<>();
        for (Parent parent : parents) {
            // Each parent starts with an empty set, so at this point selections come only from the
            // extra; an equal key already in the map has its set replaced.
            childrenByParent.put(parent, new HashSet<>());
            SectionItem<Parent> section = new SectionItem<>();
            section.setLayoutRes(R.layout.item_expandable_header);
            section.setBinder(this);
            section.setData(parent);

            ArrayList<ListItem> children = new ArrayList<>();
            for (Child child : parent.getChildList()) {
                ListItem<Child> listItem = new ListItem<>();
                listItem.setLayoutRes(R.layout.item_checkbox_item);
                listItem.setData(child);
                listItem.setBinder(this);
                children.add(listItem);
                if (targetSearchStrings.contains(child.getSearchString())) {
                    childrenByParent.get(parent).add(child);
                    // A section is added once for each of its selected children, so it may appear
                    // several times; the filter below walks sections in list order, and each
                    // section passes at most once and is expanded once.
                    targetSection.add(section);
                    if (firstSelectedChild == null) {
                        firstSelectedChild = listItem;
                    }
                }
            }
            section.setSubItems(children);
            sections.add(section);
        }
        ListItem finalFirstSelectedChild = firstSelectedChild;
        adapter = new FlexibleAdapter(sections, this);
        adapter.setMode(1);
        advanceRecyclerView.setAdapter(adapter);
        // Sections holding preselected rows are expanded; with none, a list that has exactly one
        // header has it expanded, so its rows show without a tap.
        if (!targetSection.isEmpty()) {
            Observable.from(sections).filter(targetSection::contains).toList().subscribe(targetSectionList -> {
                for (Iterator iterator = targetSectionList.iterator(); iterator.hasNext(); ) {
                    SectionItem aTargetSection = (SectionItem) iterator.next();
                    adapter.expand(aTargetSection);
                }

            });
        } else if (adapter.getHeaderItems() != null && adapter.getHeaderItems().size() == 1) {
            adapter.expand(0);
        }
        if (finalFirstSelectedChild != null) {
            // Runs after expanding, because a row inside a collapsed section is not among the
            // adapter's items and so has no position to scroll to.
            advanceRecyclerView.scrollToPosition(adapter.getGlobalPositionOf(finalFirstSelectedChild));
        }

    }

    /**
     * bind landmarks to UI as the search data is in the selection list
     *
     * @param payload landmark list from the server
     */
    private void bindLandmarks(List<RestaurantAreaWithLandmarkDto> payload) {
        // The landmark reply nests districts inside areas. Districts from every area are flattened
        // in reply order, and each district becomes one Parent section whose children are its
        // landmarks.
        ArrayList<RestaurantDistrictWithLandmarkDto> allData = new ArrayList<>();
        for (RestaurantAreaWithLandmarkDto areaWithLandmark : payload) {
            allData.addAll(areaWithLandmark.getDistricts());
        }
        Observable.from(allData).map(d -> Parent.fromDistrictLandMark(this, d))
                .toList().subscribe(this::bindParents);
    }

    /**
     * bind tags to UI as the search data is in the selection list
     *
     * @param payload tag list from the server
     */
    private void bindTags(List<RestaurantDisplayTagDto> payload) {
        // Tags have no sections: every tag row sits in one flat list, and bindTags records its
        // preselections under tagParent.
        childrenByParent.put(tagParent, new HashSet<>());
        HashSet<String> targetSearchStrings = getSelectedSearchStrings();
        Observable.from(payload).map(t -> {

            ListItem<Child> listItem = new ListItem<>();
            listItem.setData(Child.fromTag(t));
            listItem.setLayoutRes(R.layout.item_checkbox_item);
            listItem.setBinder(this);
            return listItem;
        }).toList().subscribe(finalResult -> {
            ListItem firstSelectedChild = null;
            for (ListItem tagListItem : finalResult) {
                // Preselection uses the same search-string match as bindParents; the first match
                // is remembered so the list can scroll to it.
                if (targetSearchStrings.contains(((Child) tagListItem.getData()).getSearchString())) {
                    childrenByParent.get(tagParent).add((Child) tagListItem.getData());
                    if (firstSelectedChild == null) {
                        firstSelectedChild = tagListItem;
                    }
                }
            }
            // The adapter is built straight from the rows, with no headers to expand, so only the
            // scroll step remains.
            adapter = new FlexibleAdapter(finalResult, this);
            advanceRecyclerView.setAdapter(adapter);
            if (firstSelectedChild != null) {
                advanceRecyclerView.scrollToPosition(adapter.getGlobalPositionOf(firstSelectedChild));
            }
        });

    }

    @SuppressWarnings("unchecked")
    private HashSet<String> getSelectedSearchStrings() {
        // Expects the extra to hold a list of SearchableItem. The result holds the getItem value
        // of each entry, and duplicate values collapse into one.
        List<SearchableItem> advanceSearchItems = (List<SearchableItem>) getIntent().getSerializableExtra("SEARCH_ADVANCE_SELECTED_ITEM_LIST");
        return new HashSet<>(Observable.from(advanceSearchItems).map(SearchableItem::getItem).toList().toBlocking().first());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the view fields are null until ButterKnife.bind runs, and initViews uses
        // them and starts the load.
        setContentView(R.layout.activity_advance_search_detail);
        ButterKnife.bind(this);
        readIntentExtras();
        initViews();
        setTitle(getIntent().getStringExtra("TITLE"));
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }

        advanceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With no item animator, notifyItemChanged and notifyDataSetChanged redraw check icons at
        // once instead of animating the change.
        advanceRecyclerView.setItemAnimator(null);
        float dividerHeight = getAppResources().getDimension(R.dimen.divider_height);
        ItemSpacingDecoration itemSpacingDecoration = new ItemSpacingDecoration(getContext());
        // item_spaces_large comes back in pixels and is divided by density to give dp: 32 px at
        // density 2.0 gives 16. The divider height is passed on in pixels.
        itemSpacingDecoration.setSpacing(getAppResources().getDimension(R.dimen.item_spaces_large) / getAppResources().getDisplayMetrics().density);
        itemSpacingDecoration.setDividerHeight(dividerHeight);
        itemSpacingDecoration.setDividerDrawable(R.drawable.divider_light);
        itemSpacingDecoration.setShowDivider(true);
        advanceRecyclerView.addItemDecoration(itemSpacingDecoration);

        // Loading starts after the layout manager and decoration are set, so the bind callback
        // only has to install its adapter.
        loadSearchCondition();

        // Copies the map values and each set into lists, flattens them, and maps every Child to a
        // SearchableItem of id, search string and type. Order follows HashMap and HashSet
        // iteration, not screen order, and with nothing selected an empty list is still returned
        // with RESULT_OK.
        confirmBtn.setOnClickListener(v -> Observable.from(new ArrayList<>(childrenByParent.values()))
                .flatMap(childSet -> Observable.from(new ArrayList<Child>(childSet)))
                .map(child -> new SearchableItem(child.getId(), child.getSearchString(), child.getType()))
                .toList()
                .subscribe(resultList -> {
                    Intent intent = new Intent();
                    // Copied into an ArrayList so the list goes into the Intent as a Serializable.
                    intent.putExtra("SEARCH_ADVANCE_ITEM_LIST", new ArrayList<>(resultList));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }));
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void trackScreen() {
        // Same null-extra precondition as loadSearchCondition; each condition is logged under its
        // name without the "SEARCH_CONDITION_" prefix.
        String searchCondition = getIntent().getStringExtra("SEARCH_CONDITION");
        switch (searchCondition) {
            case "SEARCH_CONDITION_DISTRICT": {
                Analytics.logAdvanceSearchCondition(this, "DISTRICT");
                break;
            }
            case "SEARCH_CONDITION_LANDMARK": {
                Analytics.logAdvanceSearchCondition(this, "LANDMARK");
                break;
            }
            case "SEARCH_CONDITION_CUISINE": {
                Analytics.logAdvanceSearchCondition(this, "CUISINE");
                break;
            }
            case "SEARCH_CONDITION_TAG": {
                Analytics.logAdvanceSearchCondition(this, "TAG");
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * An "all" child replaces every selection in its section and skips the cap. Any other child is
     * refused with a toast once 3 are selected across all sections. If its section currently holds
     * "all", that choice is replaced by this child; otherwise the child is added and only its row
     * is refreshed.
     */
    private void selectChild(int position, Child child, Parent parent, ListItem<Child> listItem, HashSet<Child> children) {
        if ("all".equals(child.getType())) {
            parent.setConditionAllSelected(true);
            children.clear();
            children.add(child);
            // A full refresh is needed because rows that were checked in the section lose their
            // check icon, and their positions are not tracked.
            adapter.notifyDataSetChanged();
        } else {
            // The cap is checked before the "all"-replacement branch. If section A holds "all" and
            // B holds two children, the count is 3 and a pick in A is refused, even though
            // replacing "all" would keep the total at 3.
            if (countSelectedChildren() >= 3) {
                Toast.makeText(this, getString(R.string.msg_max_select_item_reach, 3), Toast.LENGTH_SHORT).show();
                return;
            }
            if (parent.isConditionAllSelected()) {
                parent.setConditionAllSelected(false);
                children.clear();
                children.add(child);
                adapter.notifyDataSetChanged();
            } else {
                children.add(child);
                adapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void bindViewHolder(ListItem listItem, int layoutRes, FlexibleAdapter flexibleAdapter, ListItem.ItemViewHolder viewHolder, int position, List payloads) {
        // Draws a checkbox row: padding, white text and dark background are set on every bind. The
        // check icon shows only when the child is in the set for child.getParent(), so
        // childrenByParent must hold a set for that parent.
        Child child = (Child) listItem.getData();
        Parent parent = child.getParent();
        String title = child.getDisplayString();
        LinearLayout childLayout = (LinearLayout) viewHolder.itemView.findViewById(R.id.item_layout);
        TextView childTextTv = viewHolder.itemView.findViewById(R.id.title_tv);
        int horizontalMarginSize = (int) (getAppResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin));
        childLayout.setPadding(horizontalMarginSize, childLayout.getPaddingTop(), horizontalMarginSize, childLayout.getPaddingBottom());
        childTextTv.setText(title);
        childTextTv.setTextColor(ResourcesCompat.getColor(getAppResources(), R.color.white, null));
        HashSet<Child> children = childrenByParent.get(parent);
        boolean isChildSelected = children.contains(child);
        viewHolder.itemView.findViewById(R.id.check_icon).setVisibility(isChildSelected ? View.VISIBLE : View.GONE);
        ((IconicsImageView) viewHolder.itemView.findViewById(R.id.check_icon)).getIcon().color(ResourcesCompat.getColor(getAppResources(), R.color.search, null));
        viewHolder.itemView.setBackgroundColor(ResourcesCompat.getColor(getAppResources(), R.color.place_holder_dark, null));
    }

    @Override
    public void bindViewHolder(SectionItem<Parent> sectionItem, int layoutRes, FlexibleAdapter<IFlexible> flexibleAdapter, SectionItem.CategoryViewHolder viewHolder, int position, List<Object> list) {
        TextView headerTextTv = viewHolder.itemView.findViewById(R.id.header_tv);
        ImageView headerExpandIcon = (IconicsImageView) viewHolder.itemView.findViewById(R.id.arrow_icon);
        if (headerTextTv != null) {
            headerTextTv.setText(sectionItem.getData().getDisplayString());
            headerTextTv.setTextColor(ResourcesCompat.getColor(getAppResources(), R.color.primary_text, null));
        }
        if (headerExpandIcon != null) {
            // The arrow is turned to 270 degrees for an expanded section and to 90 for a collapsed
            // one.
            headerExpandIcon.setRotation(flexibleAdapter.isExpanded(position) ? 270f : 90);
        }
    }

    @Override
    public boolean onItemClick(View view, int i) {
        // A header tap only rebinds that header, so the section binder redraws its arrow from the
        // adapter's current expanded state; a child tap toggles its selection.
        if (!(adapter.getItem(i) instanceof SectionItem)) {
            ListItem<Child> listItem = (ListItem<Child>) adapter.getItem(i);
            Child child = listItem.getData();
            Parent parent = child.getParent();
            HashSet<Child> children = childrenByParent.get(parent);
            if (children.contains(child)) {
                deselectChild(i, child, parent, listItem, children);
            } else {
                selectChild(i, child, parent, listItem, children);
            }
        } else {
            adapter.notifyItemChanged(i);
        }
        return false;
    }

    /**
     * Only the set changes; the parent's all-selected flag stays as it is, so after an "all" child
     * is removed, the next normal pick in that section still takes selectChild's replacing branch.
     */
    private void deselectChild(int i, Child child, Parent parent, ListItem<Child> listItem, HashSet<Child> children) {
        if (children.contains(child)) {
            children.remove(child);
            adapter.notifyItemChanged(i);
        }
    }

    @Override
    public void unbindViewHolder(SectionItem<Parent> sectionItem, int layoutRes, FlexibleAdapter<IFlexible> flexibleAdapter, SectionItem.CategoryViewHolder ivh, int position) {

    }

    @Override
    public void unbindViewHolder(ListItem listItem, int layoutRes, FlexibleAdapter flexibleAdapter, ListItem.ItemViewHolder ivh, int position) {

    }
}
