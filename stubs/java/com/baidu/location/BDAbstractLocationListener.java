/* Stand-in for the Baidu location SDK: the listener the location client delivers fixes to. */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
