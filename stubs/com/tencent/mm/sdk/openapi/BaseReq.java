/* Stand-in for the WeChat SDK (outside code that no registry serves): a request, sent to WeChat or handed in by it. */
package com.tencent.mm.sdk.openapi;

public class BaseReq {

	public String transaction;

	int type;

	public int getType() {
		return type;
	}
}
