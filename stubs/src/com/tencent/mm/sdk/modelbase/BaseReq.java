/*
 * Stand-in for the old WeChat SDK (WeChat is another program and is not installed here): a
 * request to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
