/*
 * Robolectric tests for WeChat sign-in, sharing and chat, and for the vivoManager sign-in and pay
 * flow, all driven through JsbGame on a started AppActivity. WeChat requests leave as started
 * activities for the com.tencent.mm package only once that package and its launcher are installed
 * in the shadow package manager. Pay asks OrderServer for an order off the main looper, so tests
 * sleep and idle until Lua's callback is logged. Without the server no order exists, and vivo is
 * never asked.
 */
package com.games.GameLibLua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import example.order.OrderServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** WeChat, vivo sign-in and pay, through the started AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class WeixinPayTest {
	private AppActivity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// Leaves out the start's permission request.
		shadowOf(activity).clearNextStartedActivities();
	}

	private void installWeChat() {
		PackageManager packageManager = activity.getPackageManager();
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(packageManager).installPackage(weChat);
		// A launcher activity with a MAIN/LAUNCHER filter is what lets openWXChat find and start
		// WeChat.
		ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		shadowOf(packageManager).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(packageManager).addIntentFilterForActivity(launcher, filter);
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** Runs the main looper until Lua's callback was called, for at most 10 s. */
	private static List<String> awaitLuaCall() throws InterruptedException {
		// Sleeping gives the background order request time to progress, and idling runs the
		// callbacks it posts to the main looper.
		for (int i = 0; i < 500 && !logs("Cocos2dxLuaJavaBridge").toString().contains("call "); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return logs("Cocos2dxLuaJavaBridge");
	}

	@Test
	public void weChatSignInShareAndChatGoToWeChat() {
		// isWxEnabled is true while the app ID is set, even before WeChat is installed.
		assertEquals("wx0000000000000000", JsbGame.getWxAppID());
		assertTrue(JsbGame.isWxEnabled());
		// No sign-in has happened, so the open ID is empty.
		assertEquals("", JsbGame.getWxOpenID());
		installWeChat();

		JsbGame.WxLoginAction(1);
		Intent login = shadowOf(activity).getNextStartedActivity();
		// The login goes to the WeChat package with the app ID and the snsapi_userinfo scope set
		// in WxLoginAction.
		assertEquals("com.tencent.mm", login.getPackage());
		assertEquals("wx0000000000000000", login.getStringExtra("appId"));
		assertEquals("snsapi_userinfo", login.getStringExtra("scope"));

		// Argument order is scene, message, url, text, title, so the text becomes the description
		// extra and the title the title extra.
		assertTrue(JsbGame.shareWx(1, 9, "https://example.com/room/8848", "来打一局", "房间 8848", 0));
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.tencent.mm", share.getPackage());
		assertEquals(1, share.getIntExtra("scene", -1));
		assertEquals("https://example.com/room/8848", share.getStringExtra("webpageUrl"));
		assertEquals("房间 8848", share.getStringExtra("title"));
		assertEquals("来打一局", share.getStringExtra("description"));

		JsbGame.openWXChat();
		// Opening the chat starts the launcher component that installWeChat registered.
		assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void withoutWeChatOrItsAppIdNothingGoesOut() {
		// Without WeChat installed, shareWx returns false, and neither sign-in nor chat starts any
		// activity.
		assertFalse(JsbGame.shareWx(0, 9, "https://example.com/room/8848", "来打一局", "房间 8848", 0));
		JsbGame.WxLoginAction(1);
		JsbGame.openWXChat();
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Removing the key from the live package info makes getWxAppID fall back to its default
		// and turns WeChat off.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData.remove("WX_APPID");
		assertEquals("", JsbGame.getWxAppID());
		assertFalse(JsbGame.isWxEnabled());
	}

	@Test
	public void vivoSignInAnswersNotSignedIn() {
		// The vivo sign-in answers empty, and the log records it as not signed in, followed by the
		// exit that logout causes.
		assertEquals("", JsbGame.logonOpenPlatform(2));
		JsbGame.logoutOpenPlatform(2);
		assertEquals(List.of("vivoLoginAction 2: not signed in", "onExit 2"), logs("vivoManager"));
	}

	@Test
	public void payGetsAnOrderThenVivoAnswersUnpaid() throws Exception {
		OrderServer server = new OrderServer();
		try {
			// User 7, price 600, product gold60 and callback 88: Lua gets 0 and then a release of
			// callback 88.
			JsbGame.PlatformPayForFee("pay", 7, 600, "gold60", "60 金币", "a1b2c3", 88);
			assertEquals(List.of("call 88 0", "release 88"), awaitLuaCall());
			// The order ID starts 7-0-600-gold60, carrying the call's user, price and product, and
			// vivo reports that order unpaid.
			assertEquals(List.of("vivoPayAfterLogin order 7-0-600-gold60-1001-1 user 7 price 600 product gold60: unpaid"),
					logs("vivoManager"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void payWithoutAnOrderAnswersUnpaidWithoutVivo() throws Exception {
		// No OrderServer runs, so no order exists. Lua still gets 0 and a release, and vivo is
		// never called.
		JsbGame.PlatformPayForFee("pay", 7, 600, "gold60", "60 金币", "a1b2c3", 89);
		assertEquals(List.of("call 89 0", "release 89"), awaitLuaCall());
		assertEquals(List.of(), logs("vivoManager"));
	}

	@Test
	public void payWithoutUserOrPriceSendsNothing() throws Exception {
		OrderServer server = new OrderServer();
		try {
			// User 0 and price 0 are each refused before any request, so nothing reaches the
			// server or Lua.
			JsbGame.PlatformPayForFee("pay", 0, 600, "gold60", "60 金币", "a1b2c3", 90);
			JsbGame.PlatformPayForFee("pay", 7, 0, "gold60", "60 金币", "a1b2c3", 90);
			shadowOf(Looper.getMainLooper()).idle();
			JsbGame.PlatformPayForFee("pay", 7, 600, "gold60", "60 金币", "a1b2c3", 91);
			// Only callback 91 answers, showing the two refused calls with 90 sent nothing.
			assertEquals(List.of("call 91 0", "release 91"), awaitLuaCall());
			// The server's first order: the two calls before posted nothing.
			assertTrue(logs("vivoManager").get(0).contains("order 7-0-600-gold60-1001-1 "));
		} finally {
			server.stop();
		}
	}
}
