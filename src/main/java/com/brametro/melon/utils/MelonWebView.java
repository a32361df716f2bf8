package com.brametro.melon.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brametro.melon.login.MelOnLoginManager;
import com.brametro.melon.streaming.StreamingPlayInfo;
import com.brametro.melon.streaming.TaskAddNowPlayingList;
import com.brametro.melon.tablet.R;

/**
 * The WebView of every server page (web tabs, the web dialog, the title browser's search).
 *
 * The page talks to the app through the script object "MelonWeb":
 * setSelection(kind, ids, menuId) reports the songs ("song"), music videos ("mv") or editable
 * rows ("edit") the user has checked, as comma separated ids; the host shows its toolbar while
 * any are checked. moveTab(param1, param2) asks the activity to move to another tab. Links with
 * the melonapp scheme (play, download...) go to the app's activity. JS alert and confirm become
 * the activity's popups (broadcast MELON_WEB_VIEW_ALERT_DIALOG); its buttons answer
 * getJsResult().
 */
public class MelonWebView extends WebView {
	private static final String TAG = MelonWebView.class.getSimpleName();

	public static final String JS_OBJECT = "MelonWeb";
	public static final String KIND_SONG = "song";
	public static final String KIND_MV = "mv";
	public static final String KIND_EDIT = "edit";

	private static final String ACTION_ALERT_DIALOG = "com.brametro.melon.MELON_WEB_VIEW_ALERT_DIALOG.action";
	private static final String ACTION_UNCHECKALL = "com.brametro.melon.melonweb.uncheckall";

	/** The alert or confirm waiting for the activity's popup. */
	private static JsResult sJsResult = null;

	private MelonWebViewInterface mHost;
	private boolean mUseHistory = true;
	private boolean mProgress = false;

	private String mSelKind = KIND_SONG;
	private String mSelIds = "";
	private String mSelMenuId = null;

	public MelonWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static JsResult getJsResult() {
		return sJsResult;
	}

	public void initialize(MelonWebViewInterface host, boolean useHistory) {
		mHost = host;
		mUseHistory = useHistory;
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new MelonWebViewClient());
		setWebChromeClient(new MelonChromeClient());
		addJavascriptInterface(new Bridge(), JS_OBJECT);
	}

	public boolean isMelonWebViewProgress() {
		return mProgress;
	}

	/** True while the checked items are music videos (the toolbar's listen/download act on MVs). */
	public boolean isMVToolbar() {
		return KIND_MV.equals(mSelKind);
	}

	/** Shows the connection-error page in place of the page that could not be loaded. */
	public void loadUrlForErrorPage() {
		stopLoading();
		String html = "<html><body><h3>" + TextUtils.htmlEncode(getContext().getString(R.string.title_webview_connection_error))
				+ "</h3><p>" + TextUtils.htmlEncode(getContext().getString(R.string.network_error_text_explain))
				+ "</p></body></html>";
		loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	private void setSelection(String kind, String ids, String menuId) {
		mSelKind = (kind == null) ? KIND_SONG : kind;
		mSelIds = (ids == null) ? "" : ids;
		mSelMenuId = menuId;
		if (mHost != null) {
			mHost.showToolbar(mSelIds.length() > 0, 0, KIND_EDIT.equals(mSelKind));
		}
	}

	private void clearSelection() {
		mSelIds = "";
		mSelMenuId = null;
	}

	/**
	 * The toolbar's actions on the checked items of the host's page: 0 download songs, 1 listen,
	 * 2 add to the now-playing list, 3 delete the checked rows, 4 delete all rows (edit pages),
	 * 5 download music videos, 6 play music videos. uncheck clears the page's checks afterwards.
	 */
	public static void processAction(MelonWebViewInterface host, int action, boolean uncheck) {
		MelonWebView webView = host.getWebView();
		if (webView == null) {
			return;
		}
		Context context = webView.getContext();
		LogU.d(TAG, "processAction " + action + " ids : " + webView.mSelIds);

		switch (action) {
		case 3:
			webView.loadUrl("javascript:deleteSelected();");
			break;
		case 4:
			webView.loadUrl("javascript:deleteAll();");
			break;
		case 0:
		case 5:
			// the page owns the product data of a download; it answers with a melonapp://download link
			if (webView.mSelIds.length() == 0) {
				HerbToastManager.getInstance(context).Show(R.string.alert_dialog_empty_select_listitem, 0);
				return;
			}
			webView.loadUrl("javascript:downloadSelected();");
			break;
		case 1:
		case 2:
		case 6:
			if (webView.mSelIds.length() == 0) {
				HerbToastManager.getInstance(context).Show(R.string.alert_dialog_empty_select_listitem, 0);
				return;
			}
			StreamingPlayInfo info = new StreamingPlayInfo();
			info.mContentID = webView.mSelIds;
			info.mCtype = (action == 6) ? "21" : "1";
			info.mMenuID = (webView.mSelMenuId == null) ? "15010101" : webView.mSelMenuId;
			if (action == 2) {
				new TaskAddNowPlayingList(info).start();
			} else {
				MelOnLoginManager.getInstace().schedulePlay(info);
			}
			break;
		default:
			return;
		}

		if (uncheck) {
			webView.clearSelection();
			host.showToolbar(false, 0, false);
			context.sendBroadcast(new Intent(ACTION_UNCHECKALL));
		}
	}

	/** Calls from the page's script; they arrive on a binder thread and are run on the UI thread. */
	private class Bridge {
		@JavascriptInterface
		public void setSelection(final String kind, final String ids, final String menuId) {
			post(new Runnable() {
				public void run() {
					MelonWebView.this.setSelection(kind, ids, menuId);
				}
			});
		}

		@JavascriptInterface
		public void moveTab(String param1, String param2) {
			Intent intent = new Intent("com.brametro.melon.movetab.action");
			intent.putExtra("param1", param1);
			intent.putExtra("param2", param2);
			getContext().sendBroadcast(intent);
		}
	}

	private class MelonWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			if ("melonapp".equalsIgnoreCase(uri.getScheme())) {
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setPackage(getContext().getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				getContext().startActivity(intent);
				return true;
			}
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mProgress = true;
			clearSelection();
			if (mHost != null) {
				mHost.showToolbar(false, 0, false);
				mHost.showProgress(true);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mProgress = false;
			if (!mUseHistory) {
				clearHistory();
			}
			if (mHost != null) {
				mHost.showProgress(false);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			LogU.e(TAG, "onReceivedError " + errorCode + " " + failingUrl);
			mProgress = false;
			if (mHost != null) {
				mHost.showProgress(false);
				mHost.showNetworkDisabledPopup();
			}
		}
	}

	private class MelonChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return showJsPopup(0, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			return showJsPopup(1, message, result);
		}

		private boolean showJsPopup(int type, String message, JsResult result) {
			sJsResult = result;
			Intent intent = new Intent(ACTION_ALERT_DIALOG);
			intent.putExtra("alertdialogtype", type);
			intent.putExtra("messagekey", message);
			getContext().sendBroadcast(intent);
			return true;
		}
	}
}
