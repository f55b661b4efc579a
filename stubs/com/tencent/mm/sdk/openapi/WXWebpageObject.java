/* Stand-in for the WeChat SDK (outside code that no registry serves): a web page to share. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;

	@Override
	public void serialize(Intent intent) {
		intent.putExtra("webpageUrl", webpageUrl);
	}
}
