/*
 * Shows one menu-set group as a step in a stepper: a list of the group's menu items, a footer of
 * chips that count picks per item, and a banner that states the pick rules. initData must run
 * before onCreate, because the selection pipeline built there and buildCriteriaText both read the
 * current group without a null check. A tap goes through onItemClick and selectItem, which checks
 * the limits and pushes the item into selectionSubject. The pipeline then throttles it, records
 * the pick in the shared multimap and adds or updates a chip. Closing a chip calls
 * removeSelectedItem, and verifyStep checks the final counts against the group's limits.
 */
package com.velsavex.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velsavex.R;
import com.velsavex.fragment.base.BaseFragment;
import com.velsavex.item.ListItem;
import com.velsavex.model.bundler.MenuSetGroupBundler;
import com.velsavex.model.custom.MenuCart;
import com.velsavex.model.custom.MenuSetGroup;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.ChipView;
import com.velsavex.view.MaxHeightScrollView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.common.collect.ArrayListMultimap;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;
import com.welrorex.share.dto.MenuItemDto;
import com.welrorex.share.dto.MenuSelectedItemDto;

import java.util.Optional;

import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.State;

import java.math.BigDecimal;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * T lets callers use a MenuSetGroup subtype. The fragment binds its own list rows, handles their
 * clicks and serves as a blocking stepper step whose verifyStep decides whether the step passes.
 */
public class TakeawayMenuSetItemFragment<T extends MenuSetGroup> extends BaseFragment
        implements ListItem.ItemBinder<MenuItemDto>, FlexibleAdapter.OnItemClickListener, BlockingStep {

    @BindView(R.id.menu_set_criteria_layout)
    FrameLayout mMenuSetCriteriaLayout;

    @BindView(R.id.menu_set_criteria_tv)
    TextView mMenuSetCriteriaTv;

    @BindView(R.id.menu_set_group_recycler_view)
    RecyclerView mMenuSetGroupItemRecyclerView;

    @BindView(R.id.selection_footer_layout)
    LinearLayout mSelectionFooterLayout;

    @BindView(R.id.selection_tag_container)
    MaxHeightScrollView selectionTagContainer;

    @BindView(R.id.selection_tag_layout)
    FlexboxLayout mSelectionTagLayout;

    @BindView(R.id.selected_item_title_tv)
    TextView mSelectedItemTitleTv;

    @BindView(R.id.remaining_item_tv)
    TextView mRemainingItemTv;

    /**
     * Holds every group passed to initData, and is used here only to find the group whose code
     * matches.
     */
    @State
    ArrayList<T> mMenuSetGroupList;

    /**
     * The group whose items are shown. It is the first group in initData's list whose code
     * matches, and it stays null if none matches.
     */
    @State(MenuSetGroupBundler.class)
    T mCurrentDisplayMenuSetInfo;

    @State
    String mMenuGroupCode;

    /**
     * Maps an item code to one entry per pick, so size() counts repeats: two picks of A and one of
     * B give 3. Counters, selectItem and verifyStep compare that total with the group's limits.
     * initData keeps the caller's multimap by reference.
     */
    @State
    ArrayListMultimap<String, MenuSelectedItemDto> mMenuSelectedItemHashMap;

    private FlexibleAdapter<ListItem<MenuItemDto>> adapter;

    /**
     * Carries items that passed selectItem's checks into the pipeline built in onCreate.
     */
    private PublishSubject<MenuItemDto> selectionSubject;

    /**
     * One set of transitions shared by the footer, chip and banner animations; it is filled in
     * onCreate.
     */
    private TransitionSet transitionSet = new TransitionSet();

    /**
     * Kept so that a new animateCriteria call can cancel the previous pending banner reset.
     */
    private Subscription criteriaSubscription;

    private Unbinder unbinder;

    /**
     * Builds the banner text as range, then compulsory or optional, then an optional repeatable
     * suffix. For example, min 1, max 3, compulsory and repeatable gives "<1 to 3 format> -
     * <compulsory> - <repeatable>".
     */
    private String buildCriteriaText() {
        boolean compulsory = mCurrentDisplayMenuSetInfo.isCompulsory();
        int maxSelect = mCurrentDisplayMenuSetInfo.getMaxSelect();
        int minSelect = mCurrentDisplayMenuSetInfo.getMinSelect();
        boolean repeatable = mCurrentDisplayMenuSetInfo.isRepeatable();

        final String optionalMsg = compulsory ? getString(R.string.compulsory) : getString(R.string.optional);
        // Equal bounds use the single-count format with minSelect. For example, min 2 and max 2
        // shows one number, while min 1 and max 3 fills both numbers.
        final String itemRange = minSelect != maxSelect ?
                String.format(getString(R.string.select_item_range_format), minSelect,
                        maxSelect) : String.format(getString(R.string.select_item_format), minSelect);
        final String repeatMsg = repeatable ? String.format(" - %s", getString(R.string.repeatable)) : "";

        return String.format("%s - %s%s", itemRange, optionalMsg, repeatMsg);
    }

    public TakeawayMenuSetItemFragment<T> initData(@NonNull List<T> menuSetGroups, @NonNull String menuGroupCode, ArrayListMultimap<String, MenuSelectedItemDto> menuSelectedItemHashMap) {
        // The list is copied into an ArrayList, the type of the saved field.
        mMenuSetGroupList = new ArrayList<>(menuSetGroups);
        if (menuSelectedItemHashMap != null) {
            this.mMenuSelectedItemHashMap = menuSelectedItemHashMap;
        } else {
            // A null multimap is replaced with an empty one, because later code calls it without
            // null checks.
            this.mMenuSelectedItemHashMap = ArrayListMultimap.create();
        }

        this.mMenuGroupCode = menuGroupCode;
        // The first group whose code equals menuGroupCode becomes the displayed group.
        for (T group : mMenuSetGroupList) {
            if (group.getItemGroupCode().equals(mMenuGroupCode)) {
                mCurrentDisplayMenuSetInfo = group;
                break;
            }
        }

        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fade, bounds change and left-edge slide are each 200 ms, and they run together as the
        // set's transition.
        Transition fadeTransition = new Fade(Fade.IN);
        fadeTransition.setDuration(200L);
        transitionSet.addTransition(fadeTransition);
        Transition boundsTransition = new ChangeBounds();
        boundsTransition.setDuration(200L);
        transitionSet.addTransition(boundsTransition);
        Slide slideTransition = new Slide();
        slideTransition.setSlideEdge(Gravity.LEFT);
        slideTransition.setDuration(200L);
        transitionSet.addTransition(slideTransition);

        // The adapter starts empty; rows are supplied in onViewCreated.
        adapter = new FlexibleAdapter<>(null);
        adapter.addListener(this);

        // the first selection is passed on at once, later ones go through a timed operator
        selectionSubject = PublishSubject.create();
        // Each accepted selection becomes a one-item Observable here, and concat below replays
        // them in arrival order to the handler.
        PublishSubject<Observable<MenuItemDto>> addItemSubject = PublishSubject.create();

        // After the first selection, throttleFirst drops any selection that arrives within the
        // window after the last one that passed. For example, two taps 50 ms apart in a multi-pick
        // group add only one pick. Both branches move to the main thread before merging.
        Observable.merge(
                selectionSubject
                        .take(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(Observable::just),
                selectionSubject
                        .skip(1)
                        .compose((Observable.Transformer<MenuItemDto, MenuItemDto>) obs -> {
                            // The transformer runs once, when onCreate subscribes, so the window
                            // is fixed by the group that initData set. A group with min and max
                            // both 1 gets 300 ms, and any other group gets 100 ms.
                            if (mCurrentDisplayMenuSetInfo.getMinSelect() == 1 && mCurrentDisplayMenuSetInfo.getMaxSelect() == 1) {
                                return obs.throttleFirst(300, TimeUnit.MILLISECONDS);
                            }
                            return obs.throttleFirst(100, TimeUnit.MILLISECONDS);
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(Observable::just))
                .subscribe((Observer<Observable<MenuItemDto>>) addItemSubject);

        // Handles each accepted pick on the main thread, because both merged branches observe on
        // it.
        Observable.concat(addItemSubject)
                .subscribe((MenuItemDto dto) -> {
                    // A single-pick group drops its current pick once the new one arrives here.
                    if (mCurrentDisplayMenuSetInfo.getMaxSelect() == 1) {
                        clearSelection();
                    }
                    // For an item that is already picked, another pick is recorded and the
                    // existing chip's badge is raised, instead of adding a second chip.
                    if (isItemSelected(mMenuSelectedItemHashMap, dto.getItemCode())) {
                        MenuSelectedItemDto tmpSelectedItem = MenuCart.createFromMenuItem(dto, 1, null);
                        if (mMenuSelectedItemHashMap.put(dto.getItemCode(), tmpSelectedItem)) {
                            // The chip is found by scanning the footer. Each chip's tag pairs an
                            // item code with the list of its picks, and the new pick is appended
                            // so that closing the chip can remove the latest one.
                            for(int i=0; i< mSelectionTagLayout.getChildCount(); i++) {
                                View view = mSelectionTagLayout.getChildAt(i);
                                if (view instanceof ChipView && view.getTag() instanceof SimpleEntry) {
                                    ChipView chipView = (ChipView)view;
                                    @SuppressWarnings("unchecked") SimpleEntry<String, List<MenuSelectedItemDto>> entry =
                                            (SimpleEntry<String, List<MenuSelectedItemDto>>)view.getTag();
                                    for (MenuSelectedItemDto selectedItem : entry.getValue()) {
                                        if (selectedItem.getItemCode().equals(dto.getItemCode())) {
                                            entry.getValue().add(tmpSelectedItem);

                                            //update chip badge text
                                            TransitionManager.beginDelayedTransition(chipView, transitionSet);
                                            // The badge shows the multimap's count for the code,
                                            // so a third pick of an item shows "3×".
                                            chipView.setBadgeText(String.format(Locale.getDefault(), "%d×",
                                                    mMenuSelectedItemHashMap.get(dto.getItemCode()).size()));

                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // This is the item's first pick, so a new chip is built, but only while
                        // the fragment still has a Context.
                        MenuSelectedItemDto tmpSelectedItem = MenuCart.createFromMenuItem(dto, 1, null);
                        if (mMenuSelectedItemHashMap.put(dto.getItemCode(), tmpSelectedItem)) {
                            if (getContext() != null) {
                                ChipView view = new ChipView(getContext());
                                view.setCloseColor(getThemeColor());
                                view.setBadgeBackgroundColor(getThemeColor());
                                view.setBadgeTextColor(ContextCompat.getColor(getContext(), R.color.white));
                                view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                                view.setTextColor(getThemeColor());
                                // The tag's list is a mutable ArrayList, not the singleton list,
                                // because later picks are appended to it and the close handler
                                // removes from it.
                                view.setTag(new SimpleEntry<>(dto.getItemCode(), new ArrayList<>(Collections.singletonList(tmpSelectedItem))));
                                view.setHasIcon(true);
                                view.setBadgeText(String.format(Locale.getDefault(), "%d×",
                                        mMenuSelectedItemHashMap.get(dto.getItemCode()).size()));
                                view.setChipText(dto.getItemName());
                                view.setClosable(true);
                                // Closing removes only the most recent pick. The tag list is
                                // trimmed only when removeSelectedItem reports success, which
                                // keeps it in step with the multimap: a chip at 2× drops to 1×,
                                // and a second close removes the chip.
                                view.setOnCloseClickListener(v -> {
                                    @SuppressWarnings("unchecked") SimpleEntry<String, List<MenuSelectedItemDto>> entry = (SimpleEntry<String, List<MenuSelectedItemDto>>) view.getTag();
                                    MenuSelectedItemDto lastItem = entry.getValue().get(entry.getValue().size() - 1);
                                    if (removeSelectedItem(entry.getKey(), lastItem, view.getTag())) {
                                        entry.getValue().remove(entry.getValue().size() - 1);
                                    }
                                });

                                // Any running footer transition is ended first, so the new one
                                // starts from a settled layout.
                                TransitionManager.endTransitions(mSelectionFooterLayout);
                                TransitionManager.beginDelayedTransition(mSelectionFooterLayout, transitionSet);

                                // Index 0 puts the newest chip first in the footer.
                                mSelectionTagLayout.addView(view, 0);
                            }
                        }
                    }

                    // Rebinding all rows refreshes the dimming that bindViewHolder applies to
                    // picked non-repeatable items. The counters update after a 300 ms timer on the
                    // main thread.
                    adapter.notifyDataSetChanged();
                    Observable.timer(300, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((Long tick) -> {
                                updateCounters();
                            });
                });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_set_item, container, false);

        // Fields bound here stay valid until onDestroyView unbinds them.
        unbinder = ButterKnife.bind(this, view);

        if (getContext() != null) {
            // The theme color is set before the banner, footer and chips read it.
            setThemeColor(ContextCompat.getColor(getContext(), R.color.takeaway_dark));
        }

        // This call needs the group set by initData.
        mMenuSetCriteriaTv.setText(buildCriteriaText());

        // With no item animator, the frequent notifyDataSetChanged calls redraw rows without
        // change animations.
        mMenuSetGroupItemRecyclerView.setItemAnimator(null);
        mMenuSetGroupItemRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mMenuSetGroupItemRecyclerView.setAdapter(adapter);

        mSelectionFooterLayout.setBackgroundColor(getThemeColor());
        mSelectionTagLayout.setDividerDrawable(getAppResources().getDrawable(R.drawable.space));

        updateCounters();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After unbinding, the bound views are null. updateCounters and the banner reset timer
        // check for this, because their timers can fire after the view is gone.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mCurrentDisplayMenuSetInfo != null) {
            // Each item becomes a row bound by this fragment. Rows are built off the main thread
            // after 100 ms, gathered into one list and handed to the adapter on the main thread.
            Observable.from(mCurrentDisplayMenuSetInfo.getMenuItemList())
                    .delay(100, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.computation())
                    .map((MenuItemDto item) -> {
                        ListItem<MenuItemDto> listItem = new ListItem<>();
                        listItem.setData(item);
                        listItem.setLayoutRes(R.layout.item_menu_set_group_item);
                        listItem.setBinder(this);

                        return listItem;
                    })
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((List<ListItem<MenuItemDto>> list) -> {
                        if (adapter != null) {
                            adapter.updateDataSet(list);
                        }
                    });
        }

        // A copy of the current pick entries is passed to restoreSelectionTags after 100 ms, so
        // the chips are rebuilt from saved or given picks.
        if (mMenuSelectedItemHashMap.entries() != null) {
            Observable.just(new ArrayList<>(mMenuSelectedItemHashMap.entries()))
                    .delay(100, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::restoreSelectionTags);
        }
    }

    /**
     * The selected count is the total number of picks, including repeats. Remaining is maxSelect
     * minus that total: max 3 with 2 picks shows 1. The null checks let timers call this before
     * the data is set or after the view is unbound.
     */
    public void updateCounters() {
        if (mSelectedItemTitleTv != null && mMenuSelectedItemHashMap != null) {
            mSelectedItemTitleTv.setText(
                    getAppResources().getString(R.string.takeaway_selected_item_format, mMenuSelectedItemHashMap.size()));
        }

        if (mRemainingItemTv != null && mMenuSelectedItemHashMap != null && mCurrentDisplayMenuSetInfo != null) {
            mRemainingItemTv.setText(
                    getAppResources().getString(R.string.takeaway_remaining_item_format, mCurrentDisplayMenuSetInfo.getMaxSelect() - mMenuSelectedItemHashMap.size()));
        }
    }

    /**
     * Empties all picks. It is used by the single-pick handler just before it records the
     * replacement pick.
     */
    public void clearSelection() {
        mMenuSelectedItemHashMap.clear();
        // Chips are removed, with a transition, only if any exist.
        if (mSelectionTagLayout.getChildCount() > 0) {
            TransitionManager.endTransitions(mSelectionFooterLayout);
            TransitionManager.beginDelayedTransition(mSelectionFooterLayout, transitionSet);
            mSelectionTagLayout.removeAllViews();
        }
        adapter.notifyDataSetChanged();
        Observable.timer(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Long tick) -> {
                    updateCounters();
                });
    }

    public void animateCriteria() {
        // Cancelling the pending reset means repeated errors restart the 2-second wait rather than
        // stacking resets.
        if (criteriaSubscription != null && !criteriaSubscription.isUnsubscribed()) {
            criteriaSubscription.unsubscribe();
        }

        // Scales the banner text to 1.3 times its size around its center over 200 ms, then
        // reverses once, so the text ends at normal size after 400 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1f, 1.3f, 1f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setRepeatCount(1);
        scaleAnimation.setRepeatMode(Animation.REVERSE);

        mMenuSetCriteriaTv.startAnimation(scaleAnimation);

        // Two seconds later, the banner returns to the theme color and the rule text, replacing
        // any error message.
        criteriaSubscription = Observable.timer(2000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Long tick) -> {
                    if (mMenuSetCriteriaTv != null) {
                        TransitionManager.beginDelayedTransition(mMenuSetCriteriaLayout, transitionSet);
                        mMenuSetCriteriaTv.setBackgroundColor(getThemeColor());
                        mMenuSetCriteriaTv.setText(buildCriteriaText());
                    }
                });
    }

    @Override
    public VerificationError verifyStep() {
        boolean compulsory = mCurrentDisplayMenuSetInfo.isCompulsory();
        boolean repeatable = mCurrentDisplayMenuSetInfo.isRepeatable();

        int maxSelect = mCurrentDisplayMenuSetInfo.getMaxSelect();
        int minSelect = mCurrentDisplayMenuSetInfo.getMinSelect();

        boolean validCount = mMenuSelectedItemHashMap.size() <= maxSelect && mMenuSelectedItemHashMap.size() >= minSelect;
        boolean validRepeat = true;
        if (!repeatable) {
            for (String key : mMenuSelectedItemHashMap.keySet()) {
                List<MenuSelectedItemDto> items = mMenuSelectedItemHashMap.get(key);
                if (!CollectionUtils.isEmpty(items) && items.size() > 1) {
                    validRepeat = false;
                    break;
                }
            }
        }

        if ((validCount && validRepeat) || (!compulsory && mMenuSelectedItemHashMap.size() == 0 && validRepeat)) {
            mMenuSetCriteriaTv.setBackgroundColor(getThemeColor());
            mMenuSetCriteriaTv.setText(buildCriteriaText());
            return null;
        } else {
            // On failure the banner turns red and pulses, and its rule text becomes the error's
            // message.
            mMenuSetCriteriaTv.setBackgroundColor(getAppResources().getColor(R.color.red));
            String errorMessage = buildCriteriaText();
            mMenuSetCriteriaTv.setText(errorMessage);
            animateCriteria();
            return new VerificationError(errorMessage);
        }
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        callback.goToNextStep();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
        callback.complete();
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        callback.goToPrevStep();
    }

    /**
     * Checks a tap against the limits before it reaches the pipeline. Only accepted taps are
     * pushed, and rejected ones show a red, pulsing banner message.
     */
    public void selectItem(MenuItemDto dto) {
        boolean compulsory = mCurrentDisplayMenuSetInfo.isCompulsory();
        int maxSelect = mCurrentDisplayMenuSetInfo.getMaxSelect();
        int minSelect = mCurrentDisplayMenuSetInfo.getMinSelect();
        boolean repeatable = mCurrentDisplayMenuSetInfo.isRepeatable();

        boolean isSelected = isItemSelected(mMenuSelectedItemHashMap, dto.getItemCode());
        // This total counts repeats, the same count that verifyStep uses.
        int hashMapSize = mMenuSelectedItemHashMap.size();

        // In a single-pick group, a different item passes even when one is already picked, because
        // the handler clears the old pick first. Re-tapping the picked item shows the no-repeat
        // message. When min is above 1, the group can never be satisfied, so the range message is
        // shown instead.
        if (maxSelect == 1) {
            if (minSelect <= 1 && !isSelected) {
                selectionSubject.onNext(dto);
            } else {
                if (isSelected) {
                    mMenuSetCriteriaTv.setBackgroundColor(getAppResources().getColor(R.color.red));
                    mMenuSetCriteriaTv.setText(R.string.takeaway_unrepeatable_item_message);
                    animateCriteria();
                } else {
                    mMenuSetCriteriaTv.setBackgroundColor(getAppResources().getColor(R.color.red));
                    mMenuSetCriteriaTv.setText(String.format(getString(R.string.select_item_range_format), minSelect,
                            maxSelect));
                    animateCriteria();
                }
            }
        } else if (maxSelect > 1) {
            boolean repeatViolation = !repeatable && isSelected;
            if (repeatViolation) {
                mMenuSetCriteriaTv.setBackgroundColor(getAppResources().getColor(R.color.red));
                mMenuSetCriteriaTv.setText(R.string.takeaway_unrepeatable_item_message);
                animateCriteria();
            } else {
                if (hashMapSize >= maxSelect) {
                    mMenuSetCriteriaTv.setBackgroundColor(getAppResources().getColor(R.color.red));
                    mMenuSetCriteriaTv.setText(minSelect != maxSelect ?
                            String.format(getString(R.string.select_item_range_format), minSelect,
                                    maxSelect) : String.format(getString(R.string.select_item_format), minSelect));
                    animateCriteria();
                } else {
                    selectionSubject.onNext(dto);
                }
            }
        }
    }

    /**
     * Rebuilds chips from a list of pick entries. A fresh local multimap counts picks as they are
     * replayed, so entries A, A, B give chip A at 1× and then 2×, and chip B at 1×. The field
     * multimap is left unchanged. Unlike the live handler, these chips get no theme colors and no
     * transitions.
     */
    private void restoreSelectionTags(List<Map.Entry<String, MenuSelectedItemDto>> entries) {
        ArrayListMultimap<String, MenuSelectedItemDto> map = ArrayListMultimap.create();

        for (Map.Entry<String, MenuSelectedItemDto> entry : entries) {
            // A repeat code appends to its chip's tag list and raises the badge from the local
            // count.
            if (isItemSelected(map, entry.getKey())) {
                map.put(entry.getKey(), entry.getValue());

                for(int i=0; i< mSelectionTagLayout.getChildCount(); i++) {
                    View view = mSelectionTagLayout.getChildAt(i);
                    if (view instanceof ChipView && view.getTag() instanceof SimpleEntry) {
                        ChipView chipView = (ChipView)view;
                        @SuppressWarnings("unchecked") SimpleEntry<String, List<MenuSelectedItemDto>> chipEntry =
                                (SimpleEntry<String, List<MenuSelectedItemDto>>)view.getTag();
                        for (MenuSelectedItemDto selectedItem : chipEntry.getValue()) {
                            if (selectedItem.getItemCode().equals(entry.getKey())) {
                                chipEntry.getValue().add(entry.getValue());

                                //update chip badge text
                                chipView.setBadgeText(String.format(Locale.getDefault(), "%d×", map.get(entry.getKey()).size()));

                                break;
                            }
                        }
                    }
                }
            } else {
                map.put(entry.getKey(), entry.getValue());
                ChipView view = new ChipView(getContext());
                view.setTag(new SimpleEntry<>(entry.getKey(), new ArrayList<>(Collections.singletonList(entry.getValue()))));
                view.setHasIcon(true);
                view.setBadgeText(String.format(Locale.getDefault(), "%d×", map.get(entry.getKey()).size()));
                // The chip label is the name of the group's menu item with the same code.
                view.setChipText(ListUtils.find(mCurrentDisplayMenuSetInfo.getMenuItemList(), (dto) -> dto.getItemCode().equals(entry.getKey())).getItemName());
                view.setClosable(true);
                view.setOnCloseClickListener(v -> {
                    @SuppressWarnings("unchecked") SimpleEntry<String, List<MenuSelectedItemDto>> vEntry = (SimpleEntry<String, List<MenuSelectedItemDto>>)view.getTag();
                    int index = vEntry.getValue().size() - 1;
                    // The empty check guards the index lookup. As in the live chips, the tag list
                    // is trimmed only after a successful removal.
                    if (!vEntry.getValue().isEmpty() && removeSelectedItem(vEntry.getKey(), vEntry.getValue().get(index), view.getTag())) {
                        vEntry.getValue().remove(index);
                    }
                });

                mSelectionTagLayout.addView(view, 0);
            }
        }

        adapter.notifyDataSetChanged();
        updateCounters();
    }

    /**
     * The key is the item code, item is the pick to drop, and key1 is the chip's tag, used to find
     * the chip view. Returns true only when a pick was removed, so callers trim their tag list
     * only then.
     */
    public boolean removeSelectedItem(String key, MenuSelectedItemDto item, Object key1) {
        boolean success = false;

        TransitionManager.endTransitions(mSelectionFooterLayout);
        TransitionManager.beginDelayedTransition(mSelectionFooterLayout, transitionSet);

        // With at most one pick left, every pick for the code is removed. Otherwise one entry
        // equal to item is removed. An unknown code reaches remove, which returns false.
        if (mMenuSelectedItemHashMap.containsKey(key) && mMenuSelectedItemHashMap.get(key).size() <= 1) {
            mMenuSelectedItemHashMap.removeAll(key);
            success = true;
        } else {
            success = mMenuSelectedItemHashMap.remove(key, item);
        }

        if (success) {
            //if none left -> remove view tag
            View view = mSelectionTagLayout.findViewWithTag(key1);
            // If picks remain, the chip's badge shows the new count; otherwise the chip is
            // removed.
            if (isItemSelected(mMenuSelectedItemHashMap, key)) {
                if (view instanceof ChipView) {
                    ChipView chipView = (ChipView) view;
                    //if some selected -> update counter
                    TransitionManager.beginDelayedTransition(chipView, transitionSet);
                    chipView.setBadgeText(String.format(Locale.getDefault(), "%d×", mMenuSelectedItemHashMap.get(key).size()));
                }
            } else {
                mSelectionTagLayout.removeView(mSelectionTagLayout.findViewWithTag(key1));
            }

            adapter.notifyDataSetChanged();
            Observable.timer(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Long tick) -> updateCounters());

            return true;
        }

        return false;
    }

    /**
     * True when the code has at least one pick.
     */
    private static boolean isItemSelected(ArrayListMultimap<String, MenuSelectedItemDto> map, String itemCode) {
        return map.containsKey(itemCode) && !map.get(itemCode).isEmpty();
    }

    @Override
    public void bindViewHolder(ListItem<MenuItemDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position, List<Object> payloads) {
        MenuItemDto dto = Optional.ofNullable(item).map(ListItem::getData).orElse(null);

        if (dto != null) {
            FrameLayout baseLayout = (FrameLayout) holder.itemView.findViewById(R.id.menu_set_group_item_base_view);
            TextView itemName = (TextView) holder.itemView.findViewById(R.id.menu_set_group_item_name_tv);
            TextView itemPrice = (TextView) holder.itemView.findViewById(R.id.menu_set_group_item_price_tv);

            boolean repeatable = mCurrentDisplayMenuSetInfo.isRepeatable();
            boolean isSelected = isItemSelected(mMenuSelectedItemHashMap, dto.getItemCode());

            if (!repeatable && isSelected) {
                baseLayout.setForeground(new ColorDrawable(getAppResources().getColor(R.color.transparent_light_75)));
            } else {
                baseLayout.setForeground(null);
            }

            if (!itemName.getText().toString().equals(dto.getItemName())) {
                itemName.setText(dto.getItemName());
            }

            // A zero selling price gives an empty string and an invisible price view that keeps
            // its space. Any other price is formatted and shown.
            final String priceString = dto.getSellingPrice().compareTo(BigDecimal.ZERO) == 0 ? "" : PriceFormatter.format(dto.getSellingPrice());

            if (!itemPrice.getText().toString().equals(priceString)) {
                itemPrice.setText(priceString);
            }
            boolean hideOriginalPrice = BigDecimal.ZERO.compareTo(dto.getSellingPrice()) == 0;
            itemPrice.setVisibility(hideOriginalPrice ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public boolean onItemClick(View view, int position) {
        MenuItemDto dto = Optional.ofNullable(adapter)
                .map(flexAdapter -> flexAdapter.getItem(position))
                .map(ListItem::getData)
                .orElse(null);

        if (dto != null) {
            selectItem(dto);
            adapter.notifyDataSetChanged();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Binding holds nothing that needs releasing.
     */
    @Override
    public void unbindViewHolder(ListItem<MenuItemDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position) {}

}
