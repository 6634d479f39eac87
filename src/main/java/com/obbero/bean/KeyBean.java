/*
 * Collects string constants for user profile, account and login keys, so callers share one
 * spelling of each key instead of repeating literals.
 */
package com.obbero.bean;

/**
 * KEY常量
 */
public class KeyBean {

	public static final String LOGO = "logo";
	public static final String TOKEN = "token";
	public static final String NICKNAME = "nickname";
	public static final String USER_NAME = "user_name";
	public static final String SEX = "sex";
	public static final String AGE = "age";
	public static final String PHONENUMBER = "phoneNumber";
	public static final String EMAIL = "email";
	public static final String ADDRESS = "address";
	public static final String HOBBY = "hobby";
	public static final String CONSTELLATION = "constellation";
	public static final String SIGNATURE = "signature";
	public static final String FANSORGUANZHU = "fansorguanzhu";
	public static final String INDENTITY_CARD = "indentity_card";
	/**
	 * These spellings differ from the literal keys UserInfoBean reads and writes, which uses "id"
	 * and "phone" rather than "user_id" and "phoneNumber".
	 */
	public static final String USER_ID = "user_id";

	public static final String OTHERCODE = "otherCode";
	public static final String PASSWORD = "password";
	public static final String MONEYADDRESS = "moneyaddress";
	
	public static final String ISLOGIN = "isLogin";
}
