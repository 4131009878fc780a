/*
 * Wraps the system LocationManager for callers that expect BDLocation callbacks. start() hands the
 * provider's last known position to deliver(), then asks for updates, which the anonymous
 * systemListener passes to deliver() too. deliver() copies latitude and longitude into a
 * BDLocation for every registered listener. The provider set through setLocationOption is read
 * only by start(), so a change takes effect on the next start(); stop() ends the updates. Updates
 * are requested on the main looper, so listeners are called on the main thread.
 */
package com.dortetro.investment.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位：从系统 LocationManager 取位置，转成 BDLocation 交给注册的监听。选项是定位来源（provider 名）
 */
public class LocationClient {

    // 两次定位之间至少隔 60 秒或 100 米
    private static final long MIN_TIME = 60 * 1000;
    private static final float MIN_DISTANCE = 100;

    private final LocationManager locationManager;
    /**
     * Kept in order of registration; a listener added twice is called twice per fix, and
     * unregisterListener removes one occurrence.
     */
    private final List<BDLocationListener> listeners = new ArrayList<>();
    /**
     * Used when setLocationOption was never called.
     */
    private String provider = LocationManager.NETWORK_PROVIDER;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        // The three below are abstract before Android 11.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * 网络定位
     */
    public String getDefaultLocationOption() {
        return LocationManager.NETWORK_PROVIDER;
    }

    /**
     * GPS 定位
     */
    public String getAlternateLocationOption() {
        return LocationManager.GPS_PROVIDER;
    }

    public void setLocationOption(String provider) {
        this.provider = provider;
    }

    /**
     * Hands on the last known position at once, then each new one. Without the location
     * permission (not yet granted on first start) or without the provider it stays silent.
     */
    public void start() {
        try {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                deliver(last);
            }
            // Requested only after the last known position was delivered, so listeners get the
            // cached fix before any fresh one.
            locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, systemListener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            AppUtils.log("location: " + e.getMessage());
        }
    }

    public void stop() {
        locationManager.removeUpdates(systemListener);
    }

    private void deliver(Location location) {
        // Only latitude and longitude are carried over, and the same BDLocation object goes to
        // every listener for this fix.
        BDLocation bdLocation = new BDLocation();
        bdLocation.setLatitude(location.getLatitude());
        bdLocation.setLongitude(location.getLongitude());
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(bdLocation);
        }
    }
}
