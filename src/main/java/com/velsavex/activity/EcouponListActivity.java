/*
 * Lists the user's e-coupons in sections with sticky headers and opens a coupon's detail screen
 * when it is tapped. onCreate sets up the RecyclerView and FlexibleAdapter, then loadEcoupons
 * fetches the sections on the io scheduler. showEcoupons turns each section into a SectionItem
 * holding ListItem rows on the computation scheduler and hands the whole list to the adapter on
 * the main thread. The activity binds both kinds of row, serving as the ListItem binder and the
 * SectionItem binder. Its two subscriptions, one for the request and one for building items, are
 * cancelled before each reload and in onDestroy, so an older result does not replace a newer one.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.item.ListItem;
import com.velsavex.item.SectionItem;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.ListUtils;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.mobile.MobileEcouponDto;
import com.welrorex.share.dto.mobile.MobileEcouponSectionDto;

import java.util.Optional;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EcouponListActivity extends VelsavexActivity implements ListItem.ItemBinder<MobileEcouponDto>, SectionItem.CategoryBindListener<MobileEcouponSectionDto>, FlexibleAdapter.OnItemClickListener {

    /**
     * Raw-typed adapter whose top-level items are SectionItem headers, each holding its coupon
     * rows as sub-items.
     */
    private FlexibleAdapter adapter;

    /**
     * This view and the two below are bound by EcouponListActivity_ViewBinding during
     * ButterKnife.bind in initViews. They are null before that and after unbinding, which is why
     * the callbacks check them for null.
     */
    RecyclerView mEcouponRecyclerView;

    SwipeRefreshLayout swipeRefreshLayout;

    LinearLayout emptyListLayout;

    @Inject
    ApiService apiService;

    /**
     * Current section request; loadEcoupons cancels it before starting a new one, and onDestroy
     * cancels it as well.
     */
    private Subscription subscription;

    /**
     * Holds the current section building so a reload or onDestroy can unsubscribe it.
     */
    private Subscription sectionSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before loadEcoupons, because the request callbacks use
        // swipeRefreshLayout and showEcoupons uses the adapter that initViews creates.
        readIntentExtras();
        initViews();
        loadEcoupons();
    }

    @Override
    protected void onDestroy() {
        // Both subscriptions are cancelled before super.onDestroy, so no callback touches the
        // adapter or views of a destroyed screen.
        unsubscribe(subscription);
        unsubscribe(sectionSubscription);
        super.onDestroy();
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.fragment_ecoupon_list);
        // bind must follow setContentView so the ids can be found, and setupRecyclerView needs the
        // bound RecyclerView.
        ButterKnife.bind(this);
        setupRecyclerView();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    protected void setupRecyclerView () {
        // Starts with a null item list; data arrives later through updateDataSet in showEcoupons.
        adapter = new FlexibleAdapter<>(null, this);

        // The pinned header needs a container: a FrameLayout at full width and wrapped height is
        // added to the RecyclerView's parent and handed to the adapter.
        final ViewGroup contentParent = (ViewGroup)mEcouponRecyclerView.getParent();
        FrameLayout emptyView = new FrameLayout(mEcouponRecyclerView.getContext());
        emptyView.setClipToPadding(false);
        contentParent.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adapter.setStickyHeaders(true, emptyView);

        // Sections start expanded with their headers shown, and expanding one section does not
        // collapse the others.
        adapter.expandItemsAtStartUp();
        adapter.setDisplayHeadersAtStartUp(true);
        adapter.setAutoCollapseOnExpand(false);
        adapter.setAutoScrollOnExpand(true);
        mEcouponRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
        mEcouponRecyclerView.setAdapter(adapter);
        // A null animator shows dataset swaps without item animations.
        mEcouponRecyclerView.setItemAnimator(null);

        int marginHorizontal = (int) getAppResources().getDimension(R.dimen.activity_horizontal_margin);
        int marginVertical = (int) getAppResources().getDimension(R.dimen.activity_vertical_margin);

        FlexibleItemDecoration spacingDecoration = new FlexibleItemDecoration(getContext());
        // Margins are registered only for rows using item_ecoupon; none are registered here for
        // the section header layout.
        spacingDecoration.addItemViewType(R.layout.item_ecoupon, marginHorizontal, marginVertical, marginHorizontal, marginVertical);
        // The edge flags also apply the spacing on the outer sides, so rows at the list bounds get
        // the same margins as inner rows.
        spacingDecoration.withRightEdge(true);
        spacingDecoration.withLeftEdge(true);
        spacingDecoration.withTopEdge(true);
        spacingDecoration.withBottomEdge(true);
        mEcouponRecyclerView.addItemDecoration(spacingDecoration);

        // Pull-to-refresh reruns the whole load, which cancels any load still running.
        swipeRefreshLayout.setOnRefreshListener(this::loadEcoupons);
    }

    public void loadEcoupons() {
        // Cancelling both steps first means a slow earlier response, or its item building, cannot
        // land after this request.
        unsubscribe(subscription);
        unsubscribe(sectionSubscription);
        String lang = ListUtils.getLanguage();
        String mobileId = appSettings.getDeviceId();
        subscription = apiService.getEcouponSections(lang, mobileId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<List<MobileEcouponSectionDto>>>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if(swipeRefreshLayout != null) {
                            // The spinner change is posted and the field is checked again inside
                            // the action, because the view may be unbound by the time the posted
                            // action runs.
                            swipeRefreshLayout.post(() -> {
                                if(swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if(swipeRefreshLayout != null) {
                            swipeRefreshLayout.post(() -> {
                                if(swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(true);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(String code, Throwable e) {
                        super.onError(code, e);
                        if(swipeRefreshLayout != null) {
                            swipeRefreshLayout.post(() -> {
                                if(swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(GenericReplyData<List<MobileEcouponSectionDto>> models) {
                        if(models != null && models.getPayload() != null) {
                            showEcoupons(models.getPayload());
                        }
                    }
                });
    }

    public void showEcoupons(List<MobileEcouponSectionDto> models) {
        // Unsubscribing here as well covers direct calls that do not go through loadEcoupons.
        unsubscribe(sectionSubscription);
        if(models != null && !models.isEmpty()) {
            // Builds one SectionItem per section off the main thread; toList waits until every
            // section is built, so the adapter gets a single update.
            sectionSubscription = Observable.from(models)
                    .subscribeOn(Schedulers.computation())
                    .map(new Func1<MobileEcouponSectionDto, SectionItem<MobileEcouponSectionDto>>() {
                        @Override
                        public SectionItem<MobileEcouponSectionDto> call(MobileEcouponSectionDto mobileEcouponSectionDto) {
                            SectionItem<MobileEcouponSectionDto> section = new SectionItem<>();

                            List<ListItem> items = new ArrayList<>();
                            // A section whose coupon list is null or empty still gets a header,
                            // with no rows under it.
                            if(mobileEcouponSectionDto.getEcouponList() != null && !mobileEcouponSectionDto.getEcouponList().isEmpty()) {
                                items.addAll(ListUtils.map(mobileEcouponSectionDto.getEcouponList(), new ListUtils.Mapper<MobileEcouponDto, ListItem>() {
                                    @Override
                                    public ListItem map(MobileEcouponDto input) {
                                        ListItem item = new ListItem<MobileEcouponDto>();
                                        item.setData(input);
                                        // Each row points back to its section, which the adapter
                                        // uses to group rows under sticky headers.
                                        item.setHeader(section);
                                        item.setLayoutRes(R.layout.item_ecoupon);
                                        item.setBinder((ListItem.ItemBinder) EcouponListActivity.this);
                                        return item;
                                    }
                                }));
                            }

                            section.setData(mobileEcouponSectionDto);
                            section.setSubItems(items);
                            section.setLayoutRes(R.layout.item_ecoupon_section_header);
                            section.setBinder((SectionItem.CategoryBindListener)EcouponListActivity.this);
                            // Expanded and not hidden, so every section's rows are visible as soon
                            // as the list is set.
                            section.setExpanded(true);
                            section.setHidden(false);
                            return section;
                        }
                    })
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<SectionItem<MobileEcouponSectionDto>>>() {
                        @Override
                        public void call(List<SectionItem<MobileEcouponSectionDto>> sectionItems) {
                            if(adapter != null) {
                                adapter.updateDataSet(sectionItems);
                            }

                            if(emptyListLayout != null)  {
                                // Hiding the empty view here undoes an earlier empty result once a
                                // new list arrives.
                                emptyListLayout.setVisibility(View.GONE);
                            }
                        }
                    });
        }
        else {
            // A null or empty list clears the adapter and shows the empty layout directly on the
            // calling thread, which is the main thread when the API reply delivers it.
            adapter.clear();
            emptyListLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindViewHolder(ListItem<MobileEcouponDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder viewHolder, int position, List<Object> payloads) {
        // If the item or its data is null, the row's views are left as the recycled holder had
        // them.
        final MobileEcouponDto model = Optional.ofNullable(item).flatMap(_item -> Optional.ofNullable(_item.getData())).orElse((MobileEcouponDto) null);
        if(model != null) {
            TextView titleTv = viewHolder.itemView.findViewById(R.id.ecoupon_title_tv);
            TextView expireTv = viewHolder.itemView.findViewById(R.id.ecoupon_expired_date_tv);
            ImageView imageView = viewHolder.itemView.findViewById(R.id.ecoupon_image_iv);

            titleTv.setText(model.getTitle());
            // Joda's DateTime reads the expiry timestamp as an instant and prints it as yyyy-MM-dd
            // in the device's default time zone; the result fills the expire_date_format string.
            expireTv.setText(String.format(getString(R.string.expire_date_format), new DateTime(model.getExpiredTimestamp()).toString("yyyy-MM-dd")));
            // A null image URL loads the placeholder, so a recycled row does not keep the previous
            // coupon's image.
            if(model.getEnlargeImageUrl() != null) {
                ImageLoader.load(getContext(), model.getEnlargeImageUrl(), imageView);
            }
            else {
                ImageLoader.loadPlaceholder(getContext(), imageView);
            }
        }
    }

    @Override
    public void unbindViewHolder(ListItem<MobileEcouponDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder viewHolder, int position) {

    }

    @Override
    public void bindViewHolder(SectionItem<MobileEcouponSectionDto> section, int layoutRes, FlexibleAdapter<IFlexible> adapter, SectionItem.CategoryViewHolder viewHolder, int position, List<Object> payloads) {
        final MobileEcouponSectionDto model = Optional.ofNullable(section).map(SectionItem::getData).orElse((MobileEcouponSectionDto) null);
        if(model!=null) {
            TextView nameTv = viewHolder.itemView.findViewById(R.id.ecoupon_section_name_tv);
            if(nameTv!=null) {
                nameTv.setText(model.getName());
            }
        }
    }

    @Override
    public void unbindViewHolder(SectionItem<MobileEcouponSectionDto> section, int layoutRes, FlexibleAdapter<IFlexible> adapter, SectionItem.CategoryViewHolder viewHolder, int position) {

    }

    @Override
    public boolean onItemClick(View view, int position) {
        // Only coupon rows consume the tap and return true, even when their data is not a coupon;
        // header taps return false.
        if(adapter.getItem(position) instanceof ListItem) {
            ListItem item = (ListItem) adapter.getItem(position);
            if(item != null && item.getData() instanceof MobileEcouponDto) {
                final Intent intent = new Intent(getContext(), EcouponDetailActivity.class);
                // The coupon is passed directly as the ECOUPON_DETAIL extra, and FROM is set to
                // ECOUPON_LIST.
                intent.putExtra("ECOUPON_DETAIL", (MobileEcouponDto)item.getData());
                intent.putExtra("FROM", "ECOUPON_LIST");
                startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
            }
            return true;
        }
        return false;
    }
}
