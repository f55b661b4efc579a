/* Stand-in for the WeChat SDK (outside code that no registry serves): a text to share. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public class WXTextObject implements WXMediaMessage.IMediaObject {

	public String text;

	@Override
	public void serialize(Intent intent) {
		intent.putExtra("text", text);
	}
}
