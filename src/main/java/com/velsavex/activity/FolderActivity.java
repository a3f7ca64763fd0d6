/*
 * Shows either the top-level list of folders or the contents of one folder (its shops, sub-folders
 * and a banner carousel) in a paged, pull-to-refresh list. onCreate reads the folder code and QR
 * map key from the intent, builds the views and calls loadContent. loadContent picks one of two
 * API requests depending on whether both keys are null. Each reply is wrapped in ListItem objects
 * whose layout depends on the payload type. Those items either replace the list or are appended
 * when endless scrolling asks for the next page. The activity also binds each row and handles
 * clicks, opening a shop's detail screen or a nested folder screen.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.velsavex.util.ListUtils;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.adapter.TicketListAdapter;
import com.velsavex.item.ListItem;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.network.ApiService;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.RatingBarView;
import com.stx.xhb.androidx.XBanner;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.RestaurantBannerDto;
import com.welrorex.share.dto.mobile.MobileFolderDto;
import com.welrorex.share.dto.mobile.MobileFolderSummaryDto;
import com.welrorex.share.dto.mobile.MobileRestaurantSummaryDto;

import java.util.Optional;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import icepick.State;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

/**
 * Acts as both the row binder and the click listener for its own adapter, so row layout and
 * navigation both depend on the payload type of each ListItem.
 */
public class FolderActivity extends VelsavexActivity implements ListItem.ItemBinder, FlexibleAdapter.OnItemClickListener {

    @Inject
    ApiService apiService;

    private TicketListAdapter adapter;

    XBanner imageBanner;

    FrameLayout headerBannerLayout;

    RecyclerView folderListRecyclerView;

    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The folder to show. When it is null and qrMapKey is also null, the screen shows the
     * top-level folder list. Both fields are kept across recreation by Icepick.
     */
    @State
    String rootFolderCode;

    @State
    String qrMapKey;

    /**
     * Zero-based page index sent with each request. It is reset to 0 on the first load and on
     * refresh, and increased by one for each endless-scroll load.
     */
    private int page = 0;

    private void initRecyclerView() {
        adapter = new TicketListAdapter(this, TicketListAdapter.TicketListType.FOLDER_LIST, null, this);
        adapter.addListener(this);
        adapter.setListType(TicketListAdapter.TicketListType.FOLDER_LIST);

        // Placeholder row that the adapter shows at the end of the list while the next page is
        // being fetched.
        ListItem<Void> progressItem = new ListItem<>();
        progressItem.setLayoutRes(R.layout.item_view_stub);
        adapter.setEndlessScrollListener(new FlexibleAdapter.EndlessScrollListener() {
            @Override
            public void onLoadMore(int lastPosition, int currentPage) {
                // Requests the next page. loadContent(true) increments page and appends the reply
                // instead of replacing the list.
                loadContent(true);
            }

            @Override
            public void noMoreLoad(int newItemsSize) {

            }
        }, progressItem);

        folderListRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        folderListRecyclerView.setAdapter(adapter);
        // Both decorations give rows of their layout the same offsets (20, 10, 20, 10), with left,
        // top and bottom edges but no right edge. The last argument inserts them at decoration
        // index 0 and 1.
        folderListRecyclerView.addItemDecoration(new FlexibleItemDecoration(this)
                .addItemViewType(R.layout.item_sub_folder, 20, 10, 20, 10)
                .withRightEdge(false).withLeftEdge(true).withTopEdge(true).withBottomEdge(true), 0);
        folderListRecyclerView.addItemDecoration(new FlexibleItemDecoration(this)
                .addItemViewType(R.layout.item_shop, 20, 10, 20, 10)
                .withRightEdge(false).withLeftEdge(true).withTopEdge(true).withBottomEdge(true), 1);
    }

    /**
     * Wraps each reply object in a ListItem and adds the items after the rows already shown; a
     * null list adds nothing. Because observeOn(mainThread) comes before map, both the wrapping
     * and the adapter call run on the main thread.
     */
    private void appendItems(List<?> items) {
        if (items != null) {
            Observable.from(items).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(o -> {
                ListItem listItem = new ListItem<>();
                listItem.setData(o);
                listItem.setBinder(this);
                // Objects of any other type get no layout set here, and bindViewHolder leaves them
                // unfilled.
                if (o instanceof MobileRestaurantSummaryDto) {
                    listItem.setLayoutRes(R.layout.item_shop);
                } else if (o instanceof MobileFolderSummaryDto) {
                    listItem.setLayoutRes(R.layout.item_sub_folder);
                }
                return listItem;
            }).toList().subscribe((List<ListItem> listItems) -> adapter.addItems(listItems));
        }
    }

    /**
     * A null or empty banner list leaves the header's visibility as it was. Otherwise the header
     * is shown and the carousel gets one image URL per banner.
     */
    private void showBanners(List<RestaurantBannerDto> banners) {
        if (banners != null && !banners.isEmpty()) {
            headerBannerLayout.setVisibility(View.VISIBLE);
            // URLs are collected on the computation scheduler and handed to XBanner on the main
            // thread. Each page inflates item_image_slider and loads its URL into image_iv.
            Observable.from(banners).subscribeOn(Schedulers.computation()).map(RestaurantBannerDto::getImageUrl).toList().observeOn(AndroidSchedulers.mainThread()).subscribe((List<String> urls)->{
                imageBanner.setData(R.layout.item_image_slider, urls, null);
                imageBanner.loadImage((banner, o, view, position) -> {
                    ImageView iv = view.findViewById(R.id.image_iv);
                    ImageLoader.load(iv.getContext(), (String) o, iv);
                });
            });
        }
    }

    /**
     * Replaces the whole list with the wrapped reply objects, using the same per-type layout
     * choice as appendItems. A null list clears the adapter instead.
     */
    private void setItems(List<?> items) {
        if (items != null) {
            Observable.from(items).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(o -> {
                ListItem listItem = new ListItem<>();
                listItem.setData(o);
                listItem.setBinder(this);
                if (o instanceof MobileRestaurantSummaryDto) {
                    listItem.setLayoutRes(R.layout.item_shop);
                } else if (o instanceof MobileFolderSummaryDto) {
                    listItem.setLayoutRes(R.layout.item_sub_folder);
                }
                return listItem;
            }).toList().subscribe((List<ListItem> listItems) -> adapter.updateItems(listItems));
        } else {
            adapter.clearItems();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the intent extras must be read before loadContent chooses a request, and
        // initViews must bind the views that loadContent touches.
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();
        loadContent(false);
    }

    @Override
    protected void onPause() {
        // Stops carousel auto-play while the screen is not in front; onResume starts it again
        // after the base class resumes.
        if (imageBanner != null) {
            imageBanner.stopAutoPlay();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (imageBanner != null) {
            imageBanner.startAutoPlay();
        }
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // If the intent or its FOLDER_CODE extra is missing, the Optional is empty and
        // rootFolderCode keeps its current value.
        rootFolderCode = Optional.ofNullable(getIntent()).map(it -> it.getStringExtra("FOLDER_CODE")).orElse(rootFolderCode);
        // Unlike the folder code, the QR map key is always taken from the intent, so it becomes
        // null when the extra is absent.
        qrMapKey = getIntent().getStringExtra("QR_MAP_KEY");
    }

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_folder);

        // Binding must follow setContentView, because it looks up the banner, header, list and
        // refresh views in the inflated layout.
        ButterKnife.bind(this);

        initRecyclerView();

        // Pull-to-refresh reloads from page 0 and replaces the list.
        swipeRefreshLayout.setOnRefreshListener(() -> loadContent(false));
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    /**
     * Kept in a field so that the top-level branch of loadContent can cancel a pending delayed
     * hide when a new request starts.
     */
    private Runnable hideRefreshTask = () -> {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * Sets page first, then sends one of two requests. With no folder code and no QR map key, it
     * loads the top-level folder list and hides the banner header. Otherwise it loads that folder.
     * For example, a refresh after three scroll loads resets page from 3 to 0, and the reply then
     * replaces the list.
     */
    private void loadContent(boolean append) {
        if (append) {
            page++;
        } else {
            page = 0;
        }

        if (qrMapKey == null && rootFolderCode == null) {
            setTitle(R.string.folder_list);
            headerBannerLayout.setVisibility(View.GONE);

            apiService.getFolderList(page, ListUtils.getLanguage())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<GenericReplyData<List<MobileFolderSummaryDto>>>(this, false) {
                        @Override
                        public void onFinish() {
                            super.onFinish();

                            if (swipeRefreshLayout != null) {
                                // Hides the spinner 500 ms after the request ends. It goes through
                                // hideRefreshTask so that a later onStart can cancel it.
                                swipeRefreshLayout.postDelayed(hideRefreshTask, 500L);
                            }
                        }

                        @Override
                        public void onStart() {
                            super.onStart();

                            if (swipeRefreshLayout != null) {
                                // Cancels a hide left pending by the previous request; otherwise
                                // it would stop this request's spinner early.
                                swipeRefreshLayout.removeCallbacks(hideRefreshTask);
                                // setRefreshing is posted rather than called directly. The inner
                                // null check covers the view being cleared by unbinding before the
                                // post runs.
                                swipeRefreshLayout.post(()->{
                                    if(swipeRefreshLayout != null) {
                                        swipeRefreshLayout.setRefreshing(true);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onRequestError(String code, Throwable t) {
                            super.onRequestError(code, t);

                            if(swipeRefreshLayout != null) {
                                swipeRefreshLayout.post(()->{
                                    if(swipeRefreshLayout != null) {
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onSuccess(GenericReplyData<List<MobileFolderSummaryDto>> reply) {
                            // append is the flag captured from this call, so each reply is added
                            // to the list the way its own request asked for.
                            if (append) {
                                appendItems(reply.getPayload());
                            } else {
                                setItems(reply.getPayload());
                            }
                        }
                    });
        } else {
            // rootFolderCode and qrMapKey are sent as they are; either one may be null here, but
            // not both.
            apiService.getFolder(rootFolderCode, qrMapKey, page, true, null, ListUtils.getLanguage())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<GenericReplyData<MobileFolderDto>>(this, false) {
                        @Override
                        public void onFinish() {
                            super.onFinish();

                            if (swipeRefreshLayout != null) {
                                // Unlike the top-level branch, the spinner is hidden as soon as
                                // the request finishes, with no delay and no cancellable task.
                                swipeRefreshLayout.post(()->{
                                    if(swipeRefreshLayout != null) {
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onStart() {
                            super.onStart();

                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.post(()->{
                                    if (swipeRefreshLayout != null) {
                                        swipeRefreshLayout.setRefreshing(true);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onRequestError(String code, Throwable t) {
                            super.onRequestError(code, t);

                            if(swipeRefreshLayout != null) {
                                swipeRefreshLayout.post(()->{
                                    if(swipeRefreshLayout != null) {
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onSuccess(GenericReplyData<MobileFolderDto> reply) {
                            MobileFolderDto folder = reply.getPayload();
                            // The folder's ad settings are handed to the adapter before the rows
                            // are set, on every page load.
                            adapter.setCustomBannerAdUnit(folder.isCustomBannerAdUnit());
                            adapter.setFirstBannerAdUnitId(folder.getFirstBannerAdUnitId());
                            adapter.setSecondBannerAdUnitId(folder.getSecondBannerAdUnitId());

                            setTitle(folder.getName());

                            // Banners are set again on every successful load, including appended
                            // pages.
                            showBanners(folder.getBannerList());

                            if (append) {
                                appendItems(folder.getShopList());
                            } else {
                                setItems(folder.getShopList());
                            }

                            // Logged once per successful page load, together with the FROM extra
                            // of the intent that opened this screen.
                            analytics.logFolderView(FolderActivity.this, rootFolderCode, folder.getName(), getIntent().getStringExtra("FROM"));
                        }
                    });
        }
    }


    /**
     * Fills a row according to its payload type. Rows with a null item or null data, or with any
     * other type, are left as they are. The row's views are looked up again on each bind.
     */
    @Override
    public void bindViewHolder(ListItem item, int layoutRes, FlexibleAdapter adapter, ListItem.ItemViewHolder holder, int position, List payload) {
        if (item != null && item.getData() != null) {
            if (item.getData() instanceof MobileRestaurantSummaryDto) {
                MobileRestaurantSummaryDto dto = (MobileRestaurantSummaryDto) item.getData();

                ImageView restIconIv = holder.itemView.findViewById(R.id.rest_icon_iv);
                TextView restUrlIdTv = holder.itemView.findViewById(R.id.rest_url_id_tv);
                TextView restNameTv = holder.itemView.findViewById(R.id.rest_name_tv);
                RatingBarView restRatingV = holder.itemView.findViewById(R.id.rest_rating_view);
                TextView restAddressTv = holder.itemView.findViewById(R.id.rest_address_tv);
                TextView restTagTv = holder.itemView.findViewById(R.id.rest_tag_tv);
                ImageView serviceQueueIcon = holder.itemView.findViewById(R.id.rest_service_queue_icon_iv);
                ImageView serviceReservationIcon = holder.itemView.findViewById(R.id.rest_service_reservation_icon_iv);
                ImageView serviceTakeawayIcon = holder.itemView.findViewById(R.id.rest_service_takeaway_icon_iv);
                ImageView serviceAppointmentIcon = holder.itemView.findViewById(R.id.rest_service_appointment_icon_iv);
                ImageView serviceBanquetIcon = holder.itemView.findViewById(R.id.rest_service_banquet_icon_iv);

                // rest icon
                if (dto.getEnlargeImageUrl() != null) {
                    // When there is no enlarged image URL, a placeholder is loaded instead, so the
                    // image view is always given a new image.
                    ImageLoader.load(this, dto.getEnlargeImageUrl(), restIconIv);
                } else {
                    ImageLoader.loadPlaceholder(this, restIconIv);
                }

                // show/hide icons
                if (dto.getRestUrlId() != null) {
                    // The icons, name, address, rating and tags below are set only when the shop
                    // has a URL id; otherwise those views are not touched.
                    serviceQueueIcon.setVisibility(dto.isQueueAvailable() ? View.VISIBLE : View.GONE);
                    serviceReservationIcon.setVisibility(dto.isReservationAvailable() ? View.VISIBLE : View.GONE);
                    serviceTakeawayIcon.setVisibility(dto.isTakeawayAvailable() ? View.VISIBLE : View.GONE);
                    serviceAppointmentIcon.setVisibility(dto.isAppointmentAvailable() ? View.VISIBLE : View.GONE);
                    serviceBanquetIcon.setVisibility(dto.isBanquetAvailable() ? View.VISIBLE : View.GONE);

                    // rest name
                    restNameTv.setText(dto.getName());

                    // address
                    String address = Optional.ofNullable(dto).map(MobileRestaurantSummaryDto::getAddress).orElse("");
                    // An empty district is turned into null before formatting, so it is treated
                    // the same as a missing one. A missing address becomes an empty string.
                    String address1 = PriceFormatter.formatAddress(
                            Optional.ofNullable(dto).map(MobileRestaurantSummaryDto::getDistrict)
                                    .map(it -> TextUtils.isEmpty(it) ? null : it).orElse(null),
                            address);

                    restAddressTv.setText(address1);

                    // The URL id text is always hidden in this list.
                    restUrlIdTv.setVisibility(View.GONE);

                    // rating
                    if (dto.getAverageRating() != null) {
                        // The rating is halved for the bar; for example, an average of 7 gives
                        // 3.5f. A missing rating shows 0.
                        restRatingV.setRating((float) dto.getAverageRating() / 2);
                    } else {
                        restRatingV.setRating(0f);
                    }

                    // cuisine, tags
                    if (dto.getCuisine() != null && dto.getDisplayTags() != null) {

                        // Tags are separated by '#', and at most the first three are shown after
                        // the cuisine. For example, cuisine Thai with tags a#b#c#d gives "Thai / a
                        // / b / c".
                        List<String> tags = Arrays.asList(dto.getDisplayTags().split("#"));

                        if (tags.size() > 3) {
                            tags = tags.subList(0, 3);
                        }

                        restTagTv.setText(String.format("%s / %s", dto.getCuisine(), TextUtils.join(" / ", tags)));
                    } else if (dto.getCuisine() != null) {
                        restTagTv.setText(dto.getCuisine());
                    } else {
                        // Without a cuisine, the tags are not shown at all and the text is
                        // cleared.
                        restTagTv.setText("");
                    }
                }
            } else if (item.getData() instanceof MobileFolderSummaryDto) {
                MobileFolderSummaryDto folder = (MobileFolderSummaryDto) item.getData();

                ImageView folderIv = holder.itemView.findViewById(R.id.sub_folder_img);
                TextView codeTv = holder.itemView.findViewById(R.id.sub_folder_id);

                if (folder.getBannerImageUrl() != null) {
                    ImageLoader.load(this, folder.getBannerImageUrl(), folderIv);
                } else {
                    ImageLoader.loadPlaceholder(this, folderIv);
                }

                // The folder code text is always hidden, so only the folder's banner image is
                // shown.
                codeTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Nothing is released when a row is unbound.
     */
    @Override
    public void unbindViewHolder(ListItem item, int layoutRes, FlexibleAdapter adapter, ListItem.ItemViewHolder holder, int position) {

    }

    @Override
    public boolean onItemClick(View view, int position) {

        // The item is cast to ListItem without a type check. Only rows whose payload is a shop or
        // a folder lead anywhere.
        ListItem item = (ListItem) adapter.getItem(position);

        // SERVICE_TYPE must hold the name of a ServiceType constant. A missing extra gives null,
        // while a name that matches no constant makes valueOf throw IllegalArgumentException.
        ServiceType sType = Optional.ofNullable(getIntent())
                .map(it -> it.getStringExtra("SERVICE_TYPE"))
                .map(ServiceType::valueOf).orElse(null);

        if (item != null) {
            if (item.getData() instanceof MobileRestaurantSummaryDto) {
                Intent intent = new Intent(this, RestDetailActivity.class);
                intent.putExtra("REST_URL_ID", ((MobileRestaurantSummaryDto) item.getData()).getRestUrlId());
                intent.putExtra("FROM", "FOLDER");

                // The service type becomes the action of the detail screen's intent. With no type,
                // or a type that has no case here, the intent has no action set.
                if (sType != null) {
                    switch (sType) {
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
                }

                startActivity(intent);
            } else if (item.getData() instanceof MobileFolderSummaryDto) {
                // A sub-folder opens another instance of this screen with only FOLDER_CODE set, so
                // the new screen's qrMapKey is null and it loads through getFolder.
                Intent intent = new Intent(this, FolderActivity.class);
                MobileFolderSummaryDto f = (MobileFolderSummaryDto) item.getData();
                intent.putExtra("FOLDER_CODE", f.getCode());
                startActivity(intent);
            }
        }

        return false;
    }
}
