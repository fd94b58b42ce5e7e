/*
 * Reads the float menu's switches as booleans. Each switch is a key that SQConfig stores from the
 * init reply; MoveView.updateView uses seven of them to show or hide the menu's entries.
 */
package com.ralrotia.floatView;

import android.content.Context;

import com.ralrotia.utils.Util;

/**
 * Switches of the float menu from the SDK config ("1" shows the entry).
 */
public class FloatWindowUtil {
	private static boolean on(Context context, String key) {
		// Only the exact text "1" counts: a missing key, "0" or "true" all give false, so an entry
		// stays hidden until the config turns it on.
		return "1".equals(Util.getString(context, key));
	}

	/** 个人中心 */
	public static boolean getIsPopUser(Context context) {
		return on(context, "float_user");
	}

	public static boolean getIsPopCard(Context context) {
		return on(context, "float_card");
	}

	/** 论坛 */
	public static boolean getIsPopBbs(Context context) {
		return on(context, "float_bbs");
	}

	/** 礼包 */
	public static boolean getIsPopGl(Context context) {
		return on(context, "float_gl");
	}

	/** 帮助 */
	public static boolean getIsPopHelp(Context context) {
		return on(context, "float_help");
	}

	/** 切换帐号 */
	public static boolean getIsChangeAccount(Context context) {
		return on(context, "float_change");
	}

	/** 截屏 */
	public static boolean getScreenShot(Context context) {
		return on(context, "float_shot");
	}

	/** 红点 */
	public static boolean getIsShowRed(Context context) {
		return on(context, "float_red");
	}
}
