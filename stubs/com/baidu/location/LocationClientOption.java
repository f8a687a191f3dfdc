// Stand-in for the Baidu location SDK (served only as an AAR): which fixes LocationClient takes
// (GPS or not) and whether it looks up their address.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps = false;
	boolean needAddress = false;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
