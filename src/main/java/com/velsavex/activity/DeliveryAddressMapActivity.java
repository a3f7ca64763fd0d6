/*
 * Shows a map centred on a restaurant or a default point and lets the user pan it to pick a
 * location, returning the camera centre as latitude and longitude. During view setup it inflates a
 * Google or a Huawei map fragment, depending on which services the device has. The resulting map
 * is kept in one untyped field that every map operation type-checks. Once the map is ready, the
 * camera is positioned and a permission-checked call turns on the my-location layer and jumps to
 * the device's position. The action button finishes the screen with the chosen coordinates as an
 * OK result.
 */
package com.velsavex.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;

import com.velsavex.AppConstants;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.activity.injection.ActivityRefreshListener;
import com.velsavex.network.ApiService;
import com.velsavex.util.ConfirmDialog;
import com.velsavex.util.LocationHelper;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.ActionButton;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.MapFragment;
import com.huawei.hms.maps.OnMapReadyCallback;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import java.util.Optional;

import icepick.State;

import javax.inject.Inject;

public class DeliveryAddressMapActivity extends VelsavexActivity implements ActivityRefreshListener {

    @Inject
    ApiService api;

    /**
     * Restored across recreation by the matching Icepick helper, and also read from the RESTAURANT
     * extra in readIntentExtras.
     */
    @State
    MobileRestaurantDto restaurant;

    FrameLayout restInfoHeaderLayout;

    FloatingActionButton locationFab;

    ActionButton actionBtn;

    /**
     * Null until a map's onMapReady fires. Every use is guarded by instanceof, so calls made
     * before then, or on a device with neither service, do nothing.
     */
    private Object map; // GMS or HMS
    /**
     * Places the camera for the first view. A restaurant with both coordinates gives zoom 13 on
     * it. A restaurant missing either coordinate leaves the camera where it is. No restaurant
     * gives zoom 10 on the app's default point for the active map SDK.
     */
    private void moveCameraToRestaurant() {
        if(restaurant != null) {
            Double lat = restaurant.getLatitude();
            Double lng = restaurant.getLongitude();
            if(lat != null && lng != null) {
                if(map instanceof GoogleMap) {
                    ((GoogleMap) map).moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 13));
                } else if(map instanceof HuaweiMap) {
                    ((HuaweiMap) map).moveCamera(CameraUpdateFactory.newLatLngZoom(new com.huawei.hms.maps.model.LatLng(lat, lng), 13f));
                }
            }
        } else {
            if(map instanceof GoogleMap) {
                ((GoogleMap) map).moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(AppConstants.DEFAULT_LAT_LNG, 10));
            } else if(map instanceof HuaweiMap) {
                ((HuaweiMap) map).moveCamera(CameraUpdateFactory.newLatLngZoom(AppConstants.DEFAULT_HMS_LAT_LNG, 10));
            }
        }
    }

    // Check for location permission
    @SuppressLint("MissingPermission")
    void enableMyLocation() {
        // Prompting is allowed, but only the granted path acts: it fetches one location and zooms
        // to 18 on it. Failure and denial leave the camera unchanged.
        LocationHelper.checkLocationSettings(this, new LocationHelper.PermissionCallback() {

            @Override
            public boolean shouldShowPrompt() {
                return true;
            }

            @Override
            public void onGranted() {
                LocationHelper.requestLocation(new LocationHelper.LocationCallback() {

                    @Override
                    public void onLocationFailed() {

                    }

                    @Override
                    public void onLocationReceived(Location location) {
                        if(location != null) {
                            if(map instanceof GoogleMap) {
                                ((GoogleMap) map).moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 18));
                            } else if(map instanceof HuaweiMap) {
                                ((HuaweiMap) map).moveCamera(CameraUpdateFactory.newLatLngZoom(new com.huawei.hms.maps.model.LatLng(location.getLatitude(), location.getLongitude()), 18));
                            }
                        }
                    }

                });
            }

            @Override
            public void onDenied() {

            }

        });

        // Applied once checkLocationSettings returns, whatever its outcome: the my-location layer
        // is turned on, but the SDK's own location button and map toolbar are hidden.
        if(map instanceof GoogleMap) {
            ((GoogleMap) map).setMyLocationEnabled(true);
            ((GoogleMap) map).getUiSettings().setMyLocationButtonEnabled(false);
            ((GoogleMap) map).getUiSettings().setMapToolbarEnabled(false);
        } else if(map instanceof HuaweiMap) {
            ((HuaweiMap) map).setMyLocationEnabled(true);
            ((HuaweiMap) map).getUiSettings().setMyLocationButtonEnabled(false);
            ((HuaweiMap) map).getUiSettings().setMapToolbarEnabled(false);
        }
    }

    /**
     * Shows the floating location button and makes each tap re-run enableMyLocation once a map
     * exists; it also runs enableMyLocation immediately.
     */
    void setupLocationButton() {
        locationFab.show();
        locationFab.setOnClickListener(v -> {
            if(map != null) {
                enableMyLocation();
            }
        });

        enableMyLocation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_address_map);
        // Must follow setContentView so the binding can find the header, location button and
        // action button in the inflated layout.
        ButterKnife.bind(this);

        // Extras are read before initViews because initViews shows the header from the restaurant
        // field.
        readIntentExtras();
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to the permission dispatcher that
        // enableMyLocationWithPermissionCheck goes through.
        DeliveryAddressMapActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // A missing intent or extra yields null, which leads to the default camera position and a
        // hidden header.
        restaurant = Optional.ofNullable(getIntent())
                .map(e -> (MobileRestaurantDto) e.getSerializableExtra("RESTAURANT"))
                .orElse(null);
    }

    @Override
    protected void initViews() {
        super.initViews();

        ViewStub stub = findViewById(R.id.delivery_location_map_fragment_view_stub);

        // 0 is the Play Services success result, so the Google map is chosen whenever both
        // services are present. If neither check passes, no stub is inflated and map stays null.
        if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(MainApplication.getInstance()) == 0) {
            // GMS
            stub.setLayoutResource(R.layout.view_stub_map_fragment_gms);
            // The stub must be inflated before findFragmentById, because the map fragment lives in
            // the inflated layout.
            stub.inflate();

            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.gms_map_fragment)).getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // Stored before the camera is moved, since moveCameraToRestaurant and
                    // enableMyLocation dispatch on this field.
                    map = googleMap;

                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    moveCameraToRestaurant();
                    // Location is enabled from here, after map is set, so the instanceof branches
                    // in enableMyLocation find a map.
                    DeliveryAddressMapActivityPermissionsDispatcher.enableMyLocationWithPermissionCheck(DeliveryAddressMapActivity.this);
                }
            });
        } else if(HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(MainApplication.getInstance()) == com.huawei.hms.api.ConnectionResult.SUCCESS) {
            // HMS
            stub.setLayoutResource(R.layout.view_stub_map_fragment_hms);
            stub.inflate();

            ((MapFragment) getFragmentManager().findFragmentById(R.id.hms_map_fragment)).getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(HuaweiMap huaweiMap) {
                    map = huaweiMap;
                    huaweiMap.setMapType(HuaweiMap.MAP_TYPE_NORMAL);
                    moveCameraToRestaurant();
                    DeliveryAddressMapActivityPermissionsDispatcher.enableMyLocationWithPermissionCheck(DeliveryAddressMapActivity.this);
                }
            });

        }

        showRestaurantInfo(restaurant);

        // The button is enabled up front. A click before the map is ready finds no map, leaves lat
        // and lng null, and does nothing.
        actionBtn.setAlpha(1f);
        actionBtn.setEnabled(true);
        actionBtn.setOnClickListener(v -> {
            Double lat = null;
            Double lng = null;

            if (map instanceof GoogleMap) {
                CameraPosition position = ((GoogleMap) map).getCameraPosition();
                lat = position.target.latitude;
                lng = position.target.longitude;
            } else if (map instanceof HuaweiMap) {
                com.huawei.hms.maps.model.CameraPosition position = ((HuaweiMap) map).getCameraPosition();
                lat = position.target.latitude;
                lng = position.target.longitude;
            }
            // For example, a camera centred on 22.3, 114.2 returns an Intent with EXTRA_LATITUDE
            // 22.3 and EXTRA_LONGITUDE 114.2 as doubles under RESULT_OK, then the screen finishes.
            if(lat != null && lng != null) {
                Intent data = new Intent();
                data.putExtra("EXTRA_LATITUDE", lat);
                data.putExtra("EXTRA_LONGITUDE", lng);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        locationFab.setImageResource(R.drawable.ic_my_location);
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    /**
     * Offers to open this app's system settings page. The positive action launches the
     * application-details screen for this package; the negative one only dismisses the dialog.
     */
    void showLocationPermissionDialog() {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.show(this,
                null,
                getString(R.string.msg_request_location_permission),
                getString(R.string.go_settings),
                getString(R.string.cancel),
                true,
                (DialogInterface dialog1, int whichButton) -> {
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", this.getPackageName(), null));
                    startActivityForResult(intent, 53);
                },
                (DialogInterface dialog1, int whichButton) -> dialog1.dismiss(),
                false);
    }


    /**
     * Fills and shows the header for a non-null restaurant; null collapses it with GONE so it
     * takes no space.
     */
    public void showRestaurantInfo(MobileRestaurantDto restaurant) {
        if (restaurant != null) {

            PriceFormatter.bindRestaurantHeader(getContext(), restInfoHeaderLayout, restaurant);

            restInfoHeaderLayout.setVisibility(View.VISIBLE);
        } else {
            restInfoHeaderLayout.setVisibility(View.GONE);
        }
    }

}
