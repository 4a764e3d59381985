/*
 * Holds one app-wide location fix and notifies registered listeners when a fix arrives.
 * requestLocationUpdates takes each enabled provider's cached fix when it is newer than the stored
 * one, then asks each provider for a single fresh update on the main looper. Every arriving fix
 * replaces the stored one and goes to a snapshot of the listeners; getLocationString and
 * requestAddress read whatever fix is stored at call time.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The device's place for the watermark's location line: the last fix from the system's location
 * providers (only with the location permission) and its address from the Geocoder.
 */
public class LocationHelper {
    private static final LocationHelper INSTANCE = new LocationHelper();
    /**
     * One listener per owner class: adding again with the same class replaces the earlier
     * listener, and insertion order sets the notification order.
     */
    private final Map<Class<?>, LocationFoundListener> listeners = new LinkedHashMap<>();
    /**
     * volatile because provider callbacks write it and any thread reads it; readers copy it to a
     * local once.
     */
    private volatile Location location;

    /** Told when a location fix has arrived. */
    public interface LocationFoundListener {
        void onLocationReady();
    }

    /** Gets the address line of the current fix, on a worker thread. */
    public interface AddressCallback {
        void onAddress(String address);

        void onAddressError();
    }

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    /** Asks for a fix when none is known yet, or always when force is set. */
    public static void requestLocation(boolean force) {
        // With force false, any stored fix suppresses the request, however old it is.
        if (force || INSTANCE.location == null) {
            INSTANCE.requestLocationUpdates();
        }
    }

    public void addListener(Class<?> owner, LocationFoundListener listener) {
        synchronized (listeners) {
            listeners.put(owner, listener);
        }
        // A late subscriber is told at once when a fix already exists.
        if (location != null) {
            listener.onLocationReady();
        }
    }

    public void removeListener(Class<?> owner) {
        synchronized (listeners) {
            listeners.remove(owner);
        }
    }

    private static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Takes the last known fix and asks each enabled provider for a fresh one. Needs the permission. */
    @SuppressLint("MissingPermission")
    public void requestLocationUpdates() {
        Context context = Utils.getApp();
        // Without the permission nothing is requested and no listener is called.
        if (context == null || !hasPermission(context)) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            // Compared by time: with a stored fix at 5000 ms and a cached one at 4000 ms, the
            // cached one is skipped.
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                onLocation(last);
            }
            // Fresh updates are not compared by time; whichever provider answers last overwrites
            // the stored fix.
            manager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location fix) {
                    onLocation(fix);
                }

                @Override
                public void onStatusChanged(String p, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String p) {
                }

                @Override
                public void onProviderDisabled(String p) {
                }
            }, Looper.getMainLooper());
        }
    }

    private void onLocation(Location fix) {
        location = fix;
        LocationFoundListener[] current;
        synchronized (listeners) {
            // Listeners are called outside the lock on a copy, so one may add or remove listeners
            // during its callback.
            current = listeners.values().toArray(new LocationFoundListener[0]);
        }
        for (LocationFoundListener listener : current) {
            listener.onLocationReady();
        }
    }

    /** "latitude, longitude" of the current fix, or "" without one. */
    public String getLocationString() {
        Location fix = location;
        if (fix == null) {
            return "";
        }
        // Locale.US keeps the dot separator in any device language; 12.34567, 76.54321 becomes
        // "12.3457, 76.5432".
        return String.format(Locale.US, "%.4f, %.4f", fix.getLatitude(), fix.getLongitude());
    }

    public void requestAddress(AddressCallback callback) {
        Location fix = location;
        Context context = Utils.getApp();
        // These failures report on the caller's thread, before any background work starts.
        if (fix == null || context == null || !Geocoder.isPresent()) {
            callback.onAddressError();
            return;
        }
        // Geocoder lookups are blocking calls, so they run on an IO thread.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() throws IOException {
                List<Address> found = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found == null || found.isEmpty()) {
                    return null;
                }
                Address address = found.get(0);
                // Prefers the first address line, else the locality; a null locality reaches
                // onSuccess as null and is reported as an error.
                return address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getLocality();
            }

            @Override
            public void onSuccess(String address) {
                if (address == null) {
                    callback.onAddressError();
                } else {
                    callback.onAddress(address);
                }
            }

            @Override
            public void onFail(Throwable t) {
                callback.onAddressError();
            }
        });
    }
}
