/*
 * Lists restaurants in a vertical RecyclerView and opens the detail screen for the tapped one.
 * onCreate first runs readIntentExtras, which reads RESTAURANT_LIST into mShopList. It then runs
 * initViews, which sets the layout from getLayoutResId, binds views and builds the adapter, and
 * finally the subclass's loadData. Subclasses show results through showShops. A click builds a
 * RestDetailActivity intent whose action follows the SERVICE_TYPE extra and hands it to
 * launchIntent, which subclasses can override.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.adapter.TicketListAdapter;
import com.velsavex.item.ListItem;
import com.velsavex.util.PriceFormatter;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.mobile.MobileRestaurantSummaryDto;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.State;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import rx.Observable;

/**
 * Base for activities that display data in the form of a list of shops.
 */
public abstract class ShopListActivity extends VelsavexActivity implements ListItem.ItemBinder<MobileRestaurantSummaryDto>, FlexibleAdapter.OnItemClickListener {

  RecyclerView mShopListRecyclerView;

  SwipeRefreshLayout swipeRefreshLayout;

  TextView emptyListTv;

  LinearLayout emptyListLayout;

  // Adapter for displaying RestaurantList item
  TicketListAdapter<ListItem<MobileRestaurantSummaryDto>> adapter;


  /**
   * Set by readIntentExtras from the RESTAURANT_LIST extra, or null when that extra is absent. It
   * is also saved across recreation.
   */
  @State
  ArrayList<MobileRestaurantSummaryDto> mShopList;

  /**
   * Only items that carry data are bound; PriceFormatter.bindRestaurant fills the whole row.
   */
  @Override
  public void bindViewHolder(ListItem<MobileRestaurantSummaryDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position, List<Object> payloads) {

    MobileRestaurantSummaryDto restaurantSummaryDto = (MobileRestaurantSummaryDto) Optional.ofNullable(item).map(ListItem::getData)
        .orElse(null);
    if (restaurantSummaryDto != null)
      PriceFormatter.bindRestaurant(getContext(), restaurantSummaryDto, holder.itemView);

  }

  @Override
  public void unbindViewHolder(ListItem<MobileRestaurantSummaryDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position) {
  }


  /**
   * Show a list of shops
   *
   * @param shopList the list of shops to be displayed
   */
  protected void showShops(List<MobileRestaurantSummaryDto> shopList) {
    // Null and empty input both clear the adapter and show the no-result message.
    if (shopList == null || shopList.isEmpty()) {
      adapter.clear();
      emptyListLayout.setVisibility(View.VISIBLE);
      emptyListTv.setText(R.string.msg_no_search_result);
    } else {
      // Runs synchronously because no scheduler is set, so the adapter is updated before the empty
      // layout is hidden. A new ArrayList copy is handed to the adapter.
      Observable.from(shopList)
          .map(shop -> {
            ListItem<MobileRestaurantSummaryDto> item = new ListItem<>();
            item.setData(shop);
            item.setLayoutRes(R.layout.item_shop);
            item.setBinder(this);
            return item;
          })
          .toList()
          .subscribe(list -> {
            adapter.updateDataSet(new ArrayList<>(list));

          });

      emptyListLayout.setVisibility(View.GONE);

    }

  }

  /**
   * Setup the RecyclerView and the Adapter
   */
  protected void setupRecyclerView() {

    adapter = new TicketListAdapter<>(this, TicketListAdapter.TicketListType.TICKET_LIST, null, this);

    adapter.setAnimationEntryStep(false);

    mShopListRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
    mShopListRecyclerView.setAdapter(adapter);
    mShopListRecyclerView.setItemAnimator(null);

    FlexibleItemDecoration decoration = new FlexibleItemDecoration(getContext());
    // Rows of item_shop get offsets of 20, 10, 20 and 10, with edge spacing on every side except
    // the right.
    decoration.addItemViewType(R.layout.item_shop, 20, 10, 20, 10);
    decoration.withRightEdge(false);
    decoration.withLeftEdge(true);
    decoration.withTopEdge(true);
    decoration.withBottomEdge(true);
    mShopListRecyclerView.addItemDecoration(decoration);

  }

  /**
   * @return the layout resource Id
   */
  protected int getLayoutResId() {
    return R.layout.activity_shop_list;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // setContentView and view binding happen inside initViews. readIntentExtras therefore runs
    // before any view exists, and loadData runs only after the views and the adapter are ready.
    super.onCreate(savedInstanceState);
    readIntentExtras();
    initViews();
    loadData();
  }

  /**
   * Load the shop list data
   */
  protected abstract void loadData();

  @Override
  protected void readIntentExtras() {
    super.readIntentExtras();

    // The extra is cast without a check. A missing intent or a missing extra leaves mShopList
    // null.
    mShopList = Optional.ofNullable(getIntent())
        .flatMap(c -> Optional.ofNullable((ArrayList<MobileRestaurantSummaryDto>) getIntent().getSerializableExtra(
            "RESTAURANT_LIST")))
        .orElse(null);

  }

  @Override
  protected void initViews() {
    super.initViews();
    // The layout is set here, so subclasses change the screen by overriding getLayoutResId.
    // ButterKnife binding must follow this call.
    setContentView(getLayoutResId());
    ButterKnife.bind(this);

    setupRecyclerView();

    swipeRefreshLayout.setEnabled(false);

  }

  @Override
  protected void injectDependencies() {
    MainApplication.getAppComponent().inject(this);
  }

  /**
   * Returns false when the position has no data, and true once the detail screen is launched. The
   * detail intent carries from and the restaurant's URL ID. ServiceType.valueOf throws for a
   * SERVICE_TYPE name that is not a constant, and a type not handled by the switch leaves the
   * action unset.
   */
  @Override
  public boolean onItemClick(View view, int position) {

    Optional<MobileRestaurantSummaryDto> restaurantSummaryDtoChain = Optional
        .ofNullable(adapter)
        .map(a -> a.getItem(position))
        .map(item -> (MobileRestaurantSummaryDto) ((ListItem) item).getData());

    Optional<ServiceType> serviceTypeChain = Optional
        .ofNullable(getIntent())
        .map(intent -> intent.getStringExtra("SERVICE_TYPE"))
        .map(ServiceType::valueOf);

    if (restaurantSummaryDtoChain.isPresent()) {
      Intent intent = new Intent(this, RestDetailActivity.class);
      intent.putExtra("FROM", from);
      intent.putExtra("REST_URL_ID", restaurantSummaryDtoChain.get().getRestUrlId());

      if (serviceTypeChain.isPresent()) {
        switch (serviceTypeChain.get()) {
          case QUEUE:
            intent.setAction("com.velsavex.ACTION_QUEUE");
            break;
          case RESERVE:
            intent.setAction("com.velsavex.ACTION_RESERVATION");
            break;
          case APPOINTMENT:
            intent.setAction("com.velsavex.ACTION_APPOINTMENT");
            break;
          case TAKEAWAY:
            intent.setAction("com.velsavex.ACTION_TAKEAWAY");
            break;
          case BANQUET:
            intent.setAction("com.velsavex.ACTION_BANQUET");
            break;
        }
      } else {
        // Without a service type, the action is kept only when getIntentAction returns the
        // new-review action; otherwise it is cleared to null.
        intent.setAction("com.velsavex.ACTION_NEW_REVIEW".equals(getIntentAction()) ? "com.velsavex.ACTION_NEW_REVIEW" : null);
      }
      launchIntent(intent);
      return true;
    } else return false;
  }

  // Just start the activity
  protected void launchIntent(Intent intent) {
    startActivity(intent);
  }

  /**
   * Tag sent as the FROM extra to the detail screen. It defaults to SHOP_LIST and is saved across
   * recreation.
   */
  @State
  String from = "SHOP_LIST";


}
