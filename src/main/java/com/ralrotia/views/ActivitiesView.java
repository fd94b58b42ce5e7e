/*
 * A GameView page that loads INewUrl.BBS instead of the game list, by overriding getUrl.
 */
package com.ralrotia.views;

import android.app.Activity;

import com.ralrotia.core.INewUrl;

/**
 * 活动/论坛 page.
 */
public class ActivitiesView extends GameView {

	public ActivitiesView(Activity activity) {
		super(activity);
	}

	@Override
	protected String getUrl() {
		return INewUrl.BBS;
	}
}
