package com.ralrotia.core;

/**
 * Switches and texts of the SDK config, filled by SQConfig from the init reply.
 */
public class IConfig {
	/** "0" hides the QQ / WeChat login button */
	public static String isShowQqBt = "1";
	public static String isShowWxBt = "1";
	/**
	 * Empty until the SDK config sets them.
	 */
	public static String qqAppId = "";
	public static String wxAppId = "";
	/** 一键注册成功框的文字 */
	public static String autoTitle = "注册成功";
	public static String autoMsg = "请牢记您的帐号和密码";
	public static String autoSuccess = "帐号已保存";
}
