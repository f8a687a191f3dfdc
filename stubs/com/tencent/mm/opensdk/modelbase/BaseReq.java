// Stand-in for the WeChat SDK (served only as an AAR): a request that IWXAPI.sendReq hands to
// WeChat as Intent extras.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
	public String transaction;

	public void toBundle(Bundle bundle) {
		bundle.putString("transaction", transaction);
	}
}
