package com.ralrotia.widget;

import android.app.Activity;
import android.view.View;

/**
 * A page of a tabbed dialog. Its view is built on first use: getParent() gives the root, then
 * onFinishInflate() binds it.
 */
public abstract class AbstractView {
	private final Activity activity;
	private View root;

	public AbstractView(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	protected abstract View getParent();

	protected View inflate(int layoutId) {
		// With no parent, the layout_ attributes of the layout's root are not applied.
		return activity.getLayoutInflater().inflate(layoutId, null);
	}

	public View getView() {
		// Built once and reused. root is set before onFinishInflate, so findViewById inside it
		// does not rebuild the view.
		if (root == null) {
			root = getParent();
			onFinishInflate();
		}
		return root;
	}

	public View findViewById(int id) {
		return getView().findViewById(id);
	}

	protected void onFinishInflate() {
	}

	/** Called each time the page is put on screen */
	public void onViewIn() {
	}
}
