// Stand-in for the Baidu location SDK (served only as an AAR): the listener LocationClient calls.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
	public abstract void onReceiveLocation(BDLocation location);
}
