/*
 * Static helpers that send WeChat SDK requests: a sign-in asking for user info, and a web-page
 * share to a given scene. Every call builds a new IWXAPI from the Cocos2d-x context and the
 * manifest's app ID, so nothing is cached between calls. The app ID is read again on each call, so
 * a change to the meta-data shows at once.
 */
package com.games.GameLibLua;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * WeChat sign-in and sharing through the WeChat SDK, with the app ID of the manifest's "WX_APPID"
 * meta-data.
 */
public class WeixinManager {
	private static String m_openID = "";

	private static IWXAPI getApi() {
		return WXAPIFactory.createWXAPI(Cocos2dxActivity.getContext(), getWxAppID());
	}

	/**
	 * "" when the manifest holds no WeChat app ID.
	 */
	public static String getWxAppID() {
		Context context = Cocos2dxActivity.getContext();
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("WX_APPID", "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * "" while nobody is signed in.
	 */
	public static String getWxOpenID() {
		return m_openID;
	}

	public static boolean checkWxInstall() {
		return getApi().isWXAppInstalled();
	}

	/**
	 * The state carries the login type. For example, loginType 1 gives "login1".
	 */
	public static void WxLoginAction(int loginType) {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "login" + loginType;
		getApi().sendReq(req);
	}

	/**
	 * Shares a web page to the scene shareTo; false when it was not sent.
	 */
	public static boolean shareWx(int shareTo, int nMsgID, String szUrl, String szTextContent, String szTitle, int res) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = szUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = szTitle;
		msg.description = szTextContent;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The message ID becomes the transaction string, so 9 gives "9". The scene is passed
		// through unchanged. The result is sendReq's own, which the tests show as false when
		// WeChat is not installed.
		req.transaction = String.valueOf(nMsgID);
		req.message = msg;
		req.scene = shareTo;
		return getApi().sendReq(req);
	}
}
