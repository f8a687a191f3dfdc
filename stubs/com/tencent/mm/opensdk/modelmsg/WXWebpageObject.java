// Stand-in for the WeChat SDK (served only as an AAR): the web page a shared message links to.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject {
	public String webpageUrl;
}
