/* Stand-in for the Baidu location SDK's client options. */
package com.baidu.location;

public class LocationClientOption {
    String coorType = "gcj02";
    boolean needAddress = false;

    public void setCoorType(String type) {
        coorType = type;
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }
}
