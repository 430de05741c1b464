/* Stand-in for the Baidu location SDK's fix: one position with its time and address. */
package com.baidu.location;

public class BDLocation {
    /**
     * Codes are 1 to 6 here, unlike the Baidu SDK, where a GPS fix is 61 and a network fix 161.
     */
    public static final int TypeGpsLocation = 1;
    public static final int TypeNetWorkLocation = 2;
    public static final int TypeOffLineLocation = 3;
    public static final int TypeServerError = 4;
    public static final int TypeNetWorkException = 5;
    public static final int TypeCriteriaException = 6;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String time;
    private final String addrStr;

    public BDLocation(int locType, double latitude, double longitude, String time, String addrStr) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
        this.addrStr = addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        return locType == TypeGpsLocation ? "gps" : "network";
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTime() {
        return time;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
