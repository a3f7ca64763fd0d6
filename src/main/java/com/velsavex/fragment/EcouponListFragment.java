/*
 * Shows e-coupons grouped into sections, with pull-to-refresh and sticky section headers.
 * onCreateView binds the views and builds the adapter. A load starts from onActivityCreated or
 * setUserVisibleHint, but only while the fragment is visible. loadEcoupons fetches on the IO
 * scheduler and hands the reply to showSections on the main thread. showSections turns each
 * section DTO into a SectionItem with ListItem children and swaps them into the adapter. The
 * fragment itself binds both item kinds and handles clicks by opening the detail screen. The one
 * subscription field is shared: each load replaces it, and onDestroyView cancels it.
 */
package com.velsavex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.EcouponDetailActivity;
import com.velsavex.fragment.base.BaseFragment;
import com.velsavex.item.SectionItem;
import com.velsavex.item.ListItem;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.network.ApiService;
import com.velsavex.util.ListUtils;
import com.velsavex.util.ImageLoader;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.mobile.MobileEcouponDto;
import com.welrorex.share.dto.mobile.MobileEcouponSectionDto;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Every item built in showSections points back at this instance as its binder, and the adapter
 * uses it as click listener, so all row rendering and clicks pass through the methods below.
 */
public class EcouponListFragment extends BaseFragment
    implements ListItem.ItemBinder<MobileEcouponDto>,
        SectionItem.CategoryBindListener<MobileEcouponSectionDto>,
        FlexibleAdapter.OnItemClickListener {
  /**
   * These three views are set by EcouponListFragment_ViewBinding and set back to null on unbind,
   * which is why the async callbacks check them for null.
   */
  RecyclerView mEcouponRecyclerView;

  SwipeRefreshLayout swipeRefreshLayout;

  LinearLayout emptyListLayout;

  @Inject ApiService apiService;

  private Unbinder unbinder;

  /**
   * Holds only the latest API load; it stays null until the first load, and setUserVisibleHint
   * uses that to load at most once on becoming visible.
   */
  private Subscription subscription;

  /**
   * Created in setupRecyclerView, so it is null before onCreateView runs.
   */
  private FlexibleAdapter adapter;

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // A fragment created while not visible skips the load here and gets it later from
    // setUserVisibleHint.
    if (getUserVisibleHint()) {
      updateActionBar();
      loadEcoupons();
    }
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_ecoupon_list, null);
    // The binding must fill the view fields before setupViews, which reads the list, its parent
    // and the refresh layout.
    unbinder = ButterKnife.bind(this, view);

    setupViews();
    return view;
  }

  @Override
  public void onDestroyView() {
    // Cancels the in-flight load before the view fields are cleared, so its callbacks stop
    // touching released views.
    unsubscribe(subscription);
    super.onDestroyView();
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  @Override
  protected void injectDependencies() {
    MainApplication.getAppComponent().inject(this);
  }

  protected void updateActionBar() {
    if (getActivity() != null && getActivity() instanceof AppCompatActivity) {
      ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
      if (ab != null) {
        ab.show();
        ab.setTitle(getString(R.string.other_bookmark));
      }
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // The hint can arrive before the fragment is attached, when getString and getActivity would
    // not be usable, so work waits for isAdded.
    if (isVisibleToUser && isAdded()) {
      updateActionBar();
      // Becoming visible again does not reload; only pull-to-refresh or a first load fetches fresh
      // data.
      if (subscription == null) {
        loadEcoupons();
      }
    }
  }

  protected void setupRecyclerView() {
    // Starts with no items; passing this registers the fragment as the adapter's click listener.
    adapter = new FlexibleAdapter<>(null, this);

    // Extra container placed in the list's parent and handed to the adapter
    ViewGroup emptyViewParent = (ViewGroup) mEcouponRecyclerView.getParent();
    FrameLayout emptyView = new FrameLayout(mEcouponRecyclerView.getContext());
    emptyView.setClipToPadding(false);

    emptyViewParent.addView(
        emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    // Sticky headers are drawn inside the extra container added above, not inside the list itself.
    adapter.setStickyHeaders(true, emptyView);
    // Sections start expanded with headers shown, and expanding one section leaves the others
    // open.
    adapter.expandItemsAtStartUp();
    adapter.setDisplayHeadersAtStartUp(true);
    adapter.setAutoCollapseOnExpand(false);
    adapter.setAutoScrollOnExpand(true);

    mEcouponRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
    mEcouponRecyclerView.setAdapter(adapter);
    mEcouponRecyclerView.setItemAnimator(null);

    // getDimension returns pixels as a float; the cast drops the fraction.
    int defaultMargin =
        (int)
            getAppResources().getDimension(R.dimen.activity_horizontal_margin);

    int verticalMargin =
        (int)
            getAppResources().getDimension(R.dimen.activity_vertical_margin);

    FlexibleItemDecoration itemDecoration = new FlexibleItemDecoration(getContext());
    // Margins are given in left, top, right, bottom order and apply only to coupon rows, so
    // section headers get no spacing.
    itemDecoration.addItemViewType(
        R.layout.item_ecoupon,
        defaultMargin,
        verticalMargin,
        defaultMargin,
        verticalMargin);
    // Turning on all edges also gives the outermost rows the margin, not just the gaps between
    // rows.
    itemDecoration.withRightEdge(true);
    itemDecoration.withLeftEdge(true);
    itemDecoration.withTopEdge(true);
    itemDecoration.withBottomEdge(true);
    mEcouponRecyclerView.addItemDecoration(itemDecoration);

    swipeRefreshLayout.setOnRefreshListener(this::loadEcoupons);
  }

  protected void setupViews() {
    setupRecyclerView();
  }

  public void loadEcoupons() {
    // Cancelling the previous load first means only the newest request's result reaches
    // showSections.
    unsubscribe(subscription);
    subscription =
        apiService
            .getEcouponSections(ListUtils.getLanguage(), appSettings.getDeviceId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new ApiSubscriber<GenericReplyData<List<MobileEcouponSectionDto>>>(
                    getContext(), false) {
                  @Override
                  public void onFinish() {
                    super.onFinish();
                    if (swipeRefreshLayout != null) {
                      // The spinner change is queued on the view; the inner null check covers the
                      // view being unbound before the runnable runs.
                      swipeRefreshLayout.post(
                          () -> {
                            if (swipeRefreshLayout != null) {
                              swipeRefreshLayout.setRefreshing(false);
                            }
                          });
                    }
                  }

                  @Override
                  public void onStart() {
                    super.onStart();
                    if (swipeRefreshLayout != null) {
                      swipeRefreshLayout.post(
                          () -> {
                            if (swipeRefreshLayout != null) {
                              swipeRefreshLayout.setRefreshing(true);
                            }
                          });
                    }
                  }

                  @Override
                  public void onError(String statusCode, Throwable e) {
                    super.onError(statusCode, e);
                    if (swipeRefreshLayout != null) {
                      swipeRefreshLayout.post(
                          () -> {
                            if (swipeRefreshLayout != null) {
                              swipeRefreshLayout.setRefreshing(false);
                            }
                          });
                    }
                  }

                  @Override
                  public void onSuccess(GenericReplyData<List<MobileEcouponSectionDto>> response) {
                    // A null reply or payload leaves the list and empty layout untouched.
                    // onFinish still stops the spinner.
                    if (response != null && response.getPayload() != null) {
                      showSections(response.getPayload());
                    }
                  }
                });
  }

  public void showSections(List<MobileEcouponSectionDto> ecouponSectionDtoList) {
    // Null or empty data clears the adapter and shows the empty layout straight away on the
    // calling thread.
    if (ecouponSectionDtoList == null || ecouponSectionDtoList.isEmpty()) {
      adapter.clear();
      emptyListLayout.setVisibility(View.VISIBLE);
      return;
    }

    // Sections are mapped on the computation scheduler, and toList gathers them in source order
    // before one update on the main thread. For example, sections with 3 and 0 coupons give two
    // SectionItems, the first with 3 children and the second with an empty child list.
    Observable.from(ecouponSectionDtoList)
        .subscribeOn(Schedulers.computation())
        .map(
            new Func1<MobileEcouponSectionDto, SectionItem<MobileEcouponSectionDto>>() {
              @Override
              public SectionItem<MobileEcouponSectionDto> call(
                  MobileEcouponSectionDto mobileEcouponSectionDto) {
                // The section is created before its children so each child can take it as its
                // header.
                final SectionItem<MobileEcouponSectionDto> sectionItem = new SectionItem<>();

                List<ListItem> children = new ArrayList<>();

                if (mobileEcouponSectionDto.getEcouponList() != null
                    && !mobileEcouponSectionDto.getEcouponList().isEmpty()) {
                  children.addAll(
                      ListUtils.map(
                          mobileEcouponSectionDto.getEcouponList(),
                          new ListUtils.Mapper<MobileEcouponDto, ListItem>() {
                            @Override
                            public ListItem map(MobileEcouponDto mobileEcouponDto) {
                              ListItem listItem = new ListItem<MobileEcouponDto>();
                              listItem.setData(mobileEcouponDto);
                              // Linking each row to its section lets the adapter know which header
                              // to keep sticky while that row scrolls.
                              listItem.setHeader(sectionItem);
                              listItem.setLayoutRes(R.layout.item_ecoupon);
                              listItem.setBinder(EcouponListFragment.this);
                              return listItem;
                            }
                          }));
                }

                sectionItem.setData(mobileEcouponSectionDto);
                sectionItem.setSubItems(children);
                sectionItem.setLayoutRes(R.layout.item_ecoupon_section_header);
                sectionItem.setBinder(EcouponListFragment.this);
                // Without being expanded and not hidden, a section's children would not appear in
                // the list.
                sectionItem.setExpanded(true);
                sectionItem.setHidden(false);
                return sectionItem;
              }
            })
        .toList()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            new Action1<List<SectionItem<MobileEcouponSectionDto>>>() {
              // This mapping subscription is not stored in subscription, so onDestroyView does not
              // cancel it; the null checks cover a result that arrives after the views are
              // unbound.
              @Override
              public void call(List<SectionItem<MobileEcouponSectionDto>> sectionItems) {
                if (adapter != null) {
                  // Replaces the whole item set, so a refresh shows exactly the latest reply's
                  // sections.
                  adapter.updateDataSet(sectionItems);
                }

                if (emptyListLayout != null) {
                  emptyListLayout.setVisibility(View.GONE);
                }
              }
            });
  }

  @Override
  public void bindViewHolder(
      SectionItem<MobileEcouponSectionDto> item,
      int layoutRes,
      FlexibleAdapter<IFlexible> adapter,
      SectionItem.CategoryViewHolder holder,
      int position,
      List<Object> payloads) {
    // A missing item or missing data leaves the header view as it is.
    MobileEcouponSectionDto model =
        Optional.ofNullable(item).map(SectionItem::getData).orElse((MobileEcouponSectionDto) null);

    if (model != null) {
      TextView nameTv = holder.itemView.findViewById(R.id.ecoupon_section_name_tv);

      if (nameTv != null) {
        nameTv.setText(model.getName());
      }
    }
  }

  @Override
  public void bindViewHolder(
      ListItem<MobileEcouponDto> item,
      int layoutRes,
      FlexibleAdapter<IFlexible> adapter,
      ListItem.ItemViewHolder holder,
      int position,
      List<Object> payloads) {
    // The raw Optional is why each use below casts back to MobileEcouponDto.
    Optional modelOptional =
        Optional.ofNullable(item).flatMap(listItem -> Optional.ofNullable(listItem.getData()));
    if (modelOptional.isPresent()) {
      TextView titleTv = holder.itemView.findViewById(R.id.ecoupon_title_tv);
      TextView expiredDateTv =
          holder.itemView.findViewById(R.id.ecoupon_expired_date_tv);
      ImageView ecouponIv = holder.itemView.findViewById(R.id.ecoupon_image_iv);

      titleTv.setText(((MobileEcouponDto) modelOptional.get()).getTitle());
      // Joda-Time converts the timestamp in the device's default time zone and keeps only the
      // date, which fills the format string's placeholder.
      expiredDateTv.setText(
          String.format(
              getString(R.string.expire_date_format),
              new DateTime(((MobileEcouponDto) modelOptional.get()).getExpiredTimestamp())
                  .toString("yyyy-MM-dd")));
      // Without an image URL, a placeholder is loaded into the image view instead.
      if (((MobileEcouponDto) modelOptional.get()).getEnlargeImageUrl() != null) {
        ImageLoader.load(
            getContext(), item.getData().getEnlargeImageUrl(), ecouponIv);
      } else {
        ImageLoader.loadPlaceholder(getContext(), ecouponIv);
      }
    }
  }

  /**
   * Header rows hold nothing that needs releasing when recycled.
   */
  @Override
  public void unbindViewHolder(
      SectionItem<MobileEcouponSectionDto> item,
      int layoutRes,
      FlexibleAdapter<IFlexible> adapter,
      SectionItem.CategoryViewHolder holder,
      int position) {

  }

  /**
   * Coupon rows likewise need no cleanup on recycle.
   */
  @Override
  public void unbindViewHolder(
      ListItem<MobileEcouponDto> item,
      int layoutRes,
      FlexibleAdapter<IFlexible> adapter,
      ListItem.ItemViewHolder holder,
      int position) {
  }

  @Override
  public boolean onItemClick(View view, int position) {
    // Section headers are not ListItems, so clicks on them return false; coupon rows always report
    // the click as handled, even when their data is unusable.
    if (adapter.getItem(position) instanceof ListItem) {

      ListItem listItem = (ListItem) adapter.getItem(position);

      if (listItem != null
          && listItem.getData() instanceof MobileEcouponDto) {
        Intent intent = new Intent(getActivity(), EcouponDetailActivity.class);
        // This putExtra overload needs the DTO to be Serializable or Parcelable; "FROM" tells the
        // detail screen it was opened from this list.
        intent.putExtra("ECOUPON_DETAIL", (MobileEcouponDto) listItem.getData());
        intent.putExtra("FROM", "ECOUPON_LIST");
        startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
      }

      return true;
    }

    return false;
  }
}
