/* Stand-in for the WeChat SDK (outside code that no registry serves): WeChat's answer to a request. */
package com.tencent.mm.sdk.openapi;

public class BaseResp {

	public int errCode;

	public static final class ErrCode {
		public static final int ERR_OK = 0;
		public static final int ERR_USER_CANCEL = -1;
		public static final int ERR_AUTH_DENIED = -2;
	}
}
