// Stand-in for vivo's sign-in and billing SDK: nobody signs in here ("" answers every sign-in) and
// nothing is paid (every payment answers unpaid, 0, through PayManager.onPayFinished).
package com.shengsheng.huapai.vivo;

import android.util.Log;

import com.games.GameLibLua.PayManager;

public class vivoManager {
	private static final String TAG = "vivoManager";

	public static String vivoLoginAction(int type) {
		Log.i(TAG, "vivoLoginAction " + type + ": not signed in");
		return "";
	}

	public static void onExit(int type) {
		Log.i(TAG, "onExit " + type);
	}

	public static void vivoPayAfterLogin(int userID, int price, String productID, String productName, String orderID,
			int payFinishedCallbackFunc) {
		Log.i(TAG, "vivoPayAfterLogin order " + orderID + " user " + userID + " price " + price + " product " + productID
				+ ": unpaid");
		PayManager.onPayFinished(0);
	}
}
