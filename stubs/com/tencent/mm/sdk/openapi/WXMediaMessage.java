/* Stand-in for the WeChat SDK (outside code that no registry serves): the message shared, around its media object. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public class WXMediaMessage {

	/** What a message carries; it writes itself into the Intent that goes to WeChat. */
	public interface IMediaObject {
		void serialize(Intent intent);
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
