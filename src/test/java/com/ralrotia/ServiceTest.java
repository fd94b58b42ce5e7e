/*
 * Drives the service tab of the login dialog under Robolectric. serviceTab opens the dialog,
 * clicks the "service" tab and returns the page's "content" view, and both tests look up their
 * views inside that page by resource id. The first test walks the service list, then news, then
 * gifts and a gift card, checking loaded URLs, the clipboard and a shared icon bitmap. The second
 * points INewUrl at an unreachable host so the page shows its reload view, then restores the host
 * and retries.
 */
package com.ralrotia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrotia.core.BelvaZoManager;
import com.ralrotia.core.INewUrl;
import com.ralrotia.utils.AsyncImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

/** The service tab of the login dialog. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest extends RalBase {

	/**
	 * Returns the tab's "content" view rather than the dialog, so callers can find the list, web
	 * and button views of the page.
	 */
	private View serviceTab(BelvaZoManager m) {
		m.showSQLoginView(new Result());
		Dialog d = latest();
		find(d, "service").performClick();
		return find(d, "content");
	}

	@Test
	public void serviceListNewsAndGiftCard() {
		BelvaZoManager m = init();
		registerAndEnter(m);
		View page = serviceTab(m);
		final ListView list = page.findViewById(id("listView"));
		// The adapter arrives after a request, so the test waits for it before checking the
		// loading view and the row count of 3.
		await(() -> list.getAdapter() != null);
		assertEquals(View.GONE, page.findViewById(id("netload")).getVisibility());
		assertEquals(3, list.getAdapter().getCount());
		// Position 1 is the second row; clicking it must load the server's /kf path into the
		// shared web view.
		list.performItemClick(null, 1, 0);
		WebView web = page.findViewById(id("webView"));
		assertEquals(StubServer.start().baseUrl() + "/kf", shadowOf(web).getLastLoadedUrl());

		page.findViewById(id("newIcon")).performClick();
		final ListView source = page.findViewById(id("sourcelistView"));
		// The condition rereads getAdapter() on each check and waits for exactly 10 news rows.
		await(() -> source.getAdapter() != null && source.getAdapter().getCount() == 10);
		// This adapter is kept so the test can later show that opening the gift list leaves its 10
		// rows unchanged.
		ListAdapter news = source.getAdapter();
		source.performItemClick(null, 2, 0);
		assertEquals("https://sdk.gamesdk.example/xw/3", shadowOf(web).getLastLoadedUrl());

		page.findViewById(id("back")).performClick();
		page.findViewById(id("sourceBack")).performClick();
		page.findViewById(id("giftLayout")).performClick();
		// The same sourcelistView now holds the gift list, expected to have 2 rows.
		await(() -> source.getAdapter() != null && source.getAdapter().getCount() == 2);
		ListAdapter gifts = source.getAdapter();
		// Selecting the last row and idling one second gives any further loading time to run
		// before the news count is checked.
		source.setSelection(1);
		idleFor(1000);
		assertEquals("the gift list fetches no news", 10, news.getCount());
		// getView with a null convertView builds row 0 anew, and its getGift button must open a
		// card dialog whose text holds a "G1-" code.
		gifts.getView(0, null, source).findViewById(id("getGift")).performClick();
		await(() -> latest().findViewById(id("button")) != null);
		Dialog card = latest();
		String text = ((TextView) find(card, "content")).getText().toString();
		assertTrue(text, text.contains("G1-"));
		find(card, "button").performClick();
		// The card's button must copy text that the card shows to the clipboard and close the
		// dialog.
		ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
		assertTrue(text.contains(cm.getPrimaryClip().getItemAt(0).getText()));
		assertFalse(card.isShowing());

		// Polling until loadBitmap returns non-null waits for the icon download; the bitmap from
		// the second call must still be unrecycled after the row-0 dialog is closed.
		AsyncImageLoader loader = new AsyncImageLoader(act);
		String icon = StubServer.start().baseUrl() + "/gift_icon.bmp";
		await(() -> loader.loadBitmap(icon, null, (b, v, u) -> { }) != null);
		Bitmap shared = loader.loadBitmap(icon, null, null);
		source.performItemClick(null, 0, 0);
		find(latest(), "close").performClick();
		assertFalse("the rows' icon stays usable", shared.isRecycled());
	}

	@Test
	public void failedRequestShowsReload() {
		BelvaZoManager m = init();
		String host = INewUrl.HOST;
		INewUrl.setHost("http://127.0.0.1:1");
		View page = serviceTab(m);
		final View reload = page.findViewById(id("reload"));
		await(() -> reload.getVisibility() == View.VISIBLE);
		// The host is restored before the reload click so that the retry succeeds and shows the
		// list.
		INewUrl.setHost(host);
		reload.performClick();
		final ListView list = page.findViewById(id("listView"));
		await(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.findViewById(id("netload")).getVisibility());
	}
}
