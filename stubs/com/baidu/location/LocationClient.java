// Stand-in for the Baidu location SDK (served only as an AAR): while started, it takes fixes from
// Android's LocationManager (every enabled provider but passive, GPS only when the option opens
// it) and hands each to the registered listeners as a BDLocation: type 61 GPS, 161 network, 0 a
// fix of another provider or one the app's location permissions do not cover; with its address
// from Android's Geocoder when the option asks for one.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
	private LocationClientOption option = new LocationClientOption();

	private final LocationListener fixListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location fix) {
			// As on a device, a GPS fix needs the fine location permission and a network fix either
			// one; a fix the app may not have is handed on as failed (type 0).
			boolean fine = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
			boolean coarse = context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
			int locType = 0;
			if (fine && LocationManager.GPS_PROVIDER.equals(fix.getProvider())) {
				locType = BDLocation.TypeGpsLocation;
			} else if ((fine || coarse) && LocationManager.NETWORK_PROVIDER.equals(fix.getProvider())) {
				locType = BDLocation.TypeNetWorkLocation;
			}
			// Coordinates are Android's raw WGS84 values, while the Baidu SDK hands on converted
			// ones (GCJ-02 by default).
			BDLocation location = new BDLocation(locType, fix.getLongitude(), fix.getLatitude(), addressOf(fix));
			for (BDAbstractLocationListener listener : listeners) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDAbstractLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDAbstractLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public void start() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : manager.getProviders(true)) {
			if (LocationManager.PASSIVE_PROVIDER.equals(provider)
					|| (LocationManager.GPS_PROVIDER.equals(provider) && !option.openGps)) {
				continue;
			}
			// Updates keep coming until stop(), with no interval or distance limit, while the
			// Baidu SDK with its default option locates once per start.
			manager.requestLocationUpdates(provider, 0, 0, fixListener, Looper.getMainLooper());
		}
	}

	public void stop() {
		((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(fixListener);
	}

	private String addressOf(Location fix) {
		if (!option.needAddress) {
			return null;
		}
		try {
			List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (found != null && !found.isEmpty()) {
				return found.get(0).getAddressLine(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
