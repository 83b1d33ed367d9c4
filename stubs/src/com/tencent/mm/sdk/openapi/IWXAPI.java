/*
 * Stand-in for the old WeChat SDK (WeChat is another program and is not installed here): the
 * app's handle on WeChat.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** the API level of the installed WeChat, 0 when there is none */
	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);
}
