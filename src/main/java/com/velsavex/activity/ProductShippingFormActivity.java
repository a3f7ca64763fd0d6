/*
 * Collects a delivery address for a product order and hands it back to the caller. The user can
 * pick a building from live address suggestions, from the saved history, from the device location,
 * or by pinning a typed name on a map, then adds block, floor and flat and, when offered, a
 * payment method. Every one of these paths goes through fillForm, which sets mLocationSearch and
 * re-runs isFormValid to enable or dim the action button. Confirming writes the address and
 * delivery type into mProductInfoWrapper, adds the address to a JSON history in app settings, and
 * returns RESULT_OK with the chosen delivery type. onCreate must call readIntentExtras, initViews
 * and restoreFormState in that order, because restoring needs the bound views and the adapters.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.adapter.AutoCompleteAdapter;
import com.velsavex.model.custom.LocationSearch;
import com.velsavex.model.custom.ProductInfoWrapper;
import com.velsavex.model.custom.SearchWrapper;
import com.velsavex.model.solr.Building;
import com.velsavex.model.solr.Response;
import com.velsavex.model.solr.SearchResult;
import com.velsavex.model.solr.Suggest;
import com.velsavex.item.ListItem;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.network.ApiService;
import com.velsavex.util.ListUtils;
import com.velsavex.util.ConfirmDialog;
import com.velsavex.util.LocationHelper;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.SearchParams;
import com.velsavex.util.CartManager;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.ActionButton;
import com.velsavex.view.AppCompatAutoCompleteTextView;
import com.velsavex.view.CardView;
import com.velsavex.view.FormColumn;
import com.velsavex.view.RecyclerView;
import com.velsavex.view.SafeClickListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.MapFragment;
import com.huawei.hms.maps.OnMapReadyCallback;
import com.huawei.hms.maps.model.MarkerOptions;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.welrorex.share.constants.DeliveryType;
import com.welrorex.share.constants.I18nLang;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.RedeemGroupDto;
import com.welrorex.share.dto.mobile.MobileRackProductPreviewDto;

import java.util.Optional;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.State;

import java.io.IOException;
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

public class ProductShippingFormActivity extends VelsavexActivity implements ListItem.ItemBinder<LocationSearch>, FlexibleAdapter.OnItemClickListener {

    /**
     * Request codes that onActivityResult tells apart; REQUEST_CODE_PERMISSION has no branch of
     * its own there, so its result reaches the final else branch.
     */
    private static final int REQUEST_CODE_PERMISSION = 53;
    private static final int REQUEST_CODE_SHOW_SETTINGS = 35;
    private static final int REQUEST_CODE_MANUAL_CONFIRMATION = 64;

    @BindView(R.id.current_location_iv)
    RelativeLayout currentLocationIv;

    @BindView(R.id.get_current_location_btn)
    CardView getCurrentLocationBtn;

    @BindView(R.id.get_current_location_tv)
    TextView getCurrentLocationTv;

    @BindView(R.id.location_pin_iv)
    ImageView locationPinIv;

    @BindView(R.id.map_fragment_container)
    LinearLayout mapFragmentContainer;

    @BindView(R.id.address_history_layout)
    LinearLayout addressHistoryLayout;

    @BindView(R.id.street_layout)
    LinearLayout streetLayout;

    /**
     * Kept across recreation by the Icepick class above; this is the product being ordered and
     * receives the delivery address and type on confirm.
     */
    @State
    ProductInfoWrapper mProductInfoWrapper;

    /**
     * The address being edited, null until one is chosen; isFormValid treats null as invalid, and
     * fillForm replaces it on every selection.
     */
    @State
    LocationSearch mLocationSearch;

    /**
     * Used only by loadNearbyBuilding for the nearest-building lookup.
     */
    @Inject
    ApiService solrService;

    /**
     * Used only by searchAddresses for the typed-address suggestions.
     */
    @Inject
    ApiService searchService;

    @Inject
    CartManager dataManager;

    @Inject
    Gson gson;

    @BindView(R.id.shipping_payment_method_form_column)
    FormColumn shippingPaymentMethodFormColumn;

    @BindView(R.id.block_et)
    EditText blockEt;
    @BindView(R.id.floor_et)
    EditText floorEt;
    @BindView(R.id.flat_et)
    EditText flatEt;
    @BindView(R.id.street_et)
    EditText streetEt;
    @BindView(R.id.action_btn)
    ActionButton actionBtn;
    @BindView(R.id.address_history_recycler_view)
    RecyclerView addressHistoryRecyclerView;

    /**
     * Latest suggestion request; searchAddresses cancels it before starting the next one, so only
     * one request per query is active.
     */
    private Call<GenericReplyData<List<LocationSearch>>> searchCall;

    private FusedLocationProviderClient fusedLocationClient;
    private AutoCompleteAdapter<LocationSearch> buildingSuggestAdapter;
    private FlexibleAdapter<ListItem<LocationSearch>> addressHistoryAdapter;
    /**
     * In-memory copy of the saved history: restoreFormState replaces it from settings, and the
     * remove buttons bound in bindViewHolder edit it.
     */
    private List<LocationSearch> addressHistory = new ArrayList<>();

    /**
     * 500 ms fallback timer, restarted on each search and cancelled when searchAddresses returns.
     */
    private Subscription suggestTimeoutSubscription;
    private Subscription buildingSearchSubscription;

    @BindView(R.id.building_input)
    AppCompatAutoCompleteTextView buildingInput;

    @BindView(R.id.building_layout)
    LinearLayout buildingLayout;

    /**
     * Built on first use in locateCurrentPosition and reused after that.
     */
    private AnimatorSet pinBounceAnimator;
    /**
     * Holds either a GoogleMap or a HuaweiMap once onMapReady has run, and is null before that;
     * updateMap branches on its type.
     */
    private Object mapInstance;
    /**
     * Stops the pin bounce loop: it is set to true by every location outcome and reset to false at
     * the start of each bounce.
     */
    private boolean locationResolved;


    /**
     * Typing in the building field makes any chosen address invalid: its coordinates are cleared
     * and the street is hidden, so isFormValid fails until a suggestion, history item, location
     * lookup or map pick supplies coordinates again. fillForm detaches this watcher while it sets
     * the text, so filling the form does not wipe the coordinates it has just set.
     */
    private TextWatcher buildingTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (null != mLocationSearch) {
                mLocationSearch.setLatitude(null);
                mLocationSearch.setLongitude(null);

                streetEt.setText("");
                streetLayout.setVisibility(View.GONE);
            }

            // Shows no errors while typing, only enables or dims the button.
            setActionEnabled(isFormValid(false));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * The result comes back to onActivityResult under REQUEST_CODE_MANUAL_CONFIRMATION, with
     * latitude and longitude extras.
     */
    private void openMapPicker() {
        Intent intent = new Intent(this, DeliveryAddressMapActivity.class);
        startActivityForResult(intent, REQUEST_CODE_MANUAL_CONFIRMATION);
    }

    private void initAddressHistory() {
        // Starts empty with this activity as click listener, so taps reach onItemClick;
        // showAddressHistory fills it later.
        addressHistoryAdapter = new FlexibleAdapter<>(null, this);
        // Reverse layout puts the last list element at the top, so the most recently added history
        // entry, which is appended last, is shown first.
        addressHistoryRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true));
        FlexibleItemDecoration decoration = new FlexibleItemDecoration(getContext());
        // The divider is drawn only between items of the item_checkbox_item layout, which is the
        // layout showAddressHistory gives every history row.
        decoration.withDivider(R.drawable.divider, Integer.valueOf(R.layout.item_checkbox_item));
        decoration.withDrawOver(true);
        addressHistoryRecyclerView.addItemDecoration(decoration);
        addressHistoryRecyclerView.setNestedScrollingEnabled(false);
        addressHistoryRecyclerView.setAdapter(addressHistoryAdapter);
    }

    private void initBuildingInput() {
        // Real suggestions are shown with their toString. The manual-location entry is shown as
        // the typed text plus a hint, and the typed text is stored in the row's tag, where the
        // item click listener reads it back to name the manual building.
        buildingSuggestAdapter = new AutoCompleteAdapter<LocationSearch>(this, android.R.layout.simple_dropdown_item_1line, new LocationSearch[]{}, Suggest.SearchType.ADDRESS) {

            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View itemView = super.getView(position, convertView, parent);
                TextView textView = itemView.findViewById(android.R.id.text1);

                LocationSearch item = getItem(position);
                if (null != item) {
                    if (!item.isManualLocation()) {
                        textView.setText(item.toString());
                        textView.setTag(null);
                    } else {
                        textView.setText(String.format("%s (%s)", buildingInput.getText(), getString(R.string.takeaway_delivery_manual_location_message)));
                        textView.setTag(buildingInput.getText().toString());
                    }
                }

                return itemView;
            }
        };


        // onSearch starts the fallback timer and then runs the search; the list it returns becomes
        // the adapter's suggestions.
        AutoCompleteAdapter.SearchListener<LocationSearch> searchListener = new AutoCompleteAdapter.SearchListener<LocationSearch>() {
            @Override
            public List<LocationSearch> onSearch(final String query, Suggest.SearchType searchType) {

                // Offers only the manual-location entry if the search is still running after 500 ms
                unsubscribe(suggestTimeoutSubscription);
                // The earlier timer is cancelled just above, so only the latest query can show the
                // fallback, and an empty query never does.
                suggestTimeoutSubscription = Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (query.length() > 0) {
                            LocationSearch location = new LocationSearch();
                            location.setManualLocation(true);

                            // The list can still be null before the adapter has produced any
                            // suggestions, and in that case nothing is shown.
                            if (buildingSuggestAdapter.getSuggestions() != null) {
                                buildingSuggestAdapter.getSuggestions().clear();
                                buildingSuggestAdapter.getSuggestions().add(location);

                                // The timer result is observed on the main thread, and the
                                // drop-down is shown through the view's message queue.
                                buildingInput.post(() -> buildingInput.showDropDown());
                            }
                        }
                    }
                });

                // Whatever searchAddresses returns ends with a manual-location entry, so the user
                // can always choose to pin the typed name on a map.
                return ProductShippingFormActivity.this.searchAddresses(query, searchType);
            }
        };

        buildingSuggestAdapter.setSearchListener(searchListener);


        buildingInput.setAdapter(buildingSuggestAdapter);
        // Keeps the suggestion list open even while the field is not filtering.
        buildingInput.setDropDownAlwaysVisible(true);
        buildingInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Guards against a click on a row index the adapter no longer has after the
                // suggestions changed.
                if (buildingSuggestAdapter.getCount() > position) {
                    LocationSearch locationSearch = Optional.ofNullable(buildingSuggestAdapter)
                            .map(p -> p.getItem(position))
                            .orElse(null);

                    if (null != locationSearch) {
                        // A real suggestion fills the form directly. The manual entry first needs
                        // the typed text from its row tag (set in getView); it then becomes the
                        // pending address without coordinates, and the map picker is opened to
                        // supply them.
                        if (!locationSearch.isManualLocation()) {
                            ProductShippingFormActivity.this.fillForm(locationSearch);
                        } else {
                            TextView textView = view.findViewById(android.R.id.text1);
                            if (null != textView && null != textView.getTag()) {
                                //search bldg manually
                                mLocationSearch = locationSearch;
                                mLocationSearch.setBuildingName((String) textView.getTag());

                                fillForm(locationSearch);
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
     * Refills the fields from a restored address, loads the saved history and decides whether the
     * payment column is shown; it runs after initViews because it writes to bound views and
     * adapters.
     */
    private void restoreFormState() {

        if (null != mLocationSearch) {
            fillForm(mLocationSearch);

            // fillForm writes block, floor and flat only when they are non-null, so they are set
            // here without that check.
            blockEt.setText(mLocationSearch.getBlock());
            floorEt.setText(mLocationSearch.getFloor());
            flatEt.setText(mLocationSearch.getFlat());
        }

        // The history is stored as a JSON array string; a missing or empty value leaves
        // addressHistory as the empty list and the history section as it is.
        if (!TextUtils.isEmpty((CharSequence) appSettings.get(PrefKeys.ADDRESS_HISTORY))) {
            addressHistory = gson.fromJson((String) appSettings.get(PrefKeys.ADDRESS_HISTORY), new TypeToken<ArrayList<LocationSearch>>() {
            }.getType());
            showAddressHistory(addressHistory);
        }

        // True only when every link from the wrapper to the flag is present and the flag itself is
        // true; a null anywhere gives false.
        boolean cashOnDeliveryEnabled = Optional.ofNullable(mProductInfoWrapper)
                .map(p -> p.productPreview)
                .map(MobileRackProductPreviewDto::getRedeemGroup)
                .map(RedeemGroupDto::getCashOnDeliveryAvailable)
                .orElse(false);

        // Visibility and the required flag use the same condition, so the column is required only
        // when it is shown.
        shippingPaymentMethodFormColumn.setVisibility(
                61 == getRequestCode() && cashOnDeliveryEnabled
                        ? View.VISIBLE : View.GONE);

        shippingPaymentMethodFormColumn.setRequired(
                61 == getRequestCode() && cashOnDeliveryEnabled);
    }

    /**
     * Shows a map with a marker only for a manually pinned address that has both coordinates, and
     * hides the map container for anything else. On first use no map exists yet, so one is
     * requested from the available service; onMapReady stores it and calls this method again,
     * which then goes into the first branch.
     */
    private void updateMap() {
        if (mLocationSearch != null && mLocationSearch.getLatitude() != null && mLocationSearch.getLongitude() != null && mLocationSearch.isManualLocation()) {
            if (mapInstance != null) {

                mapFragmentContainer.setVisibility(View.VISIBLE);
                if (mapInstance instanceof GoogleMap) {

                    // Camera zoom 18 at the pinned point; the Huawei branch below uses the same
                    // zoom.
                    LatLng latLng = new LatLng(mLocationSearch.getLatitude(), mLocationSearch.getLongitude());
                    ((GoogleMap) mapInstance).moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 18f));
                    ((GoogleMap) mapInstance).clear();
                    ((GoogleMap) mapInstance).addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(latLng));

                } else if (mapInstance instanceof HuaweiMap) {

                    com.huawei.hms.maps.model.LatLng latLng = new com.huawei.hms.maps.model.LatLng(mLocationSearch.getLatitude(), mLocationSearch.getLongitude());
                    ((HuaweiMap) mapInstance).moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18f));
                    ((HuaweiMap) mapInstance).clear();
                    ((HuaweiMap) mapInstance).addMarker(new MarkerOptions().position(latLng));
                }

            } else {
                mapFragmentContainer.setVisibility(View.VISIBLE);
                // Google Play services is checked before Huawei Mobile Services, the same order
                // initViews uses to choose which map stub to inflate; if neither service is
                // available, the container is shown but no map is requested.
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(MainApplication.getInstance()) == ConnectionResult.SUCCESS) {

                    // The Google map lives in the support fragment manager, while the Huawei
                    // MapFragment is looked up through the platform fragment manager.
                    SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.gms_map_fragment);
                    mapFragment.getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            mapInstance = googleMap;
                            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            updateMap();
                        }
                    });

                } else if (HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(MainApplication.getInstance()) == com.huawei.hms.api.ConnectionResult.SUCCESS) {

                    MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.hms_map_fragment);
                    mapFragment.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(HuaweiMap huaweiMap) {
                            mapInstance = huaweiMap;
                            huaweiMap.setMapType(HuaweiMap.MAP_TYPE_NORMAL);
                            updateMap();
                        }
                    });
                }
            }
        } else {
            mapFragmentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Reached through the permissions dispatcher once the location permission is checked. It
     * bounces the pin while a fix is pending, then looks up the building nearest to the fix; it
     * does nothing if readIntentExtras has not created the location client.
     */
    public void locateCurrentPosition() {
        if (fusedLocationClient != null) {

            // One bounce rises 20 dp in 350 ms, drops to 5 dp below rest in 350 ms, and settles
            // back in 300 ms, 1000 ms in all.
            if (pinBounceAnimator == null) {
                pinBounceAnimator = new AnimatorSet();
                pinBounceAnimator.playSequentially(
                        ObjectAnimator.ofFloat(locationPinIv, "translationY", 0, ListUtils.dpToPx(-20)).setDuration(350),
                        ObjectAnimator.ofFloat(locationPinIv, "translationY", ListUtils.dpToPx(-20), ListUtils.dpToPx(5)).setDuration(350),
                        ObjectAnimator.ofFloat(locationPinIv, "translationY", ListUtils.dpToPx(5), 0).setDuration(300)
                );
                // onAnimationEnd restarts the set until a location outcome sets locationResolved,
                // so the pin keeps bouncing for as long as the lookup takes and stops at the end
                // of the current bounce.
                pinBounceAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        locationResolved = false;
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (!locationResolved) {
                            pinBounceAnimator.start();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

            }
            pinBounceAnimator.start();

            // Every outcome (fix, failure, denial) sets locationResolved, so the bounce loop ends
            // whatever happens.
            LocationHelper.checkLocationSettings(this, new LocationHelper.PermissionCallback() {
                @Override
                public void onGranted() {

                    LocationHelper.requestLocation(new LocationHelper.LocationCallback() {
                        @Override
                        public void onLocationReceived(Location location) {
                            locationResolved = true;

                            if (location != null) {

                                SearchWrapper wrapper = new SearchWrapper();
                                // Coordinate X carries the latitude and coordinate Y the
                                // longitude, with a search radius of 0.5 around that point.
                                wrapper.setSearchRadius(0.5);
                                wrapper.setCoordinateX(location.getLatitude());
                                wrapper.setCoordinateY(location.getLongitude());

                                // Only a non-null fix starts the building lookup; a null fix just
                                // stops the bounce.
                                loadNearbyBuilding(wrapper);
                            }
                        }

                        @Override
                        public void onLocationFailed() {
                            locationResolved = true;
                        }
                    });
                }

                @Override
                public void onDenied() {
                    locationResolved = true;
                }

                @Override
                public boolean shouldShowPrompt() {
                    return true;
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_MANUAL_CONFIRMATION) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // An extra that is absent yields the default of -1 instead of a coordinate.
                double latitude = data.getDoubleExtra("EXTRA_LATITUDE", -1);
                double longitude = data.getDoubleExtra("EXTRA_LONGITUDE", -1);

                // A new manual address replaces the pending one, named from the current building
                // text; because it is manual and has coordinates, updateMap shows the pin.
                mLocationSearch = new LocationSearch();
                mLocationSearch.setBuildingName(buildingInput.getText().toString());
                mLocationSearch.setLatitude(latitude);
                mLocationSearch.setLongitude(longitude);
                mLocationSearch.setManualLocation(true);

                fillForm(mLocationSearch);
                updateMap();

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Cancelling the map picker reopens the suggestions so the user can choose again.
                buildingInput.showDropDown();
            }

        } else if (requestCode == REQUEST_CODE_SHOW_SETTINGS) {

            if (resultCode == Activity.RESULT_OK) {
                // The settings result is remembered and, when it is OK, the location lookup is
                // retried through the permission check.
                appSettings.put(PrefKeys.LOCATION_ENABLED, true);

                ProductShippingFormActivityPermissionsDispatcher.locateCurrentPositionWithPermissionCheck(this);

            } else if (resultCode == Activity.RESULT_CANCELED) {

                appSettings.put(PrefKeys.LOCATION_ENABLED, false);
            }

        } else {

            // Results -4 and -3 from any other request are passed to this screen's caller together
            // with their data, RESULT_OK is passed on without data, and in these cases this screen
            // closes with the same exit animation.
            if (resultCode == -4 || resultCode == -3) {

                setResult(resultCode, data);
                setFinishAnimation(R.anim.hold, R.anim.fade_down_out);
                finish();

            } else if (resultCode == Activity.RESULT_OK) {

                setResult(Activity.RESULT_OK);
                setFinishAnimation(R.anim.hold, R.anim.fade_down_out);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras must be read before the views are built, and restoreFormState needs both the
        // extras and the bound views.
        readIntentExtras();
        initViews();
        restoreFormState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels a pending building lookup so a late reply cannot reach fillForm after the views
        // are gone.
        unsubscribe(buildingSearchSubscription);
        buildingInput.removeTextChangedListener(buildingTextWatcher);
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the grant results to the same dispatcher that starts locateCurrentPosition with
        // a permission check.
        ProductShippingFormActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        // The product arrives wrapped in a SerializableHolder; if the intent, the extra or the
        // held value is null, the field keeps its current value.
        mProductInfoWrapper = Optional.ofNullable(getIntent())
                .map(p -> (SerializableWrapper.SerializableHolder) p.getSerializableExtra("PRODUCT_INFO_WRAPPER"))
                .map(p -> (ProductInfoWrapper) p.getValue())
                .orElse(mProductInfoWrapper);

        // Created here; locateCurrentPosition does nothing while it is null.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // setContentView must come before ButterKnife.bind, and all @BindView fields are null
        // until the bind has run.
        setContentView(R.layout.activity_product_shipping_form);
        ButterKnife.bind(this);

        // The stub gets the map layout of the first available service; if neither service is
        // available it stays uninflated.
        ViewStub mapFragmentStub = findViewById(R.id.delivery_address_map_fragment_view_stub);
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(MainApplication.getInstance()) == ConnectionResult.SUCCESS) {
            mapFragmentStub.setLayoutResource(R.layout.view_stub_map_fragment_gms);
            mapFragmentStub.inflate();

        } else if (HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(MainApplication.getInstance()) == com.huawei.hms.api.ConnectionResult.SUCCESS) {
            mapFragmentStub.setLayoutResource(R.layout.view_stub_map_fragment_hms);
            mapFragmentStub.inflate();
        }

        initBuildingInput();
        initAddressHistory();

        // A touch on the disabled button still validates, this time showing errors, so the user
        // can see which field is missing.
        actionBtn.setOnDisableTouchUpListener(new ActionButton.OnDisableTouchUpListener() {
            @Override
            public void onDisableTouchUp(View v) {
                isFormValid(true);
            }
        });

        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The address fields are copied into mLocationSearch only after a validation that
                // shows errors; mLocationSearch is non-null here because isFormValid requires it.
                if (isFormValid(true)) {
                    mLocationSearch.setBlock(blockEt.getText().toString());
                    mLocationSearch.setFloor(floorEt.getText().toString());
                    mLocationSearch.setFlat(flatEt.getText().toString());
                    mLocationSearch.setLatitude(mLocationSearch.getLatitude());
                    mLocationSearch.setLongitude(mLocationSearch.getLongitude());
                    // The product stores the address as its toString text, not as the structured
                    // object.
                    mProductInfoWrapper.deliveryAddress = mLocationSearch.toString();
                    // The chosen payment value is taken from the column's tag, and is null if
                    // nothing was picked.
                    // A hidden column (no cash on delivery) leaves the chosen delivery type as it is.
                    if (shippingPaymentMethodFormColumn.getTag() != null) {
                        mProductInfoWrapper.deliveryType = (String) shippingPaymentMethodFormColumn.getTag();
                    }
                    // Picking cash on delivery also clears any earlier payment type on the
                    // product.
                    if (DeliveryType.CASH_ON_DELIVERY.toString().equals(shippingPaymentMethodFormColumn.getTag())) {
                        mProductInfoWrapper.paymentType = null;
                    }

                    // If no history is stored yet, a new list holds just this address; otherwise
                    // the stored list is parsed and the new address is appended unless it is
                    // already present.
                    String addressListString = (String) appSettings.get(PrefKeys.ADDRESS_HISTORY);
                    List<LocationSearch> addressList;

                    if (addressListString == null) {
                        addressList = new ArrayList<>();
                        addressList.add(mLocationSearch);
                    } else {
                        addressList = gson.fromJson(addressListString, new TypeToken<ArrayList<LocationSearch>>() {
                        }.getType());
                        // A duplicate is found by looking for this address's JSON inside the
                        // stored JSON text, so an entry that differs in any field, such as the
                        // floor, counts as new.
                        if (!addressListString.contains(gson.toJson(mLocationSearch))) {
                            // Keep at most five addresses, dropping the oldest
                            while (addressList.size() > 4) {
                                addressList.remove(0);
                            }

                            // Example: with five entries stored, index 0 is removed and the new
                            // address is appended last, leaving five; the reverse layout shows it
                            // at the top.
                            addressList.add(mLocationSearch);
                        }
                    }

                    appSettings.put(PrefKeys.ADDRESS_HISTORY, gson.toJson(addressList));

                    Intent intent = new Intent();
                    // This is the payment value from the column's tag, or null when no method was
                    // picked or the column is hidden.
                    intent.putExtra("RESULT_EXTRA_DELIVERY_TYPE", (String) shippingPaymentMethodFormColumn.getTag());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        getCurrentLocationBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Goes through the dispatcher so the permission is checked before
                // locateCurrentPosition runs.
                ProductShippingFormActivityPermissionsDispatcher.locateCurrentPositionWithPermissionCheck(ProductShippingFormActivity.this);
            }
        });

        shippingPaymentMethodFormColumn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {

                PopupMenu popup = new PopupMenu(ProductShippingFormActivity.this, shippingPaymentMethodFormColumn.getFormInputEditText());

                // The shown names and their values are parallel arrays: each menu item gets its
                // array index as its id, and that id is used to pick the value; choosing item 1,
                // for example, stores values[1].
                String[] methods = getAppResources().getStringArray(R.array.campaign_product_payment_method);
                final String[] values = getAppResources().getStringArray(R.array.campaign_product_payment_method_value);

                for (int i = 0; i < methods.length; i++) {
                    popup.getMenu().add(Menu.NONE, i, i, methods[i]);
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        shippingPaymentMethodFormColumn.setInputText(item.getTitle().toString());
                        // The tag, not the shown text, is the value read on confirm and returned
                        // to the caller.
                        shippingPaymentMethodFormColumn.setTag(values[item.getItemId()]);
                        // Re-checks the form without errors, since the chosen method may be what
                        // was missing.
                        setActionEnabled(isFormValid(false));

                        return true;
                    }
                });

                popup.show();
            }
        });
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    /**
     * Offers to open this app's system settings page with REQUEST_CODE_PERMISSION; the cancel
     * button only closes the dialog.
     */
    void showLocationPermissionDialog() {
        new ConfirmDialog().show(this, null, getString(R.string.msg_request_location_permission),
                getString(R.string.go_settings), getString(R.string.cancel), true, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, REQUEST_CODE_PERMISSION);
                }, (dialog, which) -> dialog.dismiss(), false);
    }

    /**
     * Valid means an address with both coordinates, a non-empty building name, and a payment
     * column that passes its own check. Because && stops at the first false, the column's validate
     * (and any error it shows) runs only when the address part already passes.
     */
    private boolean isFormValid(boolean showError) {

        return null != mLocationSearch
                && mLocationSearch.getLatitude() != null && mLocationSearch.getLongitude() != null
                && !TextUtils.isEmpty(mLocationSearch.getBuildingName()) && shippingPaymentMethodFormColumn.validate(showError);
    }

    public void setActionEnabled(boolean enabled) {
        actionBtn.setEnabled(enabled);
        // A disabled button is dimmed with an alpha parsed as a float from a string resource.
        actionBtn.setAlpha(enabled ? 1.0f : Float.valueOf(getAppResources().getString(R.string.disable_alpha)));
    }

    /**
     * Sets the given address as the pending one and puts it into the fields. The adapter is
     * detached while the text is set, so the change cannot start a suggestion filter and
     * drop-down, and the watcher is removed so the coordinates are not cleared.
     */
    private void fillForm(LocationSearch addrInfo) {
        this.mLocationSearch = addrInfo;
        buildingInput.setAdapter(null);

        buildingInput.removeTextChangedListener(buildingTextWatcher);

        buildingInput.setText(addrInfo.getBuildingName());

        buildingInput.addTextChangedListener(buildingTextWatcher);

        streetEt.setText(addrInfo.getAddressName());
        // The street row is only made visible here; hiding it is left to the text watcher.
        if (!TextUtils.isEmpty(addrInfo.getAddressName())) {
            streetLayout.setVisibility(View.VISIBLE);
        }

        buildingInput.setAdapter(buildingSuggestAdapter);

        // Null parts are skipped, so values the user has already typed stay when the address
        // carries none.
        if (addrInfo.getFlat() != null) {
            flatEt.setText(addrInfo.getFlat());
        }
        if (addrInfo.getFloor() != null) {
            floorEt.setText(addrInfo.getFloor());
        }
        if (addrInfo.getBlock() != null) {
            blockEt.setText(addrInfo.getBlock());
        }

        setActionEnabled(isFormValid(false));
    }

    /**
     * For address searches, any earlier call that is still active is cancelled and a new one is
     * run with the country code from settings; execute() blocks the calling thread until the reply
     * arrives. Any other search type makes no request. Both paths end with a manual-location entry
     * and cancel the fallback timer.
     */
    private List<LocationSearch> searchAddresses(String query, Suggest.SearchType searchType) {
        List<LocationSearch> searchResultList;

        if (searchType == Suggest.SearchType.ADDRESS) {
            if (searchCall != null && !searchCall.isCanceled()) {
                searchCall.cancel();
            }

            String countryCode = appSettings.get(PrefKeys.PrefKey.countryCode);
            searchCall = searchService.searchAddress(query, countryCode, null);

            List<LocationSearch> result = Optional.ofNullable(searchCall)
                    .map(p -> {
                        try {
                            return p.execute();
                        } catch (IOException e) {
                            // An IO error maps to null, which leads to an empty result below.
                            e.printStackTrace();
                        }
                        return null;
                    })
                    .map(p -> p.body())
                    .map(p -> p.getPayload())
                    .orElse(null);


            // Example: three results become four suggestions with the manual entry last, and a
            // failed call becomes just the manual entry.
            searchResultList = result != null ? result : new ArrayList<>();

            LocationSearch manualLocation = new LocationSearch();
            manualLocation.setManualLocation(true);
            searchResultList.add(manualLocation);

            // The timer is cancelled once real results exist, so the fallback cannot replace them
            // afterwards.
            unsubscribe(suggestTimeoutSubscription);

            return searchResultList;

        } else {

            searchResultList = new ArrayList<>();

            LocationSearch manualLocation = new LocationSearch();
            manualLocation.setManualLocation(true);
            searchResultList.add(manualLocation);

            unsubscribe(suggestTimeoutSubscription);

            return searchResultList;
        }
    }

    /**
     * Wraps each address in a ListItem with the checkbox layout and this activity as binder, then
     * shows the history section only when there is at least one row.
     */
    private void showAddressHistory(List<LocationSearch> addressHistory) {
        addressHistoryAdapter.updateDataSet(ListUtils.map(addressHistory, s -> {
            ListItem<LocationSearch> listItem = new ListItem<>();
            listItem.setLayoutRes(R.layout.item_checkbox_item);
            listItem.setData(s);
            listItem.setBinder(this);
            return listItem;
        }));

        if (addressHistoryAdapter.getItemCount() > 0) {
            addressHistoryLayout.setVisibility(View.VISIBLE);
        } else {
            addressHistoryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Any lookup still running is cancelled first, so only the latest fix can fill the form. The
     * query, filter and sort come from SearchParams; up to 10 buildings are requested from offset
     * 0, and the reply is handled on the main thread.
     */
    private void loadNearbyBuilding(SearchWrapper searchWrapper) {
        unsubscribe(buildingSearchSubscription);

        SearchParams params = new SearchParams(searchWrapper);
        String q = params.getQuery();
        String filter = params.getFilterQuery();
        String sort = params.getSort();

        buildingSearchSubscription = solrService.search(
                q, filter, 0, 10, sort
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<SearchResult<Building>>(this, false) {
                    @Override
                    public void onSuccess(SearchResult<Building> reply) {

                        // The chain is present only when the reply has a response whose document
                        // list is non-empty; an empty list maps to null.
                        if (Optional.ofNullable(reply).map(SearchResult::getResponse)
                                .map(Response::getDocs)
                                .map(p -> p.size() > 0 ? p : null)
                                .isPresent()) {

                            // Names and addresses are taken in the app's current language, and
                            // only the first document is used.
                            I18nLang currLang = I18nLang.valueOf(ListUtils.getLanguage());
                            Building building = reply.getResponse().getDocs().get(0);
                            LocationSearch retVal = new LocationSearch();
                            retVal.setBuildingName(building.getBuildingName(currLang));
                            retVal.setAddressName(building.getAddress(currLang));
                            retVal.setDistrictName(building.getDistrict(currLang));
                            // The building's first point coordinate becomes the latitude and the
                            // second the longitude.
                            retVal.setLatitude(building.getPt0Coordinate());
                            retVal.setLongitude(building.getPt1Coordinate());
                            // Marked as not manual, so updateMap would hide the map for this
                            // address.
                            retVal.setManualLocation(false);

                            fillForm(retVal);
                        }
                    }
                });
    }

    /**
     * Each history row shows the address text and a close icon that removes that entry from the
     * saved history.
     */
    @Override
    public void bindViewHolder(ListItem<LocationSearch> locationSearchListItem,
                               int layoutRes,
                               FlexibleAdapter<IFlexible> adapter,
                               ListItem.ItemViewHolder holder,
                               int position,
                               List<Object> payloads) {

        TextView titleTv = holder.itemView.findViewById(R.id.title_tv);
        IconicsImageView iconImage = holder.itemView.findViewById(R.id.check_icon);

        titleTv.setText(locationSearchListItem.getData().toString());
        titleTv.setTextColor(getAppResources().getColor(R.color.primary_text_dark));
        iconImage.getLayoutParams().height = iconImage.getLayoutParams().width = getAppResources().getDimensionPixelSize(R.dimen.icon_size_large);
        iconImage.setIcon(new IconicsDrawable(this, SvgFont.Icon.svg_close_circle));
        iconImage.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Removal matches by LocationSearch equality; the list that results is saved back
                // as JSON and the rows are rebuilt.
                if (addressHistory == null) {
                    addressHistory = new ArrayList<>();
                } else {
                    addressHistory.remove(locationSearchListItem.getData());
                }
                appSettings.put(PrefKeys.ADDRESS_HISTORY, gson.toJson(addressHistory));

                showAddressHistory(addressHistory);
            }
        });
    }

    /**
     * Picking a history entry makes it the pending address; the map is shown only if that entry
     * was pinned manually.
     */
    @Override
    public boolean onItemClick(View view, int position) {

        LocationSearch locationSearch = Optional.ofNullable(addressHistoryAdapter)
                .map(p -> p.getItem(position))
                .map(ListItem::getData)
                .orElse(null);

        if (null != locationSearch) {
            fillForm(locationSearch);
            updateMap();
            addressHistoryAdapter.notifyDataSetChanged();
            return true;
        }

        return false;
    }

    @Override
    public void unbindViewHolder(ListItem<LocationSearch> listItem, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position) {

    }

}
