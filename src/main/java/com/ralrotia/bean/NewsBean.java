/*
 * Adds a summary to the name, time and url that ServiceBean reads from the same JSON object; a
 * missing summary gives "".
 */
package com.ralrotia.bean;

import org.json.JSONObject;

/** A news or strategy article: {"name","summary","time","url"} */
public class NewsBean extends ServiceBean {
	private final String summary;

	public NewsBean(JSONObject json) {
		super(json);
		summary = json.optString("summary");
	}

	public String getSummary() {
		return summary;
	}
}
