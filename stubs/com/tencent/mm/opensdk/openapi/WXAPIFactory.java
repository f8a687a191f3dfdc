// Stand-in for the WeChat SDK (served only as an AAR): a request goes to WeChat (package
// com.tencent.mm) as an Intent carrying the app ID and the request's fields, and only when WeChat
// is installed. Nothing answers here.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {
	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!isWXAppInstalled()) {
					return false;
				}
				Bundle extras = new Bundle();
				extras.putString("appId", appId);
				req.toBundle(extras);
				Intent intent = new Intent(WECHAT_PACKAGE + ".SEND_REQ");
				intent.setPackage(WECHAT_PACKAGE);
				intent.putExtras(extras);
				context.startActivity(intent);
				return true;
			}
		};
	}
}
