/*
 * Stand-in for the WeChat SDK (outside code that no registry serves). WeChat is another app on the
 * phone: a request goes to it as an Intent, and its answer comes back as an Intent to this app.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	public static final String WECHAT_PACKAGE = "com.tencent.mm";
	public static final String ACTION_SEND_MESSAGE = WECHAT_PACKAGE + ".SEND_MESSAGE";

	/**
	 * checkSignature is ignored in this stub; the WeChat SDK uses it to verify WeChat's app
	 * signature.
	 */
	public static IWXAPI createWXAPI(final Context context, final String appId,
			boolean checkSignature) {
		return new IWXAPI() {
			private String registeredId = appId;

			@Override
			public boolean registerApp(String appId) {
				registeredId = appId;
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				Intent intent = new Intent(ACTION_SEND_MESSAGE)
						.setPackage(WECHAT_PACKAGE)
						.putExtra("appId", registeredId)
						.putExtra("transaction", req.transaction)
						.putExtra("scene", req.scene)
						.putExtra("title", req.message.title)
						.putExtra("description", req.message.description)
						.putExtra("thumbData", req.message.thumbData);
				if (req.message.mediaObject != null) {
					req.message.mediaObject.serialize(intent);
				}
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent.hasExtra("errCode")) {
					BaseResp resp = new BaseResp();
					resp.errCode = intent.getIntExtra("errCode", 0);
					handler.onResp(resp);
					return true;
				}
				if (intent.hasExtra("reqType")) {
					BaseReq req = new BaseReq();
					req.type = intent.getIntExtra("reqType", 0);
					req.transaction = intent.getStringExtra("transaction");
					handler.onReq(req);
					return true;
				}
				return false;
			}
		};
	}
}
