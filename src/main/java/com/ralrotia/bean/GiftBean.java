/*
 * Holds one gift read from a JSON object. Missing text fields become "" through optString and
 * missing counts become 0 through optInt.
 */
package com.ralrotia.bean;

import org.json.JSONObject;

/** A gift: {"name","gt" (time text),"cnt" (total),"stock","resid","icon" (URL),"desc"} */
public class GiftBean {
	private final String name, gt, resid, icon, desc;
	private final int cnt, stock;

	public GiftBean(JSONObject json) {
		name = json.optString("name");
		gt = json.optString("gt");
		// optInt also accepts numeric text: "cnt":"12" gives 12, while non-numeric text gives 0.
		cnt = json.optInt("cnt");
		stock = json.optInt("stock");
		resid = json.optString("resid");
		icon = json.optString("icon");
		desc = json.optString("desc");
	}

	public String getName() {
		return name;
	}

	public String getGt() {
		return gt;
	}

	public int getCnt() {
		return cnt;
	}

	public int getStock() {
		return stock;
	}

	public String getResid() {
		return resid;
	}

	public String getIcon() {
		return icon;
	}

	public String getDesc() {
		return desc;
	}
}
