package com.ralrotia.widget;

import android.content.Context;
import android.util.SparseArray;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs over one content frame: each tab keeps a stack of pages, the top one is shown.
 */
public class ViewStrategy {
	private final FrameLayout content;
	private final SparseArray<List<AbstractView>> tabs = new SparseArray<List<AbstractView>>();
	/**
	 * -1 until the first switch that shows a page.
	 */
	private int currentTab = -1;

	public ViewStrategy(Context context, FrameLayout content) {
		this.content = content;
	}

	public void addTab(int tab) {
		// Calling this again on a tab replaces its stack with an empty one.
		tabs.put(tab, new ArrayList<AbstractView>());
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public int getTabViewCount(int tab) {
		List<AbstractView> views = tabs.get(tab);
		return views == null ? 0 : views.size();
	}

	/** Pushes view (when not null) on the tab and shows the tab's top page. */
	public void switchToTab(int tab, AbstractView view, boolean anim) {
		List<AbstractView> views = tabs.get(tab);
		// An unknown tab is ignored and the view is not pushed.
		if (views == null) {
			return;
		}
		if (view != null) {
			views.add(view);
		}
		// An empty stack with no view shows nothing and keeps the current tab.
		if (views.isEmpty()) {
			return;
		}
		currentTab = tab;
		AbstractView top = views.get(views.size() - 1);
		// A view can have only one parent, so the frame is cleared before the top page is added.
		content.removeAllViews();
		content.addView(top.getView());
		top.onViewIn();
	}
}
