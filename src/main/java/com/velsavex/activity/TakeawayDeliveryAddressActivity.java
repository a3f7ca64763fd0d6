/*
 * Lets the user choose a takeaway delivery address in one of four ways: typing a building name
 * with autocomplete suggestions, taking a manual-location entry that leads to a map picker,
 * looking up the current position, or tapping a saved history entry. Every choice passes through
 * applyLocation, which sets mLocationSearch, fills the fields, enables or disables the action
 * button and shows or hides the map. Without coordinates, the action button opens the map picker,
 * and its result comes back through onActivityResult with request code 64. With coordinates, the
 * button asks the server to check the address, then stores it in a preference-backed history list
 * and returns it to the caller. onCreate must run readIntentExtras, then initViews, then
 * restoreAddressFields, because the last step writes into views that initViews binds.
 */
package com.velsavex.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.activity.injection.ActivityRefreshListener;
import com.velsavex.adapter.AutoCompleteAdapter;
import com.velsavex.item.ListItem;
import com.velsavex.model.custom.LocationSearch;
import com.velsavex.model.custom.SearchWrapper;
import com.velsavex.model.custom.TakeawayInfoWrapper;
import com.velsavex.model.solr.Building;
import com.velsavex.model.solr.SearchResult;
import com.velsavex.model.solr.Suggest;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.network.ApiService;
import com.velsavex.util.ConfirmDialog;
import com.velsavex.util.ListUtils;
import com.velsavex.util.LocationHelper;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.SearchParams;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.ActionButton;
import com.velsavex.view.AppCompatAutoCompleteTextView;
import com.velsavex.view.CardView;
import com.velsavex.view.RecyclerView;
import com.velsavex.view.SafeClickListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.HuaweiMap;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.welrorex.share.constants.I18nLang;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.State;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import retrofit2.Call;

import rx.schedulers.Schedulers;

import java.util.Optional;

public class TakeawayDeliveryAddressActivity extends VelsavexActivity
        implements ActivityRefreshListener, ListItem.ItemBinder<LocationSearch>, FlexibleAdapter.OnItemClickListener {

    /**
     * Holds whichever map became ready, a GoogleMap or a HuaweiMap; updateMapView checks its type
     * at each use and requests a map while it is null.
     */
    private Object mapObject;

    @State TakeawayInfoWrapper mTakeawayInfoWrapper;
    @State LocationSearch mLocationSearch;

    @Inject PrefKeys preferences;
    @Inject Gson gson;
    /**
     * Two injections of the same ApiService type: restaurantApi serves the address search and the
     * delivery check, and searchApi serves the building search by coordinates.
     */
    @Inject ApiService restaurantApi;
    @Inject ApiService searchApi;

    TextView headerTitleTv;
    LinearLayout headerRestInfoLayout;
    FrameLayout restInfoHeaderLayout;
    ViewGroup mapFragmentContainer;

    AppCompatAutoCompleteTextView buildingInput;
    EditText streetEt;
    EditText floorEt;
    EditText blockEt;
    EditText flatEt;

    LinearLayout streetLayout;
    LinearLayout buildingLayout;
    ImageView locationPinIv;
    CardView getCurrentLocationBtn;
    LinearLayout addressHistoryLayout;
    RecyclerView addressHistoryRecyclerView;
    ActionButton actionBtn;

    private FlexibleAdapter<ListItem<LocationSearch>> addressHistoryAdapter;
    private AutoCompleteAdapter<LocationSearch> buildingAdapter;
    /**
     * Built on the first current-position request and reused by later ones.
     */
    private AnimatorSet animatorSet;
    /**
     * Kept so that a newer building search or onDestroy can unsubscribe the previous one.
     */
    private Subscription buildingSearchCall;
    /**
     * Debounce timer for the manual-location fallback; each new query and each finished search
     * unsubscribes it.
     */
    private Subscription suggestTimer;
    private boolean locationDone = false;
    /**
     * Any edit to the building text drops the coordinates of the current selection and hides the
     * street row, so the action button stays disabled until a new location is chosen.
     * applyLocation detaches this watcher while it sets the text itself.
     */
    private TextWatcher buildingTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(mLocationSearch!=null) {
                mLocationSearch.setLatitude(null);
                mLocationSearch.setLongitude(null);
                streetEt.setText("");
                streetLayout.setVisibility(View.GONE);
            }
            updateActionButton(hasValidLocation());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    // Address search and history
    private Call<GenericReplyData<List<LocationSearch>>> addressCall;
    /**
     * Last list read from preferences; the delete icon on a history row removes entries from it
     * and writes it back.
     */
    private List<LocationSearch> addressHistory = new ArrayList<>();

    /**
     * Request code 64 routes the picked coordinates back to onActivityResult; the restaurant is
     * passed along as an extra.
     */
    private void openMapPicker() {
        Intent intent = new Intent(this, DeliveryAddressMapActivity.class);
        intent.putExtra("RESTAURANT", mTakeawayInfoWrapper.restaurant);
        startActivityForResult(intent, 64);
    }

    /**
     * Init address history recycler view
     */
    private void initAddressHistory() {
        // Starts with no items; this activity is the click listener, so taps on history rows reach
        // onItemClick.
        addressHistoryAdapter = new FlexibleAdapter<>(null, this);
        // The third argument reverses the layout, so the last entry of the stored list, the most
        // recently added address, is drawn at the top.
        addressHistoryRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext(), SmoothScrollLinearLayoutManager.VERTICAL, true));
        FlexibleItemDecoration dividerDecoration = new FlexibleItemDecoration(getContext());
        dividerDecoration.withDivider(R.drawable.divider, R.layout.item_checkbox_item);
        dividerDecoration.withDrawOver(true);
        addressHistoryRecyclerView.addItemDecoration(dividerDecoration);
        addressHistoryRecyclerView.setNestedScrollingEnabled(false);
        addressHistoryRecyclerView.setAdapter(addressHistoryAdapter);
    }

    private void initBuildingInput() {
        // A manual-location entry carries no data of its own, so its row echoes the current input
        // followed by the manual-location message. The row also keeps the input text in its tag,
        // and the click handler reads the building name from that tag.
        buildingAdapter = new AutoCompleteAdapter<LocationSearch>(this, android.R.layout.simple_dropdown_item_1line, new LocationSearch[0], Suggest.SearchType.ADDRESS) {
            @NonNull
            @Override
            public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView tv = (TextView) v.findViewById(android.R.id.text1);
                LocationSearch item = getItem(position);
                if (item != null) {
                    if (!item.isManualLocation()) {
                        tv.setText(item.toString());
                        tv.setTag(null);
                    } else {
                        tv.setText(String.format("%s (%s)",
                                buildingInput.getText(),
                                getString(R.string.takeaway_delivery_manual_location_message) ));
                        tv.setTag(buildingInput.getText().toString());
                    }
                }
                return v;
            }
        };
        AutoCompleteAdapter.SearchListener<LocationSearch> buildingSearchListener = new AutoCompleteAdapter.SearchListener<LocationSearch>() {
            @Override
            public List<LocationSearch> onSearch(final String query, Suggest.SearchType searchType) {
                // show manual location after 0.5 second
                unsubscribe(suggestTimer);
                // Each query unsubscribes the previous timer. If 500 ms pass with a non-empty
                // query, the suggestion list is replaced by a single manual-location entry and the
                // dropdown is reopened. searchLocations unsubscribes this timer when it returns,
                // so the fallback shows up only while a slow search is still running.
                suggestTimer = Observable.timer(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                if (query.length() > 0) {
                                    LocationSearch manualLocationSearch = new LocationSearch();
                                    manualLocationSearch.setManualLocation(true);
                                    // The replacement only happens when the adapter already holds
                                    // a suggestion list.
                                    if (buildingAdapter.getSuggestions() != null) {
                                        buildingAdapter.getSuggestions().clear();
                                        buildingAdapter.getSuggestions().add(manualLocationSearch);
                                        buildingInput.post(() -> buildingInput.showDropDown());
                                    }
                                }
                            }
                        });
                // perform input search
                return searchLocations(query, searchType);
            }
        };
        buildingAdapter.setSearchListener(buildingSearchListener);
        buildingInput.setAdapter(buildingAdapter);
        // Keeps the dropdown open even when focus or filtering would hide it, so the
        // manual-location entry stays reachable.
        buildingInput.setDropDownAlwaysVisible(true);
        buildingInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check skips a click on a position the current suggestion list no
                // longer has.
                if (buildingAdapter.getCount() > position) {
                    // Get the selected item
                    LocationSearch locationSearch = Optional.ofNullable(buildingAdapter)
                            .map(adapter -> adapter.getItem(position)).orElse(null);
                    if (locationSearch != null) {
                        if (!locationSearch.isManualLocation()) {
                            LocationSearch item = locationSearch;
                            applyLocation(item);
                        } else {
                            TextView tv = (TextView) view.findViewById(android.R.id.text1);
                            if (tv!=null && tv.getTag()!=null) {
                                String tag = (String) tv.getTag();
                                mLocationSearch = locationSearch;
                                mLocationSearch.setBuildingName(tag);
                                applyLocation(locationSearch);
                                openMapPicker();
                            }
                        }
                    }
                }
            }
        });
        buildingInput.addTextChangedListener(buildingTextWatcher);
    }

    /**
     * Precondition: mLocationSearch has non-null latitude and longitude, which the action button
     * checks before calling; otherwise unboxing them throws. The server checks the point against
     * the restaurant's menu; success saves and returns the address, and failure code 1 on a manual
     * location asks for a new map pick.
     */
    private void saveDeliveryAddress() {
        restaurantApi.checkDeliveryAddress(
                mLocationSearch.getLatitude().doubleValue(),
                mLocationSearch.getLongitude().doubleValue(),
                mTakeawayInfoWrapper.takeawayMenu.getRestUrlId(),
                mTakeawayInfoWrapper.takeawayMenu.getMenuCode(),
                preferences.getLanguage())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<String>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<String> response) {
                        // Block, floor and flat are copied from the fields only after the check
                        // passes, so they go into both the history and the result.
                        mLocationSearch.setBlock(blockEt.getText().toString());
                        mLocationSearch.setFloor(floorEt.getText().toString());
                        mLocationSearch.setFlat(flatEt.getText().toString());

                        // Update the 5 latest delivery location to preferences
                        mLocationSearch.setLatitude(mLocationSearch.getLatitude());
                        mLocationSearch.setLongitude(mLocationSearch.getLongitude());
                        // History is a JSON list in preferences. Example: with five stored entries
                        // and a new address, the loop removes index 0, the oldest, leaving four,
                        // then appends the new one, so five remain. An address whose JSON already
                        // appears inside the stored string is not added again. Because the match
                        // compares serialized text, an entry that differs in any field counts as
                        // new.
                        String latestJson = (String) preferences.get(PrefKeys.DELIVERY_ADDRESS_HISTORY);
                        List<LocationSearch> list;
                        if (latestJson == null) {
                            list = new ArrayList<>();
                            list.add(mLocationSearch);
                        } else {
                            Type type = new TypeToken<ArrayList<LocationSearch>>() {
                            }.getType();
                            list = gson.fromJson(latestJson, type);
                            if (!latestJson.contains(gson.toJson(mLocationSearch))) {
                                while (list.size() > 4) {
                                    list.remove(0);
                                }
                                list.add(mLocationSearch);
                            }
                        }
                        preferences.put(PrefKeys.DELIVERY_ADDRESS_HISTORY, gson.toJson(list));

                        // call back to previous activity
                        Intent intent = new Intent();
                        intent.putExtra("DELIVERY_ADDRESS", mLocationSearch);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public boolean onFailure(GenericReplyData<String> response, int statusCode) {
                        // Status code 1 on a manual location clears its coordinates and shows the
                        // server message with an option to reopen the map picker, returning true
                        // instead of passing the failure on. Every other failure goes to the
                        // ApiSubscriber handler.
                        if (statusCode == 1) {
                            if (mLocationSearch.isManualLocation()) {
                                // Manual location
                                mLocationSearch.setLatitude(null);
                                mLocationSearch.setLongitude(null);
                                confirmDialog.show(TakeawayDeliveryAddressActivity.this.getContext(),
                                        null,
                                        response.getMessage(),
                                        getString(R.string.takeaway_delivery_edit_address),
                                        getString(R.string.cancel),
                                        true, (dialog, which) -> openMapPicker(), (dialog, which) -> {
                                        }, false);
                                return true;
                            }
                        }
                        return super.onFailure(response, statusCode);
                    }
                });
    }

    /**
     * A location counts as valid only with both coordinates and a non-empty building name; this
     * result decides whether the action button is enabled.
     */
    private boolean hasValidLocation() {
        return mLocationSearch != null
                && mLocationSearch.getLatitude() != null
                && mLocationSearch.getLongitude() != null
                && !TextUtils.isEmpty(mLocationSearch.getBuildingName());
    }

    /**
     * Writes into the views bound by initViews. When the history preference is empty,
     * addressHistory keeps its empty list and the history section is left as laid out.
     */
    private void restoreAddressFields() {
        applyRestaurantHeader(mTakeawayInfoWrapper.restaurant);
        // update address info to UI fields
        if (mLocationSearch != null) {
            applyLocation(mLocationSearch);
            blockEt.setText(mLocationSearch.getBlock());
            floorEt.setText(mLocationSearch.getFloor());
            flatEt.setText(mLocationSearch.getFlat());
        }

        if (!TextUtils.isEmpty((String) preferences.get(PrefKeys.DELIVERY_ADDRESS_HISTORY))) {
            Type type = new TypeToken<ArrayList<LocationSearch>>() {
            }.getType();
            addressHistory = gson.fromJson((String) preferences.get(PrefKeys.DELIVERY_ADDRESS_HISTORY), type);
            showAddressHistory(addressHistory);
        }
    }

    /**
     * The map is shown only for a manual location with coordinates; suggested and history
     * addresses hide it. Until a map is ready, the method asks the available service's fragment
     * for one. The ready callback stores it and calls this method again, which then takes the
     * first branch.
     */
    private void updateMapView() {
        if (mLocationSearch != null && mLocationSearch.getLatitude() != null && mLocationSearch.getLongitude() != null && mLocationSearch.isManualLocation()) {
            if (mapObject != null) {
                mapFragmentContainer.setVisibility(View.VISIBLE);
                if (mapObject instanceof GoogleMap) {
                    // Zoom 18 centers close on the point, and clearing before adding leaves
                    // exactly one marker.
                    LatLng latLng = new LatLng(mLocationSearch.getLatitude(), mLocationSearch.getLongitude());
                    ((GoogleMap) mapObject).moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 18));
                    ((GoogleMap) mapObject).clear();
                    ((GoogleMap) mapObject).addMarker(new MarkerOptions().position(latLng));
                } else if (mapObject instanceof HuaweiMap) {
                    com.huawei.hms.maps.model.LatLng latLng = new com.huawei.hms.maps.model.LatLng(mLocationSearch.getLatitude(), mLocationSearch.getLongitude());
                    ((HuaweiMap) mapObject).moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
                    ((HuaweiMap) mapObject).clear();
                    ((HuaweiMap) mapObject).addMarker(new com.huawei.hms.maps.model.MarkerOptions()
                            .position(latLng));
                }
            } else {
                mapFragmentContainer.setVisibility(View.VISIBLE);
                // Get the map fragment again with view update
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(MainApplication.getInstance()) == ConnectionResult.SUCCESS) {
                    SupportMapFragment gmsMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.gms_map_fragment);
                    gmsMapFragment.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(@NonNull GoogleMap googleMap) {
                            mapObject = googleMap;
                            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            updateMapView();
                        }
                    });
                } else if (HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(MainApplication.getInstance()) == com.huawei.hms.api.ConnectionResult.SUCCESS) {
                    com.huawei.hms.maps.MapFragment hmsMapFragment = (com.huawei.hms.maps.MapFragment) getFragmentManager().findFragmentById(R.id.hms_map_fragment);
                    hmsMapFragment.getMapAsync(new com.huawei.hms.maps.OnMapReadyCallback() {
                        @Override
                        public void onMapReady(HuaweiMap huaweiMap) {
                            mapObject = huaweiMap;
                            huaweiMap.setMapType(HuaweiMap.MAP_TYPE_NORMAL);
                            updateMapView();
                        }
                    });
                }
            }
        } else {
            mapFragmentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Entered through the permissions dispatcher. The pin rises 20 dp, drops to 5 dp below rest
     * and settles back: 350 + 350 + 300 = 1000 ms per cycle. The cycle repeats until a location
     * callback sets locationDone. A received location searches for buildings within radius 0.5 of
     * the point, and searchBuilding applies the first hit.
     */
    public void locateCurrentPosition() {
        // start pin bounce animation, repeated until a location result arrives
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            animatorSet.playSequentially(
                    ObjectAnimator.ofFloat(locationPinIv, "translationY", 0, ListUtils.dpToPx(-20)).setDuration(350),
                    ObjectAnimator.ofFloat(locationPinIv, "translationY", ListUtils.dpToPx(-20), ListUtils.dpToPx(5)).setDuration(350),
                    ObjectAnimator.ofFloat(locationPinIv, "translationY", ListUtils.dpToPx(5), 0).setDuration(300));
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Each cycle clears the flag on start, so the loop stops at the end of the
                    // first cycle during which a callback fires.
                    locationDone = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!locationDone) {
                        animatorSet.start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        animatorSet.start();
        LocationHelper.checkLocationSettings(this, new LocationHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                LocationHelper.requestLocation(new LocationHelper.LocationCallback() {
                    @Override
                    public void onLocationReceived(Location location) {
                        locationDone = true;
                        if (location != null) {
                            SearchWrapper searchWrapper = new SearchWrapper();
                            searchWrapper.setSearchRadius(0.5);
                            searchWrapper.setCoordinateX(location.getLatitude());
                            searchWrapper.setCoordinateY(location.getLongitude());
                            searchBuilding(searchWrapper);
                        }
                    }

                    @Override
                    public void onLocationFailed() {
                        locationDone = true;
                    }
                });
            }

            @Override
            public void onDenied() {
                locationDone = true;
            }

            @Override
            public boolean shouldShowPrompt() {
                return true;
            }
        });
    }

    /**
     * Request 64 is the map picker. A result builds a new manual location from the typed building
     * name and the returned coordinates, which default to -1.0 when an extra is missing, and a
     * cancel reopens the suggestions. Request 35 stores whether location was enabled and retries
     * the lookup when it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 64) {
            if(resultCode == Activity.RESULT_OK && data!=null) {
                double latitude = data.getDoubleExtra("EXTRA_LATITUDE", -1.0);
                double longitude = data.getDoubleExtra("EXTRA_LONGITUDE", -1.0);
                mLocationSearch = new LocationSearch();
                mLocationSearch.setBuildingName(buildingInput.getText().toString());
                mLocationSearch.setLatitude(latitude);
                mLocationSearch.setLongitude(longitude);
                mLocationSearch.setManualLocation(true);
                applyLocation(mLocationSearch);
                updateMapView();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                buildingInput.showDropDown();
            }
        } else if(requestCode == 35) {
            if (resultCode == Activity.RESULT_OK) {
                preferences.put(PrefKeys.LOCATION_ENABLED, true);
                TakeawayDeliveryAddressActivityPermissionsDispatcher.locateCurrentPositionWithPermissionCheck(this);
            } else if(resultCode == Activity.RESULT_CANCELED) {
                preferences.put(PrefKeys.LOCATION_ENABLED, false);
            }
        }
    }

    //region - Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the extras set mTakeawayInfoWrapper and mLocationSearch, initViews binds
        // the views, and restoreAddressFields reads the first two into the third.
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();
        restoreAddressFields();
    }

    @Override
    protected void onDestroy() {
        // Stops a running building search and detaches the text watcher.
        super.onDestroy();
        unsubscribe(buildingSearchCall);
        buildingInput.removeTextChangedListener(buildingTextWatcher);
    }

    @Override
    @SuppressLint("NeedOnRequestPermissionsResult")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results on, so the dispatcher used by
        // locateCurrentPositionWithPermissionCheck sees them.
        TakeawayDeliveryAddressActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
    //endregion

    //region - Initialization
    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // A wrapped TakeawayInfoWrapper extra is preferred; without one the field keeps its
        // current value. If it is still null, a fresh wrapper takes the restaurant from the
        // RESTAURANT extra and has no address. Otherwise the wrapper's deliveryAddress becomes the
        // starting selection.
        mTakeawayInfoWrapper = Optional.ofNullable((SerializableWrapper.SerializableHolder) getIntent().getSerializableExtra("EXTRA_APPOINTMENT_INFO_WRAPPER"))
                .map(holder -> (TakeawayInfoWrapper) holder.getValue())
                .orElse(mTakeawayInfoWrapper);
        if(mTakeawayInfoWrapper ==null) {
            mTakeawayInfoWrapper  = new TakeawayInfoWrapper();
            mTakeawayInfoWrapper.restaurant = (MobileRestaurantDto) getIntent().getSerializableExtra("RESTAURANT");
        } else {
            mLocationSearch = mTakeawayInfoWrapper.deliveryAddress;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_takeaway_delivery_address);
        ButterKnife.bind(this);

        // The stub is filled with the map layout of the first available service, Google then
        // Huawei; with neither, the stub stays uninflated and no map fragment exists.
        ViewStub mapFragmentViewStub = (ViewStub) findViewById(R.id.delivery_address_map_fragment_view_stub);
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(MainApplication.getInstance()) == ConnectionResult.SUCCESS) {
            mapFragmentViewStub.setLayoutResource(R.layout.view_stub_map_fragment_gms);
            mapFragmentViewStub.inflate();
        } else if (HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(MainApplication.getInstance()) == com.huawei.hms.api.ConnectionResult.SUCCESS) {
            mapFragmentViewStub.setLayoutResource(R.layout.view_stub_map_fragment_hms);
            mapFragmentViewStub.inflate();
        }

        // initialize inputs
        initBuildingInput();
        initAddressHistory();
        getCurrentLocationBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // request location updates
                TakeawayDeliveryAddressActivityPermissionsDispatcher.locateCurrentPositionWithPermissionCheck(TakeawayDeliveryAddressActivity.this);
            }
        });
        // Touching the disabled button with text typed reopens the suggestions so the user picks a
        // location; if the location is already valid, the button is re-enabled instead.
        actionBtn.setOnDisableTouchUpListener(new ActionButton.OnDisableTouchUpListener() {
            @Override
            public void onDisableTouchUp(View v) {
                if(!hasValidLocation()) {
                    if(buildingInput.getText().length() > 0) {
                        buildingInput.showDropDown();
                    }
                } else {
                    updateActionButton(hasValidLocation());
                }
            }
        });
        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Empty building text does nothing. A location without coordinates opens the map
                // picker; otherwise the address is checked and saved.
                if (TextUtils.isEmpty(buildingInput.getText())) return;

                if (mLocationSearch == null || mLocationSearch.getLatitude()==null || mLocationSearch.getLongitude()==null) {
                    openMapPicker();
                } else {
                    saveDeliveryAddress();
                }
            }
        });

    }
    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }
    //endregion

    // region - Dialogs

    void showLocationPermissionDialog() {
        // Offers the app's system settings page, started with request code 53; cancel only
        // dismisses the dialog.
        new ConfirmDialog().show(this, null, getString(R.string.msg_request_location_permission),
                getString(R.string.go_settings), getString(R.string.cancel),
                true, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, 53);
                }, (dialog, which) -> {
                    dialog.dismiss();
                }, false);
    }

    //region - UI updates
    public void updateActionButton(boolean enabled) {
        actionBtn.setEnabled(enabled);
        // The disabled alpha is parsed as a float from a string resource, so that resource must
        // hold a number.
        actionBtn.setAlpha(enabled ? 1.0f : Float.valueOf(getAppResources().getString(R.string.disable_alpha)));
    }

    private void showAddressHistory(List<LocationSearch> list) {
        // Each address becomes a checkbox-layout row drawn by bindViewHolder; the whole section is
        // hidden when the list ends up empty.
        addressHistoryAdapter.updateDataSet(ListUtils.map(list, new ListUtils.Mapper<LocationSearch, ListItem<LocationSearch>>() {
            @Override
            public ListItem<LocationSearch> map(LocationSearch address) {
                ListItem item = new ListItem();
                item.setLayoutRes(R.layout.item_checkbox_item);
                item.setData(address);
                item.setBinder(TakeawayDeliveryAddressActivity.this);
                return item;
            }
        }));
        if (addressHistoryAdapter.getItemCount() > 0) {
            addressHistoryLayout.setVisibility(View.VISIBLE);
        } else {
            addressHistoryLayout.setVisibility(View.GONE);
        }
    }

    private void applyLocation(LocationSearch item) {
        // Every selection path ends here. The adapter and the watcher are detached while the name
        // is set, so filling it neither starts a new search nor clears the coordinates; both are
        // reattached afterwards. The street row is only shown here, never hidden. Flat, floor and
        // block are overwritten only when non-null, so a suggestion without them keeps what the
        // user typed.
        mLocationSearch = item;
        // Update text field without triggering text changed listener
        buildingInput.setAdapter(null);
        buildingInput.removeTextChangedListener(buildingTextWatcher);
        buildingInput.setText(item.getBuildingName());
        buildingInput.addTextChangedListener(buildingTextWatcher);
        streetEt.setText(item.getAddressName());
        if (!TextUtils.isEmpty(item.getAddressName())) {
            streetLayout.setVisibility(View.VISIBLE);
        }
        buildingInput.setAdapter(buildingAdapter);
        if (item.getFlat() != null) {
            flatEt.setText(item.getFlat());
        }
        if (item.getFloor() != null) {
            floorEt.setText(item.getFloor());
        }
        if (item.getBlock() != null) {
            blockEt.setText(item.getBlock());
        }
        updateActionButton(hasValidLocation());
        updateMapView();
    }
    //endregion

    //region - Helpers / Utils
    /**
     * Search for the input and return the suggested list.
     */
    private List<LocationSearch> searchLocations(@NonNull String query,
                                                 @NonNull Suggest.SearchType searchType) {
        if (searchType == Suggest.SearchType.ADDRESS) {
            // Call cancel if exists
            if (addressCall != null && !addressCall.isCanceled()) {
                addressCall.cancel();
            }
            String language = preferences.getLanguage();
            addressCall = restaurantApi.searchAddress(query, language, null);
            // Run it synchronously
            List<LocationSearch> list =
                    Optional.ofNullable(addressCall)
                            .map(call -> {
                                try {
                                    return call.execute();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return null;
                                }
                            })
                            .map(retrofit2.Response::body)
                            .map(GenericReplyData<List<LocationSearch>>::getPayload)
                            .orElse(null);
            if (list == null) list = new ArrayList<>();

            // add manual address at bottom
            LocationSearch manualLocationSearch = new LocationSearch();
            manualLocationSearch.setManualLocation(true);
            list.add(manualLocationSearch);

            // prevent it from showing up again
            unsubscribe(suggestTimer);
            return list;
        } else {
            ArrayList<LocationSearch> emptyList = new ArrayList<>();
            // show the manual location option
            LocationSearch manualLocationSearch = new LocationSearch();
            manualLocationSearch.setManualLocation(true);
            emptyList.add(manualLocationSearch);
            // prevent it from showing up again
            unsubscribe(suggestTimer);
            return emptyList;
        }
    }

    private void searchBuilding(final SearchWrapper searchWrapper) {
        // The previous search is unsubscribed so only the latest result is applied. At most 10
        // buildings are requested from offset 0.
        unsubscribe(buildingSearchCall);
        SearchParams searchParams = new SearchParams(searchWrapper);
        String queryString = searchParams.getQuery();
        String fq = searchParams.getFilterQuery();
        String mandatoryFq = searchParams.getMandatoryFilterQuery();

        buildingSearchCall = searchApi.searchBuildings(queryString, fq, 0, 10, mandatoryFq)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<SearchResult<Building>>(this, false) {
                    @Override
                    public void onSuccess(SearchResult<Building> result) {
                        // A missing response or an empty doc list leaves the current selection
                        // unchanged.
                        if (Optional.ofNullable(result)
                                .map(r -> r.getResponse())
                                .map(r -> r.getDocs())
                                .map(docs -> docs.size() <= 0 ? null : docs)
                                .isPresent()) {
                            //Get the first suggest only
                            I18nLang currentLanguage = I18nLang.valueOf(preferences.getLanguage());
                            // Only the first building is used: names come in the current language,
                            // and pt0 and pt1 become latitude and longitude.
                            Building item = result.getResponse().getDocs().get(0);
                            LocationSearch searchItem = new LocationSearch();
                            searchItem.setBuildingName(item.getBuildingName(currentLanguage));
                            searchItem.setAddressName(item.getAddress(currentLanguage));
                            searchItem.setDistrictName(item.getDistrict(currentLanguage));
                            searchItem.setLatitude(item.getPt0Coordinate());
                            searchItem.setLongitude(item.getPt1Coordinate());
                            searchItem.setManualLocation(false);
                            applyLocation(searchItem);
                        }
                    }
                });
    }

    public void applyRestaurantHeader(MobileRestaurantDto restaurant) {
        PriceFormatter.bindRestaurantHeader(getContext(), restInfoHeaderLayout, restaurant);
    }
    //endregion

    //region - FlexibleAdapter Callbacks / Event Handlers
    @Override
    public void bindViewHolder(ListItem<LocationSearch> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder viewHolder, int position, List<Object> payloads) {
        // Repurposes the checkbox row: the check icon becomes a large close icon that deletes this
        // address. The address is removed from addressHistory by LocationSearch equality, the list
        // is written back to preferences, and the rows are rebuilt.
        TextView titleTv = (TextView) viewHolder.itemView.findViewById(R.id.title_tv);
        IconicsImageView actionIcon = (IconicsImageView) viewHolder.itemView.findViewById(R.id.check_icon);

        titleTv.setText(item.getData().toString());
        titleTv.setTextColor(getAppResources().getColor(R.color.primary_text_dark));
        actionIcon.getLayoutParams().height = actionIcon.getLayoutParams().width = getAppResources().getDimensionPixelSize(R.dimen.icon_size_large);
        actionIcon.setIcon(new IconicsDrawable(getContext(), SvgFont.Icon.svg_close_circle));
        actionIcon.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // With no list loaded, an empty list is saved, which clears the stored history.
                if (addressHistory == null) {
                    addressHistory = new ArrayList<>();
                } else {
                    addressHistory.remove(item.getData());
                }
                preferences.put(PrefKeys.DELIVERY_ADDRESS_HISTORY, gson.toJson(addressHistory));
                showAddressHistory(addressHistory);
            }
        });
    }

    @Override
    public void unbindViewHolder(ListItem<LocationSearch> abstractFlexibleItemListItem, int layoutRes, FlexibleAdapter<IFlexible> flexibleAdapter, ListItem.ItemViewHolder itemViewHolder, int position) {
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // A null adapter, a missing row or a row without data yields null, and the click is then
        // reported as unhandled.
        LocationSearch item = Optional.ofNullable(addressHistoryAdapter)
                .map(adapter -> adapter.getItem(position))
                .map(listItem -> listItem.getData())
                .orElse(null);
        if (item != null) {
            // The JSON round trip copies the entry, so later changes to mLocationSearch, such as
            // block, floor or cleared coordinates, don't alter the object held in the history
            // list.
            applyLocation(gson.fromJson(gson.toJson(item), LocationSearch.class));
            addressHistoryAdapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }
    //endregion

}
