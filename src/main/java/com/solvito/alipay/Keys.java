package com.solvito.alipay;

/**
 * The pay partners' settings. The order reply fills them: Alipay's partner, seller and RSA keys,
 * and WeChat's app and partner.
 */
public class Keys {
	public static String DEFAULT_PARTNER;
	public static String DEFAULT_SELLER;
	public static String PRIVATE;
	public static String PUBLIC;

	public static String APP_ID;
	public static String APP_SECRET;
	public static String APP_KEY;
	public static String PARTNER_ID;
	public static String PARTNER_KEY;
}
