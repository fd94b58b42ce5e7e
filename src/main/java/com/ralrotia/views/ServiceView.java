/*
 * Shows a customer-service screen made of three panels that share one layout: the service
 * listView, sourceLayout with sourcelistView, and webviewLayout with a WebView. Handlers switch
 * between the panels by changing their visibility. After inflation it fetches the service info and
 * fills listView, adding a header once whose entries open the news, strategy or gift lists in
 * sourcelistView. News and strategy lists page through ListItemAdapter using the shared page
 * counter and loading flag. In the gift list, each GiftAdapter row's button requests a card code
 * and shows it in a dialog. The netload, loadingView and reload group shows progress, or a retry
 * state, for each request.
 */
package com.ralrotia.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrotia.bean.GiftBean;
import com.ralrotia.bean.NewsBean;
import com.ralrotia.bean.ServiceBean;
import com.ralrotia.bean.ServiceData;
import com.ralrotia.core.RequestCallBack;
import com.ralrotia.core.RequestManager;
import com.ralrotia.utils.AsyncImageLoader;
import com.ralrotia.utils.Util;
import com.ralrotia.utils.ViewController;
import com.ralrotia.widget.AbstractView;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客服
 * 
 */
public class ServiceView extends AbstractView {

	/**
	 * Set to true when a scroll asks for the next news or strategy page, and set back to false
	 * once that page's rows are added. While it is true, the scroll listeners start no further
	 * request.
	 */
	private boolean loading;
	public WebView webView;
	private TextView titleText;
	private Button back;
	public ListView listView;
	private ListView sourcelistView;
	private View sourceLayout;
	public View webviewLayout;
	private Button sourceBack;
	public TextView webviewTitle, webviewTime;
	private GiftAdapter adapter;
	private ListItemAdapter listAdapter;
	/**
	 * Rows of the service list; it is rebuilt from scratch on each successful service request.
	 */
	public List<ServiceBean> list;
	/**
	 * Rows shown by ListItemAdapter. The first page replaces this list, and later pages are
	 * appended to the same object.
	 */
	public List<NewsBean> newsList;
	public List<GiftBean> giftList;

	private int type = NEWS; // 0==新闻，1==攻略
	/**
	 * One-based page number sent with list requests. Header clicks reset it to 1, and each
	 * scroll-triggered load raises it by one before the request.
	 */
	private int page = 1;
	/**
	 * Records which panel opened the web page. True means the back button returns to the source
	 * list; false means it returns to the service list.
	 */
	private boolean loadFromSource = false;
	/**
	 * Keeps the header from being added again when getServiceData reruns through the retry view.
	 */
	private boolean isAddHead = false;
	private View sourceLine;
	public ViewGroup netload;
	private ViewGroup reload, loadingView;
	private boolean hasalert;
	/**
	 * NEWS, STRATEGY and GIFT are the keys getData switches on.
	 */
	private static final int NEWS = 0;
	private static final int STRATEGY = 1;
	private AsyncImageLoader imageLoader;
	/**
	 * Created again in onFinishInflate, and created again in getServiceData if it is still null
	 * there.
	 */
	private RequestManager requestManager = new RequestManager(getActivity());
	DateFormat format;

	private static final int SMS_TYPE = 0;
	private static final int MAIL_TYPE = 1;
	private static final int MOBILEQQ_TYPE = 2;
	private static final int WEIXIN_TYPE = 3;
	private static final int QQWEIBO_TYPE = 4;
	private static final int SINAWEIBO_TYPE = 5;
	private static final int RENREN_TYPE = 6;
	private static final int QQZONE_TYPE = 7;
	private static final int GIFT = 3;
	/**
	 * TEL, QQ and MAILTO are the URL prefixes that shouldOverrideUrlLoading checks.
	 */
	private static final String TEL = "tel:";
	private static final String MAILTO = "mailto:";
	private static final String QQ = "qq:";
	private static final String WEICHAT = "weichat:";
	/**
	 * Modes of showGiftInfoDialog: show the gift description, or show a card code that was just
	 * received.
	 */
	private static final int GIFT_GET_INFO = 0;
	private static final int GIFT_GET_CODE_SUCCESS = 1;

	public ServiceView(Activity activity) {
		super(activity);
		imageLoader = new AsyncImageLoader(activity);
		format = new SimpleDateFormat("yyyy-MM-dd");
	}

	/**
	 * 加载客服页面布局
	 * 
	 * @return View
	 */
	@Override
	protected View getParent() {
		// Every resource in this class is resolved by name through Util.getIdByName with the host
		// package name, rather than through generated constants.
		return inflate(Util.getIdByName("sy37_view_service", "layout",
				getActivity().getPackageName(), getActivity()));
	}

	@Override
	public void onViewIn() {
		super.onViewIn();
	}

	@Override
	protected void onFinishInflate() {
		// Binds views by name, installs the click, web and focus handlers, and starts the first
		// service request.
		requestManager = new RequestManager(getActivity());
		titleText = (TextView) findViewById(Util.getIdByName("titleText", "id",
				getActivity().getPackageName(), getActivity()));
		back = (Button) findViewById(Util.getIdByName("back", "id",
				getActivity().getPackageName(), getActivity()));
		netload = (ViewGroup) findViewById(Util.getIdByName("netload", "id",
				getActivity().getPackageName(), getActivity()));
		loadingView = (ViewGroup) findViewById(Util.getIdByName("loading", "id",
				getActivity().getPackageName(), getActivity()));
		reload = (ViewGroup) findViewById(Util.getIdByName("reload", "id",
				getActivity().getPackageName(), getActivity()));
		// The retry view always reruns getServiceData, whichever request showed it.
		reload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getServiceData();
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Loading empty data blanks the WebView, so the next page opened does not appear
				// over the old content. The handler then restores the panel that loadFromSource
				// names.
				webviewTitle.setText(" ");
				webView.loadData("", "text/html", "gbk");
				webviewLayout.setVisibility(View.GONE);
				if (loadFromSource) {
					sourceLayout.setVisibility(View.VISIBLE);
					sourcelistView.setVisibility(View.VISIBLE);
					sourceLine.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
				}
			}
		});

		listView = (ListView) findViewById(Util.getIdByName("listView", "id",
				getActivity().getPackageName(), getActivity()));

		// This runs before sourceLayout and the web views are looked up. getServiceData only
		// touches netload, loadingView, reload and listView, which are all bound above, so it must
		// stay after them.
		getServiceData();
		sourceLayout = findViewById(Util.getIdByName("sourceLayout", "id",
				getActivity().getPackageName(), getActivity()));
		sourcelistView = (ListView) findViewById(Util.getIdByName(
				"sourcelistView", "id", getActivity().getPackageName(),
				getActivity()));
		sourceLine = findViewById(Util.getIdByName("sourceLine", "id",
				getActivity().getPackageName(), getActivity()));
		sourceBack = (Button) findViewById(Util.getIdByName("sourceBack", "id",
				getActivity().getPackageName(), getActivity()));
		webviewLayout = findViewById(Util.getIdByName("webviewLayout", "id",
				getActivity().getPackageName(), getActivity()));
		webviewTitle = (TextView) findViewById(Util.getIdByName("webviewTitle",
				"id", getActivity().getPackageName(), getActivity()));
		webviewTime = (TextView) findViewById(Util.getIdByName("webviewTime",
				"id", getActivity().getPackageName(), getActivity()));
		webView = (WebView) findViewById(Util.getIdByName("webView", "id",
				getActivity().getPackageName(), getActivity()));
		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalScrollBarEnabled(true);
		webView.setFocusable(true);
		webView.setWebChromeClient(new WebChromeClient());
		// Any load error stops the page, sets an error title, and loads the HTML held in the
		// kefu_webview_404 string resource in its place.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				view.stopLoading();
				view.clearView();
				webviewTitle.setText("网络异常");
				webView.loadData(
						getActivity().getResources().getString(
								Util.getIdByName("kefu_webview_404", "string",
										getActivity().getPackageName(),
										getActivity())), "text/html; charset=UTF-8", null);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith(TEL)) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(Uri.parse(url));
					getActivity().startActivity(intent);
				} else if (url.startsWith(QQ)) {
					shareTo(MOBILEQQ_TYPE, url.substring(3));
				} else if (url.startsWith(MAILTO)) {
					Uri uri = Uri.parse(url);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					getActivity().startActivity(it);
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			private void shareTo(int type, String num) {
				Intent shareTo = new Intent(Intent.ACTION_SEND);
				String title = "";
				switch (type) {
				case MOBILEQQ_TYPE:
					title = "已复制QQ号码到剪贴版";
					break;
				case WEIXIN_TYPE:
					title = "已复制微信号码到剪贴版";
					break;

				default:
					break;
				}
				// The first switch chose only the clipboard notice text; this one copies the
				// number and builds the intent.
				switch (type) {
				case MOBILEQQ_TYPE:
					Util.copyString2System(getActivity(), num, title);
					shareTo.setAction(Intent.ACTION_SENDTO);
					shareTo.addCategory(Intent.CATEGORY_DEFAULT);
					shareTo.setData(Uri.parse("imto://qq"));
					break;
				case WEIXIN_TYPE:
					Util.copyString2System(getActivity(), num, title);
					shareTo.setAction(Intent.ACTION_SENDTO);
					shareTo.addCategory(Intent.CATEGORY_DEFAULT);
					shareTo.setData(Uri.parse("imto://qq"));
					break;

				default:
					break;
				}
				try {
					getActivity().startActivity(shareTo);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "请安装移动QQ", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// JavaScript and DOM storage are enabled for the loaded pages. LOAD_NO_CACHE, together
		// with clearCache(false), which clears only the in-memory cache, makes pages load from the
		// network.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		String appCachePath = getActivity().getApplicationContext()
				.getCacheDir().getAbsolutePath();
		webView.getSettings().setAppCachePath(appCachePath);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.clearCache(false);

		webView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {// 获得焦点时通过反射重置默认缩放比例
					try {
						// If the field lookup or the write fails, the exception is swallowed and
						// focus handling carries on unchanged.
						Field scaleField = WebView.class
								.getDeclaredField("mDefaultScale");
						scaleField.setAccessible(true);
						scaleField.setFloat(webView, 1);
					} catch (Exception e) {

					}
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header rows come first in the adapter positions, so this maps a tap to an index
				// in the list. With one header, the header itself gives -1 and is ignored, and the
				// first service row gives 0.
				position -= listView.getHeaderViewsCount();
				if (position < 0) return;
				ServiceBean bean = list.get(position);
				loadFromSource = false;
				listView.setVisibility(View.GONE);
				webviewLayout.setVisibility(View.VISIBLE);
				webviewTime.setText(bean.getTime());
				webviewTitle.setText(bean.getName());
				webView.loadUrl(bean.getUrl());
			}
		});

		sourceBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves the source panel and returns to the service list, without touching the
				// web view.
				listView.setVisibility(View.VISIBLE);
				sourcelistView.setVisibility(View.GONE);
				sourceLine.setVisibility(View.GONE);
				sourceLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Sets the title, requests the first page, and replaces the source list's click and scroll
	 * listeners for the chosen kind. NEWS and STRATEGY differ only in the type code they pass:
	 * "xw" or "gl". Each call installs new listeners, so switching kinds never leaves the previous
	 * kind's pager attached.
	 */
	private void getData(int type) {
		switch (type) {
		case GIFT:
			titleText.setText("礼包");
			getGiftData();
			break;
		case NEWS:
			titleText.setText("新闻");
			getNewsOrStrategyData(true, "xw");
			sourcelistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Source items open in the web view with loadFromSource set, so the back
					// button comes back to this list.
					NewsBean bean = newsList.get(position);
					loadFromSource = true;
					sourceLine.setVisibility(View.GONE);
					sourcelistView.setVisibility(View.GONE);
					sourceLayout.setVisibility(View.GONE);
					webviewLayout.setVisibility(View.VISIBLE);
					webviewTime.setText(bean.getTime());
					webviewTitle.setText(bean.getName());
					webView.loadUrl(bean.getUrl());
				}
			});
			sourcelistView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Counts only data rows, and fires when the last visible row is within two
					// rows of the end. For example, 10 rows with 5 as the first visible and 4
					// visible gives 5+4+2=11>10, so page 2 is requested. Nothing happens when
					// there are no data rows yet, or while loading is true.
					if ((totalItemCount - sourcelistView
							.getHeaderViewsCount() - sourcelistView
							.getFooterViewsCount()) > 0
							&& (firstVisibleItem + visibleItemCount + 2 > totalItemCount)
							&& !loading) {
						loading = true;
						page++;
						getNewsOrStrategyData(false, "xw");
					}
				}
			});
			break;
		case STRATEGY:
			titleText.setText("攻略");
			getNewsOrStrategyData(true, "gl");
			sourcelistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					NewsBean bean = newsList.get(position);
					loadFromSource = true;
					sourceLine.setVisibility(View.GONE);
					sourcelistView.setVisibility(View.GONE);
					sourceLayout.setVisibility(View.GONE);
					webviewLayout.setVisibility(View.VISIBLE);
					webviewTime.setText(bean.getTime());
					webviewTitle.setText(bean.getName());
					webView.loadUrl(bean.getUrl());
				}
			});
			sourcelistView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					if ((totalItemCount - sourcelistView
							.getHeaderViewsCount() - sourcelistView
							.getFooterViewsCount()) > 0
							&& (firstVisibleItem + visibleItemCount + 2 > totalItemCount)
							&& !loading) {
						loading = true;
						page++;
						getNewsOrStrategyData(false, "gl");
					}
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * A first request shows the loading panel and hides the list. Later pages load quietly behind
	 * the rows already shown. Each request asks for page "page" with 10 items of the given type
	 * code.
	 */
	private void getNewsOrStrategyData(boolean isFirst, final String type) {
		if (isFirst) {
			netload.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.VISIBLE);
			reload.setVisibility(View.GONE);

			sourcelistView.setVisibility(View.GONE);
			sourceLine.setVisibility(View.GONE);
		}
		requestManager.getListOfArtsRequest(type, page, 10,
				new RequestCallBack() {
					@Override
					public void onRequestSuccess(String jsonStr) {
						try {
							JSONObject json = new JSONObject(jsonStr);
							JSONArray data = json.getJSONArray("data");
							// A first page, or a missing list, starts a new list and adapter.
							// Other pages append to the existing newsList, which the current
							// adapter already wraps.
							if (isFirst || newsList == null) {
								newsList = new ArrayList<NewsBean>();
								listAdapter = new ListItemAdapter(getActivity(), newsList);
								sourcelistView.setAdapter(listAdapter);
							}
							for (int i = 0; i < data.length(); i++) {
								newsList.add(new NewsBean(data.getJSONObject(i)));
							}
							listAdapter.notifyDataSetChanged();
							netload.setVisibility(View.GONE);
							sourcelistView.setVisibility(View.VISIBLE);
							sourceLine.setVisibility(View.VISIBLE);
							loading = false;
						} catch (Exception e) {
							e.printStackTrace();
							// A body that cannot be parsed, or that lacks a data array, is handled
							// like a failed request.
							onRequestError(e.getMessage());
						}
					}

					@Override
					public void onRequestError(String message) {
						netload.setVisibility(View.VISIBLE);
						loadingView.setVisibility(View.GONE);
						reload.setVisibility(View.VISIBLE);

						sourcelistView.setVisibility(View.GONE);
						sourceLine.setVisibility(View.GONE);
					}
				}, false);
	}

	/**
	 * Shows the loading panel, points the source list's item clicks at the gift dialog, and loads
	 * one page of 10 gifts. Each success replaces giftList and the adapter.
	 */
	private void getGiftData() {
		netload.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		reload.setVisibility(View.GONE);

		sourcelistView.setVisibility(View.GONE);
		sourceLine.setVisibility(View.GONE);
		// The gift list has no further pages, so a news or strategy scroll listener goes.
		sourcelistView.setOnScrollListener(null);
		sourcelistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Guards taps that arrive before the first gift response has set giftList.
				if (giftList == null) {
					return;
				}
				GiftBean bean = giftList.get(position);
				showGiftInfoDialog("", bean, GIFT_GET_INFO);

			}
		});
		requestManager.getListOfGiftsRequest(page, 10, new RequestCallBack() {
			@Override
			public void onRequestSuccess(String jsonStr) {
				try {
					JSONObject json = new JSONObject(jsonStr);
					// A missing state or data key throws, and the catch shows the retry panel.
					int state = json.getInt("state");
					JSONArray data = json.getJSONArray("data");
					giftList = new ArrayList<GiftBean>();
					for (int i = 0; i < data.length(); i++) {
						giftList.add(new GiftBean(data.getJSONObject(i)));
					}
					adapter = new GiftAdapter(getActivity(), giftList);
					sourcelistView.setAdapter(adapter);
					netload.setVisibility(View.GONE);
					sourcelistView.setVisibility(View.VISIBLE);
					sourceLine.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
					netload.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.GONE);
					reload.setVisibility(View.VISIBLE);

					sourcelistView.setVisibility(View.GONE);
					sourceLine.setVisibility(View.GONE);
				}
			}

			@Override
			public void onRequestError(String message) {
				netload.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
				reload.setVisibility(View.VISIBLE);

				sourcelistView.setVisibility(View.GONE);
				sourceLine.setVisibility(View.GONE);
			}
		}, false);
	}

	/**
	 * 获取客服信息
	 */
	private void getServiceData() {
		// Shows the loading panel and hides the list before requesting.
		netload.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		reload.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);

		if(requestManager == null){
			requestManager = new RequestManager(getActivity());
		}
		requestManager.getServiceInfoRequest(new RequestCallBack() {
			@Override
			public void onRequestSuccess(String jsonStr) {
				try {
					// The body's data object carries the row array under "list", plus the header
					// entries that ServiceData reads.
					JSONObject data = new JSONObject(jsonStr).getJSONObject("data");
					JSONArray items = data.getJSONArray("list");
					list = new ArrayList<ServiceBean>();
					for (int i = 0; i < items.length(); i++) {
						list.add(new ServiceBean(items.getJSONObject(i)));
					}
					// Only the first successful response builds the header, so later reloads keep
					// showing the header entries from that first response.
					if (!isAddHead) {
						View headView = getActivity().getLayoutInflater().inflate(Util.getIdByName(
								"sy37_service_head", "layout", getActivity().getPackageName(), getActivity()), null);
						initHeadView(headView, new ServiceData(data));
						listView.addHeaderView(headView);
						isAddHead = true;
					}
					// A new adapter is set on every success, so the rows always match the latest
					// list.
					listView.setAdapter(new ServiceAdapter(getActivity(), list));
					netload.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
					onRequestError(e.getMessage());
				}
			}
			@Override
			public void onRequestError(String message) {
				netload.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
				reload.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}, false);
	}

	/**
	 * Single-line title rows, reused through a ViewHolder kept in the row's tag.
	 */
	class ServiceAdapter extends ArrayAdapter<ServiceBean> {
		Activity activity;

		public ServiceAdapter(Activity activity, List<ServiceBean> list) {
			super(activity, 0, list);
			this.activity = activity;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						Util.getIdByName("sy37_adapter_service", "layout",
								activity.getPackageName(), activity), null);
				holder = new ViewHolder();
				holder.title = convertView.findViewById(Util
						.getIdByName("title", "id", activity.getPackageName(),
								activity));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ServiceBean item = getItem(position);
			holder.title.setTextSize(16);
			holder.title.setText(item.getName());
			return convertView;
		}

		class ViewHolder {
			public TextView title;
		}
	}

	/**
	 * Rows with a title, summary and time. Binding reads newsList directly, which is the same list
	 * object the adapter was built with.
	 */
	class ListItemAdapter extends ArrayAdapter<NewsBean> {
		Activity activity;

		public ListItemAdapter(Activity activity, List<NewsBean> list) {
			super(activity, 0, list);
			this.activity = activity;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = activity
						.getLayoutInflater()
						.inflate(
								Util.getIdByName("sy37_adapter_activities",
										"layout", activity.getPackageName(),
										activity), null);
				holder = new ViewHolder();
				holder.title = convertView.findViewById(Util
						.getIdByName("title", "id", activity.getPackageName(),
								activity));
				holder.desc = convertView.findViewById(Util
						.getIdByName("desc", "id", activity.getPackageName(),
								activity));
				holder.time = convertView.findViewById(Util
						.getIdByName("time", "id", activity.getPackageName(),
								activity));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			NewsBean bean = newsList.get(position);
			holder.title.setText(bean.getName());
			holder.desc.setText(bean.getSummary());
			holder.time.setText(bean.getTime());
			return convertView;
		}

		class ViewHolder {
			public TextView title;
			public TextView desc;
			public TextView time;
		}
	}

	/**
	 * Gift rows with an icon, name, a time from getGt, a stock bar and a claim button. The
	 * ViewHolder is kept in the row's tag.
	 */
	class GiftAdapter extends ArrayAdapter<GiftBean> {
		Activity activity;

		public GiftAdapter(Activity activity, List<GiftBean> list) {
			super(activity, 0, list);
			this.activity = activity;
		}

		@Override
		public GiftBean getItem(int position) {
			return super.getItem(position);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						Util.getIdByName("sy37_adapter_gift", "layout",
								activity.getPackageName(), activity), null);
				holder = new ViewHolder();
				holder.icon = convertView.findViewById(Util
						.getIdByName("icon", "id", activity.getPackageName(),
								activity));
				holder.title = convertView.findViewById(Util
						.getIdByName("title", "id", activity.getPackageName(),
								activity));
				holder.time = convertView.findViewById(Util
						.getIdByName("time", "id", activity.getPackageName(),
								activity));
				holder.progress = convertView.findViewById(Util
						.getIdByName("progress", "id",
								activity.getPackageName(), activity));
				holder.getGift = convertView.findViewById(Util
						.getIdByName("getGift", "id", activity.getPackageName(),
								activity));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled row drops the last gift's icon before this gift's is set or loaded.
				holder.icon.setImageBitmap(null);
			}
			final GiftBean gift = getItem(position);
			holder.title.setText(gift.getName());
			holder.time.setText(gift.getGt());
			// The bar shows the remaining share as a whole percentage. For example, 25 left of 200
			// gives 2500/200=12. A total of 0 shows 100, and a negative stock gives a negative
			// result that is clamped to 0.
			int all = gift.getCnt();
			final int stock = gift.getStock();
			long percent = 100;
			if (all != 0)
				percent = stock * 100 / all;
			if (percent < 0) {
				percent = 0;
			}
			holder.progress.setProgress((int) percent);
			// The claim button is disabled whenever stock is zero or negative.
			if (stock == 0 || stock < 0) {
				holder.getGift.setEnabled(false);
			} else {
				holder.getGift.setEnabled(true);
			}
			holder.getGift.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Claiming needs a non-empty login token; without one, the user gets a toast
					// and no request is sent.
					if (Util.getToken(getActivity()) == null
							|| "".equals(Util.getToken(getActivity()))) {
						ViewController.showToast(getActivity(), "请先登录");
						return;
					}
					if (stock <= 0) {
						ViewController.showToast(getActivity(), "您来迟了，礼包已被一抢而空");
					}
					// The card request uses the gift's resid. Only a state equal to "1" counts as
					// success. On success, the data field is read as a string and parsed again as
					// JSON to read its card value. Any other state shows the server's msg, and
					// parse errors are only printed.
					requestManager.getGiftCardRequest(getItem(position)
							.getResid(), new RequestCallBack() {
						@Override
						public void onRequestSuccess(String jsonStr) {
							try {
								JSONObject json = new JSONObject(jsonStr);
								if (json.getString("state").equals("1")) {
									String data = json.getString("data");
									String card = new JSONObject(data)
											.getString("card");
									showGiftInfoDialog(card, gift,
											GIFT_GET_CODE_SUCCESS);
								} else {
									ViewController.showToast(getActivity(),
											json.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onRequestError(String message) {
							ViewController.showToast(getActivity(), message);
						}

					}, true);
				}
			});

			// A bitmap returned straight away is set as the row's image. An image that arrives
			// later through the callback is set as the view's background instead.
			Bitmap cachedImage = imageLoader.loadBitmap(gift.getIcon(),
					holder.icon, new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap image,
								ImageView imageView, String imageUrl) {
							imageView.setBackgroundDrawable(new BitmapDrawable(
									image));

						}

					});
			if (cachedImage != null) {
				holder.icon.setImageBitmap(cachedImage);
			}
			return convertView;
		}

		class ViewHolder {
			public ImageView icon;
			public TextView title;
			public TextView time;
			public ProgressBar progress;
			public Button getGift;
		}
	}

	/**
	 * Hides the whole header unless all three entries are present. The icon areas open the full
	 * news, strategy or gift lists, starting from page 1. The title texts open that single item in
	 * the web view with loadFromSource cleared, so the back button returns to the service list. An
	 * entry with an empty name, or an empty gift resid, shows a toast instead.
	 */
	private void initHeadView(View headView, ServiceData serviceData) {
		if (serviceData == null || serviceData.getXw() == null
				|| serviceData.getGl() == null || serviceData.getLb() == null) {
			headView.setVisibility(View.GONE);
			return;
		}
		final ServiceBean news = serviceData.getXw();
		final ServiceBean strategy = serviceData.getGl();
		final GiftBean gift = serviceData.getLb();

		View newIconLayout = headView.findViewById(Util.getIdByName("newIcon",
				"id", getActivity().getPackageName(), getActivity()));
		newIconLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				page = 1;
				listView.setVisibility(View.GONE);
				webviewLayout.setVisibility(View.GONE);
				sourceLayout.setVisibility(View.VISIBLE);
				getData(NEWS);
			}
		});
		TextView newsTitle = headView.findViewById(Util.getIdByName(
				"newsTitle", "id", getActivity().getPackageName(),
				getActivity()));
		newsTitle.setText(news.getName());
		newsTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (news.getName() == null || "".equals(news.getName())) {
					ViewController.showToast(getActivity(), "暂无新闻");
					return;
				}
				loadFromSource = false;
				listView.setVisibility(View.GONE);
				webviewLayout.setVisibility(View.VISIBLE);
				webviewTime.setText(news.getTime());
				webviewTitle.setText(news.getName());
				webView.loadUrl(news.getUrl());
			}
		});

		View strategyLayout = headView.findViewById(Util.getIdByName(
				"strategyIcon", "id", getActivity().getPackageName(),
				getActivity()));
		strategyLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				page = 1;
				listView.setVisibility(View.GONE);
				webviewLayout.setVisibility(View.GONE);
				sourceLayout.setVisibility(View.VISIBLE);
				getData(STRATEGY);
			}
		});
		TextView strategyTextView = headView.findViewById(Util
				.getIdByName("strategyTitle", "id",
						getActivity().getPackageName(), getActivity()));
		strategyTextView.setText(strategy.getName());
		strategyTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (strategy.getName() == null
						|| "".equals(strategy.getName())) {
					ViewController.showToast(getActivity(), "暂无攻略");
					return;
				}
				loadFromSource = false;
				listView.setVisibility(View.GONE);
				webviewLayout.setVisibility(View.VISIBLE);
				webviewTime.setText(strategy.getTime());
				webviewTitle.setText(strategy.getName());
				webView.loadUrl(strategy.getUrl());
			}
		});
		View giftLayout = headView.findViewById(Util.getIdByName("giftLayout",
				"id", getActivity().getPackageName(), getActivity()));
		TextView giftTitleView = headView.findViewById(Util
				.getIdByName("giftTitle", "id", getActivity().getPackageName(),
						getActivity()));
		giftTitleView.setText(gift.getName());
		giftLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (gift.getResid() == null || "".equals(gift.getResid())) {
					ViewController.showToast(getActivity(), "暂无礼包");
					return;
				}
				page = 1;
				listView.setVisibility(View.GONE);
				webviewLayout.setVisibility(View.GONE);
				sourceLayout.setVisibility(View.VISIBLE);
				getData(GIFT);

			}
		});

	}

	/**
	 * Builds a dialog styled with kefu_dialog that shows the gift's name and icon. With
	 * GIFT_GET_CODE_SUCCESS it shows the card and a copy button. With GIFT_GET_INFO it shows the
	 * description and hides the button. Any other state leaves the content text as inflated.
	 */
	private void showGiftInfoDialog(final String card, GiftBean gift, int state) {
		if (gift == null) {
			return;
		}
		View dialogView = getActivity().getLayoutInflater().inflate(
				Util.getIdByName("sy37_kefu_gift_detail", "layout",
						getActivity().getPackageName(), getActivity()), null);
		TextView titleTextView = dialogView.findViewById(Util
				.getIdByName("title", "id", getActivity().getPackageName(),
						getActivity()));
		ImageView icon = dialogView
				.findViewById(Util.getIdByName("icon", "id", getActivity()
						.getPackageName(), getActivity()));
		ImageView close = dialogView.findViewById(Util.getIdByName(
				"close", "id", getActivity().getPackageName(), getActivity()));
		TextView contentTextView = dialogView.findViewById(Util
				.getIdByName("content", "id", getActivity().getPackageName(),
						getActivity()));
		Button button = dialogView.findViewById(Util.getIdByName("button",
				"id", getActivity().getPackageName(), getActivity()));
		titleTextView.setText(gift.getName());
		if (state == GIFT_GET_CODE_SUCCESS) {
			contentTextView.setText("恭喜你领取成功，礼包码:" + "\n   " + card + "   \n"
					+ "礼包记录可以在“账号管理”-->“我的礼包”中查看");
			button.setVisibility(View.VISIBLE);
		} else if (state == GIFT_GET_INFO) {
			contentTextView.setText(gift.getDesc());
			button.setVisibility(View.GONE);
		}

		// Uses the same loader as the gift rows: a bitmap returned directly goes on the icon, and
		// an image loaded later goes on its background.
		Bitmap cached = imageLoader.loadBitmap(gift.getIcon(), icon,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Bitmap image,
							ImageView imageView, String imageUrl) {
						imageView.setBackgroundDrawable(new BitmapDrawable(
								image));
					}
				});
		// The gift list's rows share the cached icon, so the dialog shows its own copy.
		final Bitmap bitmap = cached == null ? null : cached.copy(cached.getConfig(), false);
		if (bitmap != null) {
			icon.setImageBitmap(bitmap);
		}
		final Dialog alertDialog = new Dialog(getActivity(), Util
				.getIdByName("kefu_dialog", "style", getActivity()
						.getPackageName(), getActivity()));
		alertDialog.setContentView(dialogView);
		alertDialog.show();
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog's copy of the icon is recycled only when the dialog is closed with the
				// close icon. The copy button dismisses the dialog without recycling it.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				alertDialog.dismiss();

			}
		});
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies the card number to the clipboard with a notice, then closes the dialog.
				Util.copyString2System(getActivity(), card, "卡号已成功复制到剪切板");
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
			}
		});

	}
}
