/*
 * Builds and signs WeChat pay requests: GetPrepayIdResult reads the prepay reply, sendPayReq puts
 * its prepay id and the ids from Keys into a PayReq, signs it with genSign and sends it through
 * the IWXAPI, and genPackage builds a signed order query. Keys must be filled before these run,
 * and every hash goes through digest.
 */
package com.solvito.KYzhengzhi.util;

import android.content.Context;

import com.solvito.alipay.Keys;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UiUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public enum LocalRetCode {
		ERR_OK, ERR_HTTP, ERR_JSON, ERR_OTHER
	}

	/**
	 * WeChat's reply to a prepay request
	 */
	public static class GetPrepayIdResult {
		/**
		 * Stays ERR_OTHER until parseFrom runs; parseFrom sets ERR_OK only when the reply has a
		 * prepayid, and ERR_JSON in every other case, unparseable text included.
		 */
		public LocalRetCode localRetCode = LocalRetCode.ERR_OTHER;
		public String prepayId;
		public int errCode;
		public String errMsg;

		public void parseFrom(String content) {
			try {
				JSONObject json = new JSONObject(content);
				if (json.has("prepayid")) {
					prepayId = json.getString("prepayid");
					localRetCode = LocalRetCode.ERR_OK;
				} else {
					// optInt and optString give 0 and an empty string when the reply lacks these
					// fields.
					errCode = json.optInt("errcode");
					errMsg = json.optString("errmsg");
					localRetCode = LocalRetCode.ERR_JSON;
				}
			} catch (Exception e) {
				localRetCode = LocalRetCode.ERR_JSON;
			}
		}
	}

	/**
	 * hands the prepaid order to WeChat to pay
	 */
	public static void sendPayReq(GetPrepayIdResult result, IWXAPI api) {
		PayReq req = new PayReq();
		req.appId = Keys.APP_ID;
		req.partnerId = Keys.PARTNER_ID;
		req.prepayId = result.prepayId;
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(genTimeStamp());
		req.packageValue = "Sign=WXPay";
		// The pairs are listed in name order, and genSign hashes them in list order, so moving one
		// changes the sign.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("appkey", Keys.APP_KEY));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		req.sign = genSign(signParams);
		api.sendReq(req);
	}

	public static String getTraceId() {
		return "exam8_" + genTimeStamp();
	}

	public static String genNonceStr() {
		// The MD5 of a random number from 0 to 9999, so always 32 hex characters.
		return digest("MD5", String.valueOf(new Random().nextInt(10000)));
	}

	public static long genTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * the order's parameters url-encoded, signed with the md5 of them and the partner key
	 */
	public static String genPackage(List<NameValuePair> params) throws Exception {
		StringBuilder plain = new StringBuilder();
		StringBuilder encoded = new StringBuilder();
		for (NameValuePair param : params) {
			// plain keeps raw values for the hash while encoded URL-encodes them for the result:
			// the pair (body, "a b") adds "body=a b&" to plain and "body=a+b&" to encoded.
			plain.append(param.getName()).append('=').append(param.getValue()).append('&');
			encoded.append(param.getName()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8")).append('&');
		}
		// The partner key is appended only to the hashed text; the returned string ends in sign=
		// and the uppercase MD5 of that text.
		plain.append("key=").append(Keys.PARTNER_KEY);
		return encoded.append("sign=").append(digest("MD5", plain.toString()).toUpperCase()).toString();
	}

	/**
	 * the sha1 of the parameters joined as name=value&...
	 */
	public static String genSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair param : params) {
			// The separator goes before every pair but the first, so (a,1),(b,2) join as "a=1&b=2"
			// with no trailing '&'.
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(param.getName()).append('=').append(param.getValue());
		}
		return digest("SHA-1", sb.toString());
	}

	/**
	 * the hex digest of the text
	 */
	static String digest(String algorithm, String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"))) {
				// Two lowercase hex digits per byte, so a byte of -1 becomes "ff"; MD5 yields 32
				// characters and SHA-1 yields 40.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
