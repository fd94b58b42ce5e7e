package com.ralrotia.core;

import android.content.Context;

import com.ralrotia.utils.Util;

/**
 * Addresses of the account server. setHost points them all at another server.
 */
public class INewUrl {
	public static String HOST = "https://sdk.gamesdk.example";
	public static String PAY;
	public static String BBS;
	public static String GAME;

	static {
		// PAY, BBS and GAME are derived from HOST, so they are set here for the default host.
		setHost(HOST);
	}

	public static void setHost(String host) {
		HOST = host;
		PAY = host + "/pay";
		BBS = host + "/bbs";
		GAME = host + "/games";
	}

	/** 帮助页, from the SDK config; empty when none is set */
	public static String getUrl_POP_HELP_URL(Context context) {
		return Util.getString(context, "help_url");
	}
}
