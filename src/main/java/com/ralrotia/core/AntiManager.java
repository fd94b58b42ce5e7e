package com.ralrotia.core;

import android.content.Context;

/**
 * 防沉迷: keeps the anti-addiction config the server sends for the logged-in user.
 */
public class AntiManager {
	private static AntiManager instance;
	private String config;

	/**
	 * One instance per process, made on the first call. The method is synchronized so two threads
	 * cannot each make one.
	 */
	public static synchronized AntiManager getInstance() {
		if (instance == null) {
			instance = new AntiManager();
		}
		return instance;
	}

	/**
	 * Only keeps the config; the context is not used.
	 */
	public void startAnti(Context context, String configData) {
		config = configData;
	}

	public String getConfig() {
		return config;
	}
}
