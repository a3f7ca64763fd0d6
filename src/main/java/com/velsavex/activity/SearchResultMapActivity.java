/*
 * Shows restaurant search results as map markers paired with a horizontal card list that snaps one
 * card at a time. The map is Google Maps when Play services is available and Huawei Maps
 * otherwise; the chosen map, its markers, its bounds and the selected marker are kept in Object
 * fields and every map call checks instanceof first. Results come from intent extras or saved
 * state and are bound as cards and markers 500 ms after the map is ready. The more button then
 * fetches further pages through searchApi and appends them to both. The markers list is kept
 * index-aligned with the card positions, so settling on a card selects its marker and tapping a
 * marker scrolls to its card.
 */
package com.velsavex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.velsavex.AppConstants;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.item.ListItem;
import com.velsavex.model.custom.SearchWrapper;
import com.velsavex.model.elastic.ElasticRestaurant;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.network.ApiService;
import com.velsavex.util.LocationHelper;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.ActionButton;
import com.velsavex.view.SafeClickListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.MapFragment;
import com.huawei.hms.maps.OnMapReadyCallback;
import com.huawei.hms.maps.model.BitmapDescriptorFactory;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.MarkerOptions;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.welrorex.share.constants.Channel;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;

import com.mikepenz.iconics.IconicsDrawable;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.State;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts as the binder for every card (bindViewHolder) and as the adapter's item click listener
 * (onItemClick).
 */
public class SearchResultMapActivity extends VelsavexActivity implements ListItem.ItemBinder<ElasticRestaurant>, FlexibleAdapter.OnItemClickListener {

    FloatingActionButton locationFab;

    ActionButton moreBtn;

    RecyclerView shopListView;

    /**
     * Search parameters reused unchanged for every page request; saved and restored by the Icepick
     * helper.
     */
    @State
    SearchWrapper mSearchWrapper;

    @Inject
    ApiService searchApi;

    /**
     * Created with no items; bindRestaurantItems replaces its whole data set with every result
     * loaded so far.
     */
    private FlexibleAdapter<ListItem<ElasticRestaurant>> resultAdapter;

    /**
     * The page request in flight, cancelled before the next request and in onDestroy.
     */
    private Subscription searchSubscription;

    /**
     * Every result so far, intent results first and then appended pages; index i here is card
     * position i and markers index i.
     */
    @State
    ArrayList<ElasticRestaurant> mSearchResultDocs;

    /**
     * Holds a GoogleMap or a HuaweiMap once onMapReady runs and stays null before that, so earlier
     * map calls fall through the instanceof checks and do nothing.
     */
    private Object map;

    /**
     * True means the next FAB tap flies to the device location, false means it flies to the
     * selected marker; readIntentExtras starts it at true.
     */
    private boolean locating;

    /**
     * A LatLngBounds of the matching SDK, rebuilt from the most recent batch of markers; null
     * until a batch with coordinates has been added.
     */
    private Object mapBounds;

    /**
     * The marker drawn with hue 0; the first marker ever added takes this role until another is
     * selected.
     */
    private Object selectedMarker;

    /**
     * One entry per result in mSearchResultDocs order, null where a restaurant has no coordinates.
     */
    private List<Object> markers = new ArrayList<>();

    private PagerSnapHelper snapHelper;

    /**
     * Set only after a page loads successfully; it decides whether leaving the screen reports
     * RESULT_OK.
     */
    private boolean hasLoadedResults = false;

    /**
     * Next page to request, with 10 results per page; readIntentExtras derives it from the results
     * passed in.
     */
    private int pageIndex = 0;
    private int resultCount = 0;

    /**
     * Animates to fit mapBounds with 100 px padding; it does nothing while the bounds are unknown
     * or the map is not ready.
     */
    private void moveCameraToBounds() {
        if (mapBounds != null) {
            if (map instanceof GoogleMap) {
                final GoogleMap gMap = ((GoogleMap) map);
                gMap.animateCamera(
                        com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(((LatLngBounds) mapBounds), 100)
                );
            } else if (map instanceof HuaweiMap) {
                final HuaweiMap hMap = ((HuaweiMap) map);
                hMap.animateCamera(
                        com.huawei.hms.maps.CameraUpdateFactory.newLatLngBounds(((com.huawei.hms.maps.model.LatLngBounds) mapBounds), 100)
                );
            }
        }
    }

    /**
     * The FAB starts with the my-location icon, matching locating being true after
     * readIntentExtras.
     */
    private void setupClickListeners() {
        locationFab.setImageResource(R.drawable.ic_my_location);
        locationFab.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                // First tap (locating true) zooms to the device at level 17 over 400 ms and shows
                // the map-marker icon. The next tap zooms to the selected marker and shows the
                // my-location icon again.
                if (locating) {
                    // onLocationFailed is empty, so the camera stays where it is when no fix
                    // arrives.
                    LocationHelper.requestLocation(new LocationHelper.LocationCallback() {
                        @Override
                        public void onLocationReceived(Location location) {
                            if (map instanceof GoogleMap) {
                                final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                                ((GoogleMap) map)
                                        .animateCamera(
                                                com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 17),
                                                400, null
                                        )
                                ;
                            } else if (map instanceof HuaweiMap) {
                                final com.huawei.hms.maps.model.LatLng latLng = new com.huawei.hms.maps.model.LatLng(location.getLatitude(), location.getLongitude());
                                ((HuaweiMap) map)
                                        .animateCamera(
                                                CameraUpdateFactory.newLatLngZoom(latLng, 17),
                                                400, null
                                        )
                                ;
                            }
                        }

                        @Override
                        public void onLocationFailed() {

                        }
                    });

                    // The icon changes as soon as the tap is handled, without waiting for the
                    // location callback.
                    final IconicsDrawable locationDrawable = new IconicsDrawable(getContext());
                    locationDrawable.sizePx(getAppResources().getDimensionPixelSize(R.dimen.icon_size_normal));
                    locationDrawable.color(getAppResources().getColor(R.color.colorAccent));
                    locationDrawable.icon(SvgFont.Icon.svg_map_marker);
                    locationFab.setImageDrawable(locationDrawable);
                } else {

                    // When no marker is selected, only the icon is reset and the camera does not
                    // move.
                    if (selectedMarker != null) {
                        if (map instanceof GoogleMap && selectedMarker instanceof com.google.android.gms.maps.model.Marker) {
                            ((GoogleMap) map)
                                    .animateCamera(
                                            com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(((com.google.android.gms.maps.model.Marker) selectedMarker).getPosition(), 17),
                                            400, null
                                    )
                            ;
                        } else if (map instanceof HuaweiMap && selectedMarker instanceof Marker) {
                            ((HuaweiMap) map)
                                    .animateCamera(
                                            CameraUpdateFactory.newLatLngZoom(((Marker) selectedMarker).getPosition(), 17),
                                            400, null
                                    )
                            ;
                        }
                    }
                    locationFab.setImageResource(R.drawable.ic_my_location);
                }

                // Toggled after either branch. Starting from true, the taps alternate: locate (now
                // false), marker (now true), locate again.
                locating = !locating;
            }
        });

        // Each tap requests the page at pageIndex; requests are not deduplicated here beyond
        // loadSearchResults cancelling the previous one.
        moreBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                loadSearchResults();
            }
        });
    }

    private void setupRecyclerView() {
        // Starts with no items, and passing this registers onItemClick as the adapter's click
        // listener.
        resultAdapter = new FlexibleAdapter<>(null, this);
        shopListView.setItemAnimator(null);
        shopListView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        shopListView.setAdapter(resultAdapter);
        shopListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // findSnapView returns the card the snap helper has settled on, or null when there
                // is none.
                View view = snapHelper.findSnapView(shopListView.getLayoutManager());
                if (view != null) {
                    // Reacting only when scrolling becomes idle selects one marker per settled
                    // swipe instead of one per frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                        // The card's adapter position indexes markers directly. For example, if
                        // card 3's restaurant has no coordinates, markers.get(3) is null, so the
                        // previous selection gets hue 30 again and the camera refits the bounds;
                        // selectedMarker itself is not cleared.
                        if (markers.get(shopListView.getChildAdapterPosition(view)) != null) {
                            selectMarker(markers.get(shopListView.getChildAdapterPosition(view)));
                        } else {
                            enlargeMarker(selectedMarker);
                            moveCameraToBounds();
                        }
                    }
                }
            }
        });
        // PagerSnapHelper centres one card per fling; the scroll listener above reads it only at
        // scroll events, after this assignment.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(shopListView);
    }

    /**
     * Each request rebuilds the query from mSearchWrapper, sending coordinate X as latitude and
     * coordinate Y as longitude, a null filter argument, page pageIndex, size 10, the device id
     * and the MOBILE channel name.
     */
    private void loadSearchResults() {
        final String keyword = mSearchWrapper.getKeywordStr();
        final Integer district = mSearchWrapper.getDistrict();
        final String serviceType = mSearchWrapper.getService();
        final String distance = mSearchWrapper.getDistance();
        final Double lat = mSearchWrapper.getCoordinateX();
        final Double lon = mSearchWrapper.getCoordinateY();
        final String deviceId = appSettings.getDeviceId();
        final Channel channel = Channel.MOBILE;

        // The search runs on the io scheduler. pageIndex starts after the pages passed in (10 a
        // page), and only advances after a non-empty page, so a failed call retries the same page.
        // A request still in flight is cancelled first, so a page is never appended twice.
        unsubscribe(searchSubscription);
        searchSubscription = searchApi
                .searchRestaurants(keyword, district, serviceType, distance, lat, lon, null, pageIndex, 10, deviceId, channel.name())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<List<ElasticRestaurant>>>(this, false) {
                    @Override
                    public void onSuccess(GenericReplyData<List<ElasticRestaurant>> data) {
                        // A null reply or null payload changes nothing: the more button stays
                        // visible and the page number stays the same.
                        if (data != null) {
                            if (data.getPayload() != null) {
                                if (!data.getPayload().isEmpty()) {
                                    // The whole list is rebound but markers are added only for the
                                    // new page. For example, 10 loaded results plus a page of 10
                                    // gives 20 cards and 20 marker entries, which keeps the two
                                    // aligned.
                                    mSearchResultDocs.addAll(data.getPayload());

                                    bindRestaurantItems(mSearchResultDocs);
                                    addRestaurantMarkers(data.getPayload());

                                    // mapBounds now covers only this page's markers, so the camera
                                    // fits the newest page.
                                    moveCameraToBounds();

                                    hasLoadedResults = true;

                                    pageIndex++;
                                } else {
                                    // An empty page means there are no more results, so the button
                                    // is hidden for good.
                                    moreBtn.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Reached through SearchResultMapActivityPermissionsDispatcher's permission check and does
     * nothing before the map is ready. Known marker bounds win over the device fix; with no bounds
     * it centres on the fix at zoom 11, and a null or failed fix falls back to the SDK's default
     * coordinates at zoom 11. It then turns on the my-location layer but hides the SDK's own
     * location button and map toolbar, leaving locationFab to handle that.
     */
    @SuppressLint("MissingPermission")
    void moveToCurrentLocation() {
        if (map instanceof GoogleMap) {
            LocationHelper.requestLocation(new LocationHelper.LocationCallback() {
                @Override
                public void onLocationReceived(Location location) {
                    if (location != null) {
                        // Bounds take precedence, so when markers arrived first the device
                        // location only matters as a check that a fix came back.
                        if (mapBounds != null) {
                            ((GoogleMap) map)
                                    .moveCamera(
                                            com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds((LatLngBounds) mapBounds, 100));
                        } else {
                            final LatLng center = new LatLng(location.getLatitude(), location.getLongitude());
                            ((GoogleMap) map)
                                    .moveCamera(
                                            com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(center, 11));
                        }
                    } else {
                        ((GoogleMap) map)
                                .moveCamera(
                                        com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(AppConstants.DEFAULT_LAT_LNG, 11));
                    }
                }

                @Override
                public void onLocationFailed() {
                    ((GoogleMap) map)
                            .moveCamera(
                                    com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(AppConstants.DEFAULT_LAT_LNG, 11));
                }
            });

            ((GoogleMap) map).setMyLocationEnabled(true);
            ((GoogleMap) map).getUiSettings().setMyLocationButtonEnabled(false);
            ((GoogleMap) map).getUiSettings().setMapToolbarEnabled(false);
        } else if (map instanceof HuaweiMap) {
            LocationHelper.requestLocation(new LocationHelper.LocationCallback() {
                @Override
                public void onLocationReceived(Location location) {
                    // Same rules as the Google branch, using the Huawei default coordinates.
                    if (location != null) {
                        if (mapBounds != null) {
                            ((HuaweiMap) map)
                                    .moveCamera(
                                            com.huawei.hms.maps.CameraUpdateFactory.newLatLngBounds(((com.huawei.hms.maps.model.LatLngBounds) mapBounds), 100)
                                    );
                        } else {
                            final com.huawei.hms.maps.model.LatLng center = new com.huawei.hms.maps.model.LatLng(location.getLatitude(), location.getLongitude());
                            ((HuaweiMap) map)
                                    .moveCamera(
                                            CameraUpdateFactory.newLatLngZoom(center, 11));
                        }
                    } else {
                        ((HuaweiMap) map)
                                .moveCamera(
                                        CameraUpdateFactory.newLatLngZoom(AppConstants.DEFAULT_HMS_LAT_LNG, 11));
                    }
                }

                @Override
                public void onLocationFailed() {
                    ((HuaweiMap) map)
                            .moveCamera(
                                    CameraUpdateFactory.newLatLngZoom(AppConstants.DEFAULT_HMS_LAT_LNG, 11));
                }
            });

            ((HuaweiMap) map).setMyLocationEnabled(true);
            ((HuaweiMap) map).getUiSettings().setMyLocationButtonEnabled(false);
            ((HuaweiMap) map).getUiSettings().setMapToolbarEnabled(false);
        }
    }

    /**
     * For request code 35, RESULT_OK records location as enabled and retries the
     * permission-checked camera move, while RESULT_CANCELED records it as disabled. Other codes
     * only reach super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 35) {
            if (resultCode == RESULT_OK) {
                appSettings.put(PrefKeys.LOCATION_ENABLED, true);
                SearchResultMapActivityPermissionsDispatcher.moveToCurrentLocationWithPermissionCheck(this);
            } else if (resultCode == RESULT_CANCELED) {
                appSettings.put(PrefKeys.LOCATION_ENABLED, false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Without a loaded page the result is left untouched, which for an Activity means
        // RESULT_CANCELED.
        if (hasLoadedResults) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * readIntentExtras runs before initViews so that mSearchResultDocs and mSearchWrapper are
     * non-null by the time the map callbacks and clicks read them. Listeners are attached last,
     * once every view exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result_map);
        ButterKnife.bind(this);

        readIntentExtras();

        initViews();

        setupClickListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_search_result_map_action_bar, menu);

        final MenuItem listItem = menu.findItem(R.id.action_list);
        // The list icon is tinted black and sized for the action bar; tapping it leaves for the
        // list view through onOptionsItemSelected.
        final IconicsDrawable listDrawable = new IconicsDrawable(getContext(), SvgFont.Icon.svg_bulleted_list);
        listDrawable.colorRes(R.color.black);
        listDrawable.actionBar();
        listDrawable.paddingRes(R.dimen.item_spaces_extra_small);
        listItem.setIcon(listDrawable);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps a late reply from updating views or the adapter of a destroyed
        // activity.
        unsubscribe(searchSubscription);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Reports RESULT_OK under the same rule as onBackPressed, then finishes; the item still
        // passes to super.
        if (id == R.id.action_list) {
            if (hasLoadedResults) {
                setResult(RESULT_OK);
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results go to SearchResultMapActivityPermissionsDispatcher, the same helper that
        // wraps moveToCurrentLocation, so a grant can go on to move the camera.
        SearchResultMapActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        // When the SEARCH_RESULT extra is absent, orElse keeps whatever mSearchResultDocs already
        // holds, and the null check below turns a missing list into an empty one.
        final ArrayList<ElasticRestaurant> searchResult = (ArrayList<ElasticRestaurant>) Optional.ofNullable(((SerializableWrapper.SerializableHolder) getIntent().getSerializableExtra("SEARCH_RESULT"))).map(serializableHolder -> (ArrayList) serializableHolder.getValue()).orElse(mSearchResultDocs);
        if (searchResult != null) {
            mSearchResultDocs = searchResult;
        } else {
            mSearchResultDocs = new ArrayList<>();
        }

        // EXTRA_SEARCH_WRAPPER follows the same rule: the extra first, then the current value,
        // then a new empty SearchWrapper.
        final SearchWrapper searchWrapper = (SearchWrapper) Optional.ofNullable(((SerializableWrapper.SerializableHolder) getIntent().getSerializableExtra("EXTRA_SEARCH_WRAPPER"))).map(new java.util.function.Function<SerializableWrapper.SerializableHolder, SearchWrapper>() {
            @Override
            public SearchWrapper apply(SerializableWrapper.SerializableHolder searchWrapperSerializableHolder) {
                return (SearchWrapper) searchWrapperSerializableHolder.getValue();
            }
        }).orElse(mSearchWrapper);
        if (searchWrapper != null) {
            mSearchWrapper = searchWrapper;
        } else {
            mSearchWrapper = new SearchWrapper();
        }

        locating = true;

        resultCount = mSearchResultDocs.size();
        // Rounds up to whole pages of 10. For example, 25 results give (25 + 9) / 10 = 3, so the
        // next request is page 3; 20 results give 2, and 0 results give page 0.
        pageIndex = (resultCount + 9) / 10;
    }

    /**
     * Play services is checked first, and HMS is used only when Play is not SUCCESS and HMS is. If
     * neither is available, no map is inflated, map stays null, and cards are bound only after the
     * more button loads a page.
     */
    @Override
    protected void initViews() {
        super.initViews();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }

        final ViewStub viewStub = findViewById(R.id.search_result_map_fragment_view_stub);

        if (com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(MainApplication.getInstance()) ==
                ConnectionResult.SUCCESS) {
            viewStub.setLayoutResource(R.layout.view_stub_map_fragment_gms);
            viewStub.inflate();

            final SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.gms_map_fragment));

            // The callback arrives later, after setupRecyclerView has run, and assigns map before
            // anything else uses it.
            mapFragment.getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    map = googleMap;
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                    // Selects the tapped marker and scrolls its card into view through its index
                    // in markers; returning false also lets the SDK's default marker-click
                    // handling run.
                    googleMap.setOnMarkerClickListener(marker -> {
                        selectMarker(marker);
                        shopListView.scrollToPosition(markers.indexOf(marker));
                        return false;
                    });

                    // Markers are added once the map has had time to lay out
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Binds the cards and then adds markers for every result in list
                            // order, which gives markers the same indices as the cards.
                            bindRestaurantItems(mSearchResultDocs);
                            addRestaurantMarkers(mSearchResultDocs);
                        }
                    }, 500);

                    // Fits the camera to the bounds once the map has finished loading, by which
                    // time the delayed task may have built them.
                    googleMap.setOnMapLoadedCallback(() -> moveCameraToBounds());

                    // Asks for the location permission and moves the camera right away; at this
                    // point mapBounds is usually still null, so the device fix decides.
                    SearchResultMapActivityPermissionsDispatcher.moveToCurrentLocationWithPermissionCheck(SearchResultMapActivity.this);
                }
            });
        } else if (HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(MainApplication.getInstance()) ==
                com.huawei.hms.api.ConnectionResult.SUCCESS) {
            viewStub.setLayoutResource(R.layout.view_stub_map_fragment_hms);
            viewStub.inflate();

            // The HMS fragment lives in the platform FragmentManager, not the support one used for
            // Google.
            final MapFragment mapFragment = (MapFragment) getFragmentManager()
                    .findFragmentById(R.id.hms_map_fragment);

            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(HuaweiMap huaweiMap) {
                    map = huaweiMap;
                    huaweiMap.setMapType(HuaweiMap.MAP_TYPE_NORMAL);

                    huaweiMap.setOnMarkerClickListener(new HuaweiMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            selectMarker(marker);
                            shopListView.scrollToPosition(markers.indexOf(marker));
                            return false;
                        }
                    });

                    // Markers are added once the map has had time to lay out
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Same ordering as the Google branch: cards first, then markers in
                            // list order.
                            bindRestaurantItems(mSearchResultDocs);
                            addRestaurantMarkers(mSearchResultDocs);
                        }
                    }, 500);

                    huaweiMap.setOnMapLoadedCallback(new HuaweiMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            moveCameraToBounds();
                        }
                    });

                    SearchResultMapActivityPermissionsDispatcher.moveToCurrentLocationWithPermissionCheck(SearchResultMapActivity.this);
                }
            });
        }

        setupRecyclerView();
    }

    @Override
    protected void injectDependencies() {
        // Fills the @Inject fields, searchApi among them, from the application component.
        MainApplication.getAppComponent().inject(this);
    }

    /**
     * Jumps without animation to the SDK's default coordinates at zoom 11 and hides the location
     * FAB.
     */
    void resetMapCamera() {
        if (map instanceof GoogleMap) {
            ((GoogleMap) map).moveCamera(
                    com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(AppConstants.DEFAULT_LAT_LNG, 11)
            );
        } else if (map instanceof HuaweiMap) {
            ((HuaweiMap) map).moveCamera(
                    CameraUpdateFactory.newLatLngZoom(AppConstants.DEFAULT_HMS_LAT_LNG, 11)
            );
        }
        locationFab.setVisibility(View.GONE);
    }

    /**
     * Wraps each restaurant in a ListItem with the item_shop_with_product layout and this as
     * binder. Because no scheduler is given, toList completes on the calling thread and
     * updateDataSet replaces the adapter's contents right away. A null list leaves the adapter as
     * it was.
     */
    private void bindRestaurantItems(List<ElasticRestaurant> restaurantList) {
        if (restaurantList != null) {
            Observable.from(restaurantList).map(restaurant -> {
                final ListItem<ElasticRestaurant> li = new ListItem<>();
                li.setLayoutRes(R.layout.item_shop_with_product);
                li.setData(restaurant);
                li.setBinder(SearchResultMapActivity.this);
                return li;
            }).toList().subscribe((Action1<List<ListItem<ElasticRestaurant>>>) items -> {
                resultAdapter.updateDataSet(items);
            });
        }
    }

    /**
     * Appends one entry to markers per restaurant and rebuilds mapBounds from this call's markers
     * only. Without a ready map the builder is null, entries are null, and mapBounds keeps its old
     * value.
     */
    private void addRestaurantMarkers(List<ElasticRestaurant> restaurantList) {
        Object boundsBuilder = null;

        if (map instanceof GoogleMap) {
            boundsBuilder = new LatLngBounds.Builder();
        } else if (map instanceof HuaweiMap) {
            boundsBuilder = new com.huawei.hms.maps.model.LatLngBounds.Builder();
        }

        if (restaurantList != null) {
            boolean nonNullMarkers = false;
            Object newMarker;
            for (ElasticRestaurant r : restaurantList) {
                if (r.getLat() != null && r.getLon() != null) {

                    if (map instanceof GoogleMap) {
                        final LatLng latLng = new LatLng(r.getLat(), r.getLon());
                        final com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions();
                        markerOptions.position(latLng);
                        newMarker = ((GoogleMap) map).addMarker(markerOptions);
                    } else if (map instanceof HuaweiMap) {
                        final com.huawei.hms.maps.model.LatLng latLng = new com.huawei.hms.maps.model.LatLng(r.getLat(), r.getLon());
                        newMarker = ((HuaweiMap) map).addMarker(
                                new MarkerOptions().position(latLng)
                        );
                    } else {
                        newMarker = null;
                    }

                    // Only a marker added while markers is still empty becomes selected with hue
                    // 0. If the very first restaurant lacks coordinates, its null entry fills that
                    // slot, so no marker starts selected.
                    if (markers.isEmpty()) {
                        shrinkMarker(newMarker);
                        selectedMarker = newMarker;
                    } else {
                        enlargeMarker(newMarker);
                    }

                    // Each position is added to this batch's builder so the bounds enclose every
                    // marker added here.
                    if (boundsBuilder instanceof LatLngBounds.Builder) {
                        ((LatLngBounds.Builder) boundsBuilder).include(((com.google.android.gms.maps.model.Marker) newMarker).getPosition());
                    } else if (boundsBuilder instanceof com.huawei.hms.maps.model.LatLngBounds.Builder) {
                        ((com.huawei.hms.maps.model.LatLngBounds.Builder) boundsBuilder).include(((Marker) newMarker).getPosition());
                    }
                    markers.add(newMarker);
                    nonNullMarkers = true;

                } else {
                    // Keeps markers aligned with the list positions
                    markers.add(null);
                }
            }

            // build() is reached only when at least one position was included, since an empty
            // builder has no bounds to give.
            if (nonNullMarkers) {
                if (boundsBuilder instanceof LatLngBounds.Builder) {
                    mapBounds = ((LatLngBounds.Builder) boundsBuilder).build();
                } else if (boundsBuilder instanceof com.huawei.hms.maps.model.LatLngBounds.Builder) {
                    mapBounds = ((com.huawei.hms.maps.model.LatLngBounds.Builder) boundsBuilder).build();
                }
            }
        }
    }

    // Gives the marker the orange hue used for unselected restaurants
    private void enlargeMarker(Object marker) {
        // Null entries from markers and a null selectedMarker are skipped.
        if (marker != null) {
            if (marker instanceof com.google.android.gms.maps.model.Marker) {
                ((com.google.android.gms.maps.model.Marker) marker).setIcon(
                        com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(30F)
                );
            } else if (marker instanceof Marker) {
                ((Marker) marker).setIcon(BitmapDescriptorFactory.defaultMarker(30F));
            }
        }
    }

    // Gives the marker the red hue used for the selected restaurant
    private void shrinkMarker(Object marker) {
        // Hue 0 marks the selected marker; it is applied to the first marker added and to each one
        // selectMarker picks.
        if (marker != null) {
            if (marker instanceof com.google.android.gms.maps.model.Marker) {
                ((com.google.android.gms.maps.model.Marker) marker).setIcon(
                        com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(0.0F)
                );
            } else if (marker instanceof Marker) {
                ((Marker) marker).setIcon(BitmapDescriptorFactory.defaultMarker(0F));
            }
        }
    }

    /**
     * Fills the card through PriceFormatter, passing whether the search had an X coordinate. A tap
     * opens RestDetailActivity for the restaurant. The action comes from the SERVICE_TYPE extra;
     * for example, "QUEUE" maps to ACTION_QUEUE, and a ServiceType not listed in the switch leaves
     * the action unset. Without that extra, the action is ACTION_NEW_REVIEW only if this screen
     * was started with it, and null otherwise.
     */
    @Override
    public void bindViewHolder(ListItem<ElasticRestaurant> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder vh, int position, List<Object> payloads) {
        final ElasticRestaurant r = Optional.ofNullable(item).map(ListItem::getData).orElse(null);
        if (r != null) {
            PriceFormatter.bindRestaurant(getContext(), r, vh.itemView, mSearchWrapper.getCoordinateX() != null);
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Optional<ServiceType> serviceType = Optional.ofNullable(getIntent()).map(intent -> intent.getStringExtra("SERVICE_TYPE")).map(ServiceType::valueOf);

                    if (r != null) {
                        final String restId = r.getRestUrlId();
                        final String shopName = r.getName();

                        // Logs the card's adapter position together with the restaurant id and
                        // name before navigating.
                        analytics.logRestaurantClick(SearchResultMapActivity.this, position, restId, shopName);

                        final Intent intent = new Intent(SearchResultMapActivity.this, RestDetailActivity.class);
                        intent.putExtra("REST_URL_ID", r.getRestUrlId());

                        if (serviceType.isPresent()) {
                            switch (serviceType.get()) {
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
                            intent.setAction("com.velsavex.ACTION_NEW_REVIEW".equals(getIntentAction()) ? "com.velsavex.ACTION_NEW_REVIEW" : null);
                        }

                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public void unbindViewHolder(ListItem<ElasticRestaurant> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder vh, int position) {

    }

    /**
     * Opens the restaurant's detail screen tagged FROM=SEARCH and logs SEARCH_RESULT_LIST. It
     * returns true only when the adapter item has data, and false otherwise.
     */
    @Override
    public boolean onItemClick(View view, int position) {
        final ElasticRestaurant r = Optional.ofNullable(resultAdapter).map(adapter -> adapter.getItem(position).getData()).orElse(null);
        if (r != null) {
            final Intent intent = new Intent(this, RestDetailActivity.class);
            intent.putExtra("REST_URL_ID", r.getRestUrlId());
            intent.putExtra("FROM", "SEARCH");
            startActivity(intent);

            analytics.logEvent(this, "SEARCH_RESULT_LIST");

            return true;
        }

        return false;
    }

    /**
     * Paints the given marker with hue 0, repaints the previous selection with hue 30 unless it is
     * the same marker, records the new selection and zooms to it at level 17 over 400 ms. A null
     * argument, or one of neither Marker type, changes nothing.
     */
    private void selectMarker(Object marker) {
        if (marker instanceof com.google.android.gms.maps.model.Marker) {
            shrinkMarker(marker);
            if (selectedMarker != null) {
                if (!selectedMarker.equals(marker)) {
                    enlargeMarker(selectedMarker);
                }
            }
            selectedMarker = marker;

            if (map instanceof GoogleMap) {
                ((GoogleMap) map)
                        .animateCamera(
                                com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(((com.google.android.gms.maps.model.Marker) selectedMarker).getPosition(), 17),
                                400, null
                        )
                ;
            }
        } else if (marker instanceof Marker) {
            shrinkMarker(marker);
            if (selectedMarker != null) {
                if (!selectedMarker.equals(marker)) {
                    enlargeMarker(selectedMarker);
                }
            }
            selectedMarker = marker;

            if (map instanceof HuaweiMap) {
                ((HuaweiMap) map)
                        .animateCamera(
                                CameraUpdateFactory.newLatLngZoom(((Marker) selectedMarker).getPosition(), 17),
                                400, null
                        )
                ;
            }
        }
    }
}
