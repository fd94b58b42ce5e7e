/*
 * Holds a name, time and url read once from a JSON object, with "" for any key that is missing;
 * NewsBean extends it with a summary.
 */
package com.ralrotia.bean;

import org.json.JSONObject;

/** A customer-service entry, news or strategy link: {"name","time","url"} */
public class ServiceBean {
	private final String name, time, url;

	public ServiceBean(JSONObject json) {
		name = json.optString("name");
		time = json.optString("time");
		url = json.optString("url");
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public String getUrl() {
		return url;
	}
}
