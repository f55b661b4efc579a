/* Stand-in for the WeChat SDK (outside code that no registry serves): the app's line to WeChat. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
