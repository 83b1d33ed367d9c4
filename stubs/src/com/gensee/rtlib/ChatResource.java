/*
 * Stand-in for the Gensee SDK (its video service can't be had here): the chat resources, which
 * the downloads don't use, so there is nothing to set up.
 */
package com.gensee.rtlib;

import android.content.Context;

public class ChatResource {

	public static void initChatResource(Context context) {
	}
}
