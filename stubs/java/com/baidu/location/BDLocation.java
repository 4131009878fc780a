// Stand-in for the Baidu location SDK (not served by any registry): only the members this app calls.
package com.baidu.location;

/**
 * A position filled in by the app's LocationClient. Any locType but TypeServerError (the default 0
 * too) counts as a usable fix.
 */
public class BDLocation {

    /**
     * This stub sets TypeServerError to 1, while Baidu's SDK gives it 167, so compare against the
     * constant rather than a number.
     */
    public static final int TypeServerError = 1;

    private int locType;
    private double latitude;
    private double longitude;

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
