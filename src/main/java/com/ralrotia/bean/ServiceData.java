package com.ralrotia.bean;

import org.json.JSONObject;

/** Head of the service page: latest news "xw", strategy "gl" and gift "lb"; each may be absent. */
public class ServiceData {
	private final ServiceBean xw, gl;
	private final GiftBean lb;

	public ServiceData(JSONObject json) {
		// A key that is absent or is not an object leaves the field null, so callers must check
		// each getter.
		xw = json.optJSONObject("xw") == null ? null : new ServiceBean(json.optJSONObject("xw"));
		gl = json.optJSONObject("gl") == null ? null : new ServiceBean(json.optJSONObject("gl"));
		lb = json.optJSONObject("lb") == null ? null : new GiftBean(json.optJSONObject("lb"));
	}

	public ServiceBean getXw() {
		return xw;
	}

	public ServiceBean getGl() {
		return gl;
	}

	public GiftBean getLb() {
		return lb;
	}
}
