/* Stand-in for the WeChat SDK (outside code that no registry serves): takes what WeChat hands back. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
