package com.velsavex.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;

/**
 * The device location through the fused location provider, and the check that location settings
 * are on.
 */
public class LocationHelper {

    /** The request code of the location settings prompt; screens handle its result. */
    public static final int REQUEST_CHECK_SETTINGS = 35;

    public interface LocationCallback {
        void onLocationReceived(Location location);

        void onLocationFailed();
    }

    public interface PermissionCallback {
        /** Whether to ask the user to turn location on when it is off. */
        boolean shouldShowPrompt();

        /** Location settings are on. */
        void onGranted();

        /** Location settings are off and the user is not asked. */
        void onDenied();
    }

    private static Context appContext;

    private static FusedLocationProviderClient client;

    private static com.google.android.gms.location.LocationCallback pendingUpdate;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        client = LocationServices.getFusedLocationProviderClient(appContext);
    }

    /**
     * Calls onGranted when location settings are on or can't be checked. Otherwise, when the callback
     * asks for it, the settings prompt opens with request code 35; else onDenied.
     */
    public static void checkLocationSettings(Activity activity, PermissionCallback callback) {
        LocationSettingsRequest request = new LocationSettingsRequest.Builder()
                .addLocationRequest(createRequest())
                .build();
        LocationServices.getSettingsClient(activity).checkLocationSettings(request)
                .addOnSuccessListener(activity, response -> callback.onGranted())
                .addOnFailureListener(activity, e -> {
                    if (!(e instanceof ResolvableApiException)) {
                        // No settings service to ask (no Play services): the location request decides.
                        callback.onGranted();
                        return;
                    }
                    if (callback.shouldShowPrompt()) {
                        try {
                            ((ResolvableApiException) e).startResolutionForResult(activity, REQUEST_CHECK_SETTINGS);
                            return;
                        } catch (IntentSender.SendIntentException ignored) {
                            // falls through to onDenied
                        }
                    }
                    callback.onDenied();
                });
    }

    /**
     * Reports the last known location, or else the next fix. Fails without the location
     * permission or a location.
     */
    @SuppressLint("MissingPermission")
    public static void requestLocation(LocationCallback callback) {
        if (client == null || !hasPermission()) {
            callback.onLocationFailed();
            return;
        }
        client.getLastLocation()
                .addOnSuccessListener(location -> {
                    if (location != null) {
                        callback.onLocationReceived(location);
                    } else {
                        requestUpdate(callback);
                    }
                })
                .addOnFailureListener(e -> callback.onLocationFailed());
    }

    @SuppressLint("MissingPermission")
    private static void requestUpdate(LocationCallback callback) {
        stopLocationUpdates();
        pendingUpdate = new com.google.android.gms.location.LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                stopLocationUpdates();
                if (result != null && result.getLastLocation() != null) {
                    callback.onLocationReceived(result.getLastLocation());
                } else {
                    callback.onLocationFailed();
                }
            }
        };
        client.requestLocationUpdates(createRequest().setNumUpdates(1), pendingUpdate, Looper.getMainLooper())
                .addOnFailureListener(e -> {
                    stopLocationUpdates();
                    callback.onLocationFailed();
                });
    }

    /** Cancels a pending fix; its callback is not called. */
    public static void stopLocationUpdates() {
        if (client != null && pendingUpdate != null) {
            client.removeLocationUpdates(pendingUpdate);
        }
        pendingUpdate = null;
    }

    private static boolean hasPermission() {
        return ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private static LocationRequest createRequest() {
        return LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(10000)
                .setFastestInterval(5000);
    }
}
