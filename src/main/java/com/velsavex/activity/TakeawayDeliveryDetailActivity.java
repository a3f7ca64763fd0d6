/*
 * Shows the delivery progress of one takeaway order: a restaurant header, a status timeline loaded
 * from the server, a predicted arrival chip and, while the order is delivering, a map. onCreate
 * binds views, reads the order from the intent and wires the adapter, then initViews starts the
 * first load. Later loads come from the refresh button and from matching ticket update events. The
 * loaded detail is kept in a field that the load reply, onMapReady and toggleMapSize each hand to
 * the map helpers.
 */
package com.velsavex.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.activity.injection.ActivityRefreshListener;
import com.velsavex.event.TicketUpdateEvent;
import com.velsavex.item.ListItem;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.ChipView;
import com.velsavex.view.RecyclerView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.mikepenz.iconics.view.IconicsImageButton;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.mobile.MobileTakeawayDeliveryDetailDto;
import com.welrorex.share.dto.mobile.MobileTakeawayDeliveryLogDto;
import com.welrorex.share.dto.mobile.MobileTakeawayDto;

import java.util.Optional;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.State;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

/**
 * Acts as its own row binder for the status list and as the map callback target; the three Play
 * services connection callbacks have empty bodies.
 */
public class TakeawayDeliveryDetailActivity    extends VelsavexActivity implements ListItem.ItemBinder<MobileTakeawayDeliveryLogDto>, GoogleApiClient.ConnectionCallbacks, OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener, ActivityRefreshListener  {

    /**
     * These view fields are filled by the generated view binding during ButterKnife.bind and set
     * back to null on unbind.
     */
    View restInfoHeaderLayout;
    CircularImageView restIcon;
    TextView restNameTv;
    TextView restAddressTv;

    TextView headerTitleTv;

    RecyclerView deliveryStatusRecyclerView;

    IconicsImageButton refreshBtn;
    IconicsImageButton changeMapSizeBtn;
    RelativeLayout mapContainer;
    LinearLayout deliveryStatusContainer;
    ChipView predictedArrivalTimeTv;

    @Inject
    ApiService deliveryService;

    @Inject
    PrefKeys authManager;

    /**
     * A separate named bus carrying TicketUpdateEvent; the activity registers on it in onCreate
     * and unregisters in onDestroy.
     */
    @Inject
    @Named("TICKET_UPDATE_EVENT_BUS")
    EventBus ticketEventBus;

    /**
     * Set only in onMapReady, so it is null until that callback has run.
     */
    private GoogleMap googleMap;

    private FlexibleAdapter<ListItem<MobileTakeawayDeliveryLogDto>> statusAdapter;

    /**
     * Requests the detail for mTakeaway's id with the stored token on the io scheduler and handles
     * the reply on the main thread, because onSuccess updates views; mTakeaway must be non-null.
     */
    private void loadDeliveryDetail(){
        deliveryService.getTakeawayDeliveryDetail(mTakeaway.getId(), authManager.getToken())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber<GenericReplyData<MobileTakeawayDeliveryDetailDto>>(this) {
            @Override
            public void onSuccess(GenericReplyData<MobileTakeawayDeliveryDetailDto> data) {
                // Stored before anything else because onMapReady and toggleMapSize read this field
                // later.
                mTakeawayDeliveryDetail = data.getPayload();
                headerTitleTv.setText(mTakeawayDeliveryDetail.getDeliveryDescription());
                predictedArrivalTimeTv.setChipText(PriceFormatter.formatDeliveryMinute(getActivity(), mTakeawayDeliveryDetail.getPredictedDeliveryMinute()));
                predictedArrivalTimeTv.setVisibility(View.VISIBLE);
                showDeliveryLogs(mTakeawayDeliveryDetail.getDeliveryLogList());
                boolean isDelivering = "DELIVERING".equals(mTakeawayDeliveryDetail.getDeliveryStatus());
                boolean hasHistoryRecord = (mTakeawayDeliveryDetail.getTaskerLocationPath()!=null && !mTakeawayDeliveryDetail.getTaskerLocationPath().isEmpty());
                boolean hasTransitRecord = !(mTakeawayDeliveryDetail.getTaskerLatitude() == null || mTakeawayDeliveryDetail.getTaskerLongitude() == null);
                // The map is shown only for DELIVERING with either a current position (latitude
                // and longitude both non-null) or a non-empty location path; DELIVERING with
                // latitude set, longitude null and an empty path stays hidden. Nothing here hides
                // it again, so once shown it stays visible after later loads.
                if(isDelivering && (hasTransitRecord || hasHistoryRecord)){
                    mapContainer.setVisibility(View.VISIBLE);
                }
                PriceFormatter.drawDeliveryMap(getActivity(), mTakeawayDeliveryDetail, googleMap);
            }
        });
    }

    private void toggleMapSize(){
        // The icon name is the only record of the size state: chevron_down means the map is
        // currently small.
        String curIcon = changeMapSizeBtn.getIcon().getIcon().getName();
        boolean isMinized = curIcon.equals(SvgFont.Icon.svg_chevron_down.name());
        // Swap the space shared between the map and the status list
        ((LinearLayout.LayoutParams)mapContainer.getLayoutParams()).weight = isMinized?0.8f:0.3f;
        ((LinearLayout.LayoutParams)deliveryStatusContainer.getLayoutParams()).weight = isMinized?0.2f:0.7f;
        // With isMinized true the map gets 0.8 and the list 0.2, otherwise 0.3 and 0.7; both pairs
        // sum to 1.0. requestLayout is needed because changing the weight on the params object
        // does not trigger a new layout by itself.
        mapContainer.requestLayout();
        deliveryStatusContainer.requestLayout();
        changeMapSizeBtn.getIcon().icon(isMinized?SvgFont.Icon.svg_chevron_up.name():SvgFont.Icon.svg_chevron_down.name());
        // Refitting waits for the next global layout so the map already has its new size; the
        // listener removes itself first so it runs once per toggle.
        mapContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mapContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                PriceFormatter.fitDeliveryOnMap(getActivity(), mTakeawayDeliveryDetail, googleMap);
            }
        });
    }

    @State
    MobileTakeawayDto mTakeaway;
    @State MobileTakeawayDeliveryDetailDto mTakeawayDeliveryDetail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_takeaway_delivery_detail);
        // Binding must follow setContentView so the required views exist, and readIntentExtras
        // must precede initViews, which reads mTakeaway.
        ButterKnife.bind(this);

        readIntentExtras();
        initViews();

        // EventBus throws when an object that is already registered registers again, so the check
        // guards against a second registration.
        if (!ticketEventBus.isRegistered(this)) {
            ticketEventBus.register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ticketEventBus.isRegistered(this)) {
            ticketEventBus.unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onTicketStatusUpdateEvent(TicketUpdateEvent event){
        // Reloads only for takeaway tickets whose id equals this order's id; a null id or a null
        // order is ignored.
        if(ServiceType.TAKEAWAY.equals(event.getType()) && event.getTicketId()!=null && mTakeaway!=null && event.getTicketId().equals(mTakeaway.getId())){
            loadDeliveryDetail();
        }
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // If the intent is null, or it has no TAKEAWAY extra so the mapped value is null and the
        // Optional is empty, the current mTakeaway is kept.
        mTakeaway = Optional.ofNullable(getIntent())
                .map(i -> (MobileTakeawayDto)i.getSerializableExtra("TAKEAWAY")).orElse(mTakeaway);

    }

    @Override
    protected void initViews() {
        super.initViews();
        refreshBtn.setOnClickListener(v -> loadDeliveryDetail());
        changeMapSizeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMapSize();
            }
        });
        // The adapter starts with a null item list; rows arrive later through showDeliveryLogs.
        statusAdapter = new FlexibleAdapter<>(null, getActivity());
        statusAdapter.setMode(1);
        statusAdapter.addListener(this);
        deliveryStatusRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        deliveryStatusRecyclerView.setAdapter(statusAdapter);


        initDeliveryStatus();

        // The header uses the order's restaurant fields rather than the loaded detail, so it is
        // filled before the network reply arrives.
        showRestInfo(mTakeaway.getRestName(), mTakeaway.getRestAddress(), mTakeaway.getRestImageUrl());

        loadDeliveryDetail();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    /**
     * A null or empty list returns without touching the adapter, so rows from an earlier load stay
     * on screen.
     */
    private void showDeliveryLogs(List<MobileTakeawayDeliveryLogDto> dtoList){
        if(dtoList==null){
            return;
        }

        if(dtoList.isEmpty()){
            return;
        }

        List<ListItem<MobileTakeawayDeliveryLogDto>> items = new ArrayList<>();
        for(MobileTakeawayDeliveryLogDto dto : dtoList){
            ListItem<MobileTakeawayDeliveryLogDto> item = new ListItem();
            item.setLayoutRes(R.layout.item_takeaway_delivery_status);
            item.setData(dto);
            item.setBinder(this);
            items.add(item);
        }
        statusAdapter.updateDataSet(items);
    }

    @Override
    public void unbindViewHolder(ListItem<MobileTakeawayDeliveryLogDto> holder, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder itemViewHolder, int position){}
    /**
     * Looks up the row views by id on each bind and formats the log's update time as hours and
     * minutes, for example 14:05.
     */
    @Override
    public void bindViewHolder(ListItem<MobileTakeawayDeliveryLogDto> holder, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder itemViewHolder, int position, List<Object> payloads){
        TextView statusTv = itemViewHolder.itemView.findViewById(R.id.status_tv);
        TextView updateTimeTv = itemViewHolder.itemView.findViewById(R.id.update_time_tv);
        ImageView line1Img = itemViewHolder.itemView.findViewById(R.id.line1_img);
        ImageView line2Img = itemViewHolder.itemView.findViewById(R.id.line2_img);
        ImageView line3Img = itemViewHolder.itemView.findViewById(R.id.line3_img);
        MobileTakeawayDeliveryLogDto dto = holder.getData();
        updateTimeTv.setText(ListUtils.formatDate(TakeawayDeliveryDetailActivity.this, dto.getUpdateTime().getTime(), "HH:mm"));
        statusTv.setText(dto.getDescription());
        // The three connector lines are hidden for a COMPLETED or CANCELLED entry and shown for
        // any other status, including null; both branches are needed because row views are reused.
        if("COMPLETED".equals(dto.getToStatus()) || "CANCELLED".equals(dto.getToStatus())){
            line1Img.setVisibility(View.GONE);
            line2Img.setVisibility(View.GONE);
            line3Img.setVisibility(View.GONE);
        }else{
            line1Img.setVisibility(View.VISIBLE);
            line2Img.setVisibility(View.VISIBLE);
            line3Img.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Either this callback or the load reply can come first; if this one runs first,
        // mTakeawayDeliveryDetail may still be null when passed to the helper.
        this.googleMap = googleMap;
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        PriceFormatter.drawDeliveryMap(getActivity(), mTakeawayDeliveryDetail, googleMap);
    }

    public void showRestInfo(String name, String address, String iconUrl){
        PriceFormatter.bindRestaurantHeader(getActivity(), restInfoHeaderLayout, name, address, iconUrl);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    private void initDeliveryStatus() {

    }
}
