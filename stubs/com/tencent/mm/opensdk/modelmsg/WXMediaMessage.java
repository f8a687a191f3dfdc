// Stand-in for the WeChat SDK (served only as an AAR): a shared message with its web page.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
	public String title;
	public String description;
	public WXWebpageObject mediaObject;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
