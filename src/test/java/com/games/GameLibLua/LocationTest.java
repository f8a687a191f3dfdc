/*
 * Robolectric tests for the location values Lua reads through JsbGame: type, longitude, latitude
 * and address. A shadow Geocoder returns one fixed address line, and fixes are injected through
 * the shadow LocationManager with the network provider enabled. The tests fix several rules: a
 * position shows only when both location permissions are granted, the from extra changes which
 * providers get listeners, and MyLocation picks the most accurate last-known fix.
 */
package com.games.GameLibLua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The location from the device, through the started AppActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.StreetGeocoder.class)
public class LocationTest {
	/** A device whose geocoder names one street for every place. */
	@Implements(Geocoder.class)
	public static class StreetGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setAddressLine(0, "杭州市西湖区文三路");
			return Arrays.asList(address);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private LocationManager locationManager;

	@Before
	public void enableNetworkLocation() {
		locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Enabled before any activity is built in a test, so the start finds the network provider
		// on.
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
	}

	private void fix(String provider, double longitude, double latitude, float accuracy) {
		Location location = new Location(provider);
		location.setLongitude(longitude);
		location.setLatitude(latitude);
		location.setAccuracy(accuracy);
		// simulateLocation hands the fix to the registered listeners. Idling runs any work they
		// post to the main looper before lua reads.
		shadowOf(locationManager).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<Object> lua() {
		// The four values go in one list, so each test compares them with a single assert. The
		// coordinates come back as strings.
		return Arrays.asList(JsbGame.getLocationType(), JsbGame.getJingdu(), JsbGame.getWeidu(), JsbGame.getAddr());
	}

	@Test
	public void gpsAndNetworkFixesReachLuaWithTheirAddress() {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		Robolectric.buildActivity(AppActivity.class).setup();
		fix(LocationManager.GPS_PROVIDER, 120.15, 30.28, 5);
		// Type 1 means GPS and 2 means network. The coordinates are the decimal strings of the
		// doubles, so 120.15 gives "120.15".
		assertEquals(Arrays.asList(1, "120.15", "30.28", "杭州市西湖区文三路"), lua());
		fix(LocationManager.NETWORK_PROVIDER, 121.5, 31.2, 50);
		assertEquals(Arrays.asList(2, "121.5", "31.2", "杭州市西湖区文三路"), lua());
	}

	@Test
	public void fixesWithoutBothLocationPermissionsGiveNoPosition() {
		Robolectric.buildActivity(AppActivity.class).setup();
		fix(LocationManager.GPS_PROVIDER, 120.15, 30.28, 5);
		// With no permission the fix is dropped: type 0, coordinates "0.0" and an empty address.
		assertEquals(Arrays.asList(0, "0.0", "0.0", ""), lua());

		// Coarse alone lets a network fix through, but its position stays hidden.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		fix(LocationManager.NETWORK_PROVIDER, 121.5, 31.2, 50);
		assertEquals(Arrays.asList(2, "0.0", "0.0", ""), lua());
	}

	@Test
	public void fromExtraOneKeepsTheOptionInUseWithGpsOff() {
		// from set to 1 leaves GPS without a listener and gives network exactly one.
		Robolectric.buildActivity(AppActivity.class, new Intent(app, AppActivity.class).putExtra("from", 1)).setup();
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
		assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
	}

	@Test
	public void lastKnownLocationIsTheMostAccurateFix() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// onInit runs again after the start. With no last-known fix, the location stays null.
		MyLocation.onInit(activity);
		assertNull(MyLocation.getLocation());

		Location gps = new Location(LocationManager.GPS_PROVIDER);
		gps.setAccuracy(30);
		Location network = new Location(LocationManager.NETWORK_PROVIDER);
		// Network's 10 beats GPS's 30, so the smaller accuracy value wins whatever the provider.
		network.setAccuracy(10);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);
		MyLocation.onInit(activity);
		assertEquals(LocationManager.NETWORK_PROVIDER, MyLocation.getLocation().getProvider());
	}
}
