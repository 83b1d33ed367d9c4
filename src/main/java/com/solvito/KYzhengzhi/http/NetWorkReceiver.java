/*
 * Shows a short toast on each received broadcast when the connectivity service reports no
 * connected active network; otherwise it does nothing.
 */
package com.solvito.KYzhengzhi.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * tells the user when the network is lost
 */
public class NetWorkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so null is checked before
		// isConnected is called.
		if (info == null || !info.isConnected()) {
			Toast.makeText(context, "网络连接不可用", Toast.LENGTH_SHORT).show();
		}
	}
}
