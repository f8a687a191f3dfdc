// Stand-in for the WeChat SDK (served only as an AAR): the calls WeixinManager makes.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);
}
