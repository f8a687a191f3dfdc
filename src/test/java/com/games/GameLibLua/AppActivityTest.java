/*
 * Robolectric tests that start AppActivity and drive the static JsbGame, JniCommon and
 * WebViewHandler entry points. They assert on the shadow device state those calls leave:
 * permission requests, receivers and location listeners, clipboard, vibrator, connectivity,
 * requested orientation and the web overlay. Each test builds its own activity, because
 * AppActivity stores the newest instance in JsbGame. Steps that post to the main looper are
 * followed by idling it before any assert.
 */
package com.games.GameLibLua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The start, device facts, clipboard, vibrate, auto-enter, network, battery, orientation and the
 * web overlay, each run from the started AppActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	/**
	 * The Robolectric application, whose shadow grants permissions and reports the receivers the
	 * activity registers.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private AppActivity launch() {
		// setup runs create, start, post-create and resume, so the activity is resumed before the
		// test acts.
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	private static AbsoluteLayout webOverlay(AppActivity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The overlay is taken to be the last child of the content view, so the helper breaks if
		// anything is added after it.
		return (AbsoluteLayout) content.getChildAt(content.getChildCount() - 1);
	}

	@Test
	public void startAsksMissingPermissionsOnceAndFollowsTheLifecycle() {
		// Camera is granted up front, so the assert below shows that only permissions still
		// missing are asked for.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		AppActivity activity = controller.get();

		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Request code 1 marks the start-up request, unlike the single-permission IMEI request
		// further down, which uses 0.
		assertEquals(1, request.requestCode);
		assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
		// The overlay exists from the start, hidden until showWebView.
		assertEquals(View.INVISIBLE, webOverlay(activity).getVisibility());
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		// Exactly one battery receiver, so a second registration would fail here.
		assertEquals(1, shadowOf(app).getReceiversForIntent(battery).size());
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());

		// Pause and stop must drop every location listener. Only destroy removes the battery
		// receiver, so the checks follow the lifecycle order.
		controller.pause().stop();
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
		controller.destroy();
		assertTrue(shadowOf(app).getReceiversForIntent(battery).isEmpty());
	}

	@Test
	public void deviceFactsComeFromTheDeviceAndTheManifest() {
		AppActivity activity = launch();
		assertEquals(Build.MODEL, JsbGame.getDeviceName());
		// The version code and partner ID come from the test build's manifest.
		assertEquals(1, JsbGame.getVersionCode());
		assertEquals("1001", JsbGame.getPartnerID());
		assertTrue(JsbGame.isOpenPlatform());
		// onLuaCall dispatches by name: isOpenPlatform is expected to echo its name, and getIMEI
		// to answer empty.
		assertEquals("isOpenPlatform", JsbGame.onLuaCall("isOpenPlatform", "", 0));
		assertEquals("", JsbGame.onLuaCall("getIMEI", "", 0));

		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("865372040123456");
		// Without READ_PHONE_STATE the device refuses: the placeholder comes back and the permission
		// is asked with code 0.
		shadowOf(telephony).setReadPhoneStatePermission(false);
		assertEquals("00000000000", JsbGame.getIMEI());
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(0, request.requestCode);
		assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE), Arrays.asList(request.requestedPermissions));
		// After the grant, the same call returns the device ID, so the refused call's placeholder
		// was not cached.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(telephony).setReadPhoneStatePermission(true);
		assertEquals("865372040123456", JsbGame.getIMEI());
	}

	@Test
	public void clipboardGivesBackTheTextSetAndKeepsItWhenEmptied() throws Exception {
		launch();
		JsbGame.setCopyZoneString("room 8848");
		assertEquals("room 8848", JsbGame.getCopyZoneString());
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// Clearing the system clip must not erase the text: getCopyZoneString keeps the last value
		// it saw.
		clipboard.clearPrimaryClip();
		assertEquals("room 8848", JsbGame.getCopyZoneString());

		// Lua reads from the game thread: it waits for the UI thread's read, not the cache.
		clipboard.setPrimaryClip(ClipData.newPlainText("", "table 9"));
		String[] read = new String[1];
		// A one-element array carries the result out of the lambda, whose captured locals must be
		// effectively final.
		Thread game = new Thread(() -> read[0] = JsbGame.getCopyZoneString());
		game.start();
		// The main looper is idled while the game thread waits on it. join(10) bounds each wait,
		// so the posted read runs within about 10 ms, and the loop cannot deadlock.
		while (game.isAlive()) {
			shadowOf(Looper.getMainLooper()).idle();
			game.join(10);
		}
		assertEquals("table 9", read[0]);
	}

	@Test
	public void vibratorRunsForTheGivenTime() {
		launch();
		// The duration is in milliseconds and reaches the system vibrator unchanged.
		JsbGame.Vibrator(300);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void autoEnterGivesTheLaunchExtrasOnce() {
		Intent intent = new Intent(app, AppActivity.class).putExtra("gameID", "302").putExtra("roomID", "7");
		Robolectric.buildActivity(AppActivity.class, intent).setup();
		// Each launch extra is handed out once and then cleared, so the second call returns empty.
		assertEquals("302", JsbGame.getAutoEnterGame());
		assertEquals("", JsbGame.getAutoEnterGame());
		assertEquals("7", JsbGame.getAutoEnterRoom());
		assertEquals("", JsbGame.getAutoEnterRoom());
	}

	@Test
	public void networkStatusTellsNoneWifiAndMobileData() {
		launch();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric's default: mobile data active, wifi not connected.
		assertEquals(2, JsbGame.getNetworkStatus());
		// Both availability checks are expected to agree with the status, true here and false once
		// no network is left.
		assertTrue(JniCommon.isNetworkAvailable());
		assertTrue(JniCommon.isConnectingToInternet());

		// A connected wifi network made active turns the status to 1. Mobile data gives 2 and no
		// network gives 0, as the three asserts show.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		assertEquals(1, JsbGame.getNetworkStatus());

		// Clearing all networks and the active one leaves no network at all, the case that must
		// give 0.
		shadowOf(connectivity).clearAllNetworks();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(0, JsbGame.getNetworkStatus());
		assertFalse(JniCommon.isNetworkAvailable());
		assertFalse(JniCommon.isConnectingToInternet());
	}

	@Test
	public void batteryFollowsTheBroadcast() {
		launch();
		// No battery broadcast has arrived yet, so the level starts at 0.
		assertEquals(0, JsbGame.getBatteryLevel());
		// The level is level/scale as a percentage, so 45 of 50 gives 90 and 10 of 100 gives 10.
		// Plugged 2 counts as charging and plugged 0 as not.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50)
				.putExtra("plugged", 2));
		// The receiver runs on the main looper, so the looper is idled before reading.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(90, JsbGame.getBatteryLevel());
		assertTrue(JsbGame.isBatteryCharging());

		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 10).putExtra("scale", 100)
				.putExtra("plugged", 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, JsbGame.getBatteryLevel());
		assertFalse(JsbGame.isBatteryCharging());
	}

	@Test
	public void orientationTurnsAndReverses() {
		AppActivity activity = launch();
		// true asks for portrait and false for landscape. changeUpsidedown toggles between a mode
		// and its reverse, so two calls return to the start.
		JsbGame.changeOrientation(true);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		JsbGame.changeUpsidedown();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, activity.getRequestedOrientation());
		JsbGame.changeUpsidedown();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

		JsbGame.changeOrientation(false);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		JsbGame.changeUpsidedown();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
		JsbGame.changeUpsidedown();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
	}

	@Test
	public void webOverlayShowsTheUrlAtItsRectUntilRemoved() {
		AppActivity activity = launch();
		// x 10, y 20, width 300 and height 400 become the WebView's AbsoluteLayout parameters in
		// that order.
		WebViewHandler.showWebView("https://example.com/notice", 10, 20, 300, 400);
		// The work is posted to the UI thread, so nothing shows until the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		AbsoluteLayout overlay = webOverlay(activity);
		WebView webView = (WebView) overlay.getChildAt(0);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertEquals("https://example.com/notice", shadowOf(webView).getLastLoadedUrl());
		AbsoluteLayout.LayoutParams rect = (AbsoluteLayout.LayoutParams) webView.getLayoutParams();
		assertEquals(Arrays.asList(10, 20, 300, 400), Arrays.asList(rect.x, rect.y, rect.width, rect.height));

		WebViewHandler.removeWebView();
		shadowOf(Looper.getMainLooper()).idle();
		// Removing hides the overlay with GONE rather than detaching it: the test still holds the
		// same overlay.
		assertEquals(View.GONE, overlay.getVisibility());
	}

	@Test
	public void webOverlayLinksCloseItOrGoOut() {
		AppActivity activity = launch();
		WebViewHandler.showWebView("https://example.com/pay", 0, 0, 100, 100);
		shadowOf(Looper.getMainLooper()).idle();
		WebView webView = (WebView) webOverlay(activity).getChildAt(0);

		String pay = "weixin://wap/pay?prepayid=wx201410272009395522657a690389285100";
		// A weixin pay link is taken over: shouldOverrideUrlLoading returns true, and the link is
		// started as an ACTION_VIEW activity.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, pay));
		Intent out = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals(pay, out.getDataString());
		// An ordinary https link is left to the WebView (false), and the overlay stays visible.
		assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/next"));
		assertEquals(View.VISIBLE, webOverlay(activity).getVisibility());

		// A shengshengsxmj link is taken over too, and it hides the overlay once the posted work
		// runs.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "shengshengsxmj://splash"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, webOverlay(activity).getVisibility());
	}
}
