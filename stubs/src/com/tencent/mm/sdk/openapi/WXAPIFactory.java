/*
 * Stand-in for the old WeChat SDK (WeChat is another program and is not installed here). Its
 * handle looks WeChat up on the device; without it, WeChat supports no API and takes no request,
 * and this stand-in delivers none either.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {

			private int installedVersion() {
				try {
					return context.getPackageManager().getPackageInfo("com.tencent.mm", 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					return 0;
				}
			}

			@Override
			public boolean registerApp(String appId) {
				return installedVersion() > 0;
			}

			@Override
			public int getWXAppSupportAPI() {
				return installedVersion();
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}
		};
	}
}
