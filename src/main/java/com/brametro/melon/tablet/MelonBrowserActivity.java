/*
 * Runs the tablet browser screen: a seven-tab action bar, a title fragment that owns content
 * replacement, a now-playing fragment and a bottom playing bar, each laid out differently in
 * portrait and landscape. onCreate binds the playback, download and task services, builds the
 * tabs, registers broadcast receivers and starts the upgrade and auto-login tasks, and onDestroy
 * unbinds and unregisters them again. Most requests from other components arrive as broadcasts
 * (tab moves, web page loads, HTTP errors, progress dialogs, alert popups), and each receiver
 * turns them into fragment replacements or dialogs. The flags ignoredTabChanged and ignoredReplace
 * each suppress one follow-up tab broadcast or one content replacement after the activity changes
 * the tab itself. mAlertPopupType records which popup is open, so the shared button callbacks know
 * what to do.
 */
package com.brametro.melon.tablet;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametro.melon.MelonAppBase;
import com.brametro.melon.api.MelOn;
import com.brametro.melon.device.DeviceInfoData;
import com.brametro.melon.device.SPDeviceRegisterController;
import com.brametro.melon.login.MelOnLoginManager;
import com.brametro.melon.login.TaskMelOnLogin;
import com.brametro.melon.login.TaskMelOnUpgrade;
import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.protocol.MelonHTTPAsyncCallback;
import com.brametro.melon.protocol.MelonPromotionReq;
import com.brametro.melon.protocol.MelonPromotionRes;
import com.brametro.melon.protocol.MelonProtocol;
import com.brametro.melon.protocol.ProtocolBaseItem;
import com.brametro.melon.sns.facebook.FacebookManager;
import com.brametro.melon.streaming.StreamingPlayInfo;
import com.brametro.melon.streaming.TaskStreamingPlayMV;
import com.brametro.melon.streaming.TaskStreamingPlaySong;
import com.brametro.melon.tablet.fragment.MelonPopupDialogFragment;
import com.brametro.melon.tablet.fragment.MelonPopupDialogInterface;
import com.brametro.melon.tablet.fragment.MelonTitleBrowserFragment;
import com.brametro.melon.tablet.fragment.MelonWebViewDialogFragment;
import com.brametro.melon.tablet.fragment.MelonWebViewFragment;
import com.brametro.melon.tablet.fragment.MyMusicBaseFragment;
import com.brametro.melon.tablet.fragment.NowPlayingFragment;
import com.brametro.melon.tablet.fragment.PlayingBarFragment;
import com.brametro.melon.tablet.popup.MelonPopupManager;
import com.brametro.melon.tablet.popup.MelonTextPopupDialog;
import com.brametro.melon.tablet.popup.SPDeviceRegister;
import com.brametro.melon.custom.MelonTextView;
import com.brametro.melon.tablet.utils.ReplaceFragmentManager;
import com.brametro.melon.task.MainTaskService;
import com.brametro.melon.task.MelonTask;
import com.brametro.melon.task.TaskService;
import com.brametro.melon.task.TaskServiceManager;
import com.brametro.melon.task.TaskState;
import com.brametro.melon.task.TaskStateListener;
import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.AppVersionInfo;
import com.brametro.melon.utils.HerbToastManager;
import com.brametro.melon.utils.HttpErrManager;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MelonSettingInfo;
import com.brametro.melon.utils.MelonWebView;
import com.brametro.melon.utils.MusicUtils;
import com.brametro.melon.utils.NetUtils;
import com.brametro.melon.utils.ScreenUtils;
import com.brametro.melon.utils.ViewUnbindHelper;
import com.brametro.melon.utils.downloader.DownloadInfo;
import com.brametro.melon.utils.downloader.DownloadUtils;

import java.util.ArrayList;
import java.util.List;

public class MelonBrowserActivity extends Activity implements MelonPopupDialogInterface, ActionBar.TabListener, TaskStateListener {
	/**
	 * Uses the runtime class's simple name, so a subclass would log under its own name.
	 */
	private final String TAG = getClass().getSimpleName();
	/**
	 * Number of tabs initMelonTabbar creates, so tab positions run from 0 to 6; replaceContent and
	 * changedOnlyTab compare positions against it.
	 */
	private final int MELON_TAB_MAX_COUNT = 7;// melon tabbar count
	/**
	 * Tag the web-view dialog is shown under, so a later show-up broadcast can find the same
	 * dialog to reload it or dismiss it.
	 */
	private final String WEBVIEW_DIALOG_TAG = "WebViewDialog";

	/**
	 * The three containers are looked up in onCreate and resized by initVariable_LANDSCAPE and
	 * initVariable_PORTRAIT, so they must be set before either of those runs.
	 */
	private LinearLayout mTitleAndContentLinearLayout;
	private LinearLayout mTitleLinearLayout;
	private FrameLayout mPlayingBottomFrameLayout;
	/**
	 * Declared in the layout; it reports the current tab index, supplies the
	 * ReplaceFragmentManager and is told of each tab change through notifyDataChanged.
	 */
	private MelonTitleBrowserFragment mMelonTitleBrowserFragment = null;
	/**
	 * Shown in landscape and hidden in portrait.
	 */
	private NowPlayingFragment mNowPlayingFragment = null;

	/**
	 * Tells onClickMelonDialogBt1 and onClickMelonDialogBt2 which popup they are answering; -1
	 * means none. Values used here are 5 (login prompt), 9 (network check), 10 (airplane mode),
	 * 1000 (multi-streaming control) and small values from web-view alerts. Both callbacks reset
	 * it to -1.
	 */
	private int mAlertPopupType = -1;
	/**
	 * The typekey extra of the last network-check alert ("melon" or "mobile"), read when that
	 * popup's first button is pressed.
	 */
	private String mNetworkErrorType;

	/**
	 * Stays null until a promotion response arrives, and while it is null onCreateOptionsMenu adds
	 * no banner item.
	 */
	private View mPromotionMenuView;
	/**
	 * Becomes true after the first content replacement and stays true.
	 */
	private boolean isTabInitOk;
	/**
	 * While true, the next move-tab broadcast is dropped and the flag is cleared. It is set right
	 * after this activity replaces content itself.
	 */
	private boolean ignoredTabChanged;
	/**
	 * While true, the next onTabSelected skips replaceContent and clears the flag. It is set in
	 * onPause and by changedOnlyTab before it selects a tab from code.
	 */
	private boolean ignoredReplace;

	// msgcode
	public final int UPDATE_DIALOG = 0;
	/**
	 * Ids passed to showDialog and removeDialog. onCreateDialog builds dialogs only for
	 * UPDATE_DIALOG, the two HTTP error ids and PROGRESS_DIALOG, and returns null for the others.
	 */
	public final int UPDATE_FAIL_DIALOG = 1;
	public final int EVENT_DIALOG = 2;
	public final int USE3G_DIALOG = 3;
	public final int HTTP_ERROR_1BT_DIALOG = 4;
	public final int HTTP_ERROR_2BT_DIALOG = 5;
	public final int MULTI_STREMING_CONTROL = 6;
	public final int PROGRESS_DIALOG = 6;
	// upgrade intent
	private Intent mUpgradeIntent;
	/**
	 * Holds the last HTTP error's type, message, code and action; the HTTP error dialogs read
	 * their message from here when they are built.
	 */
	private HttpErrManager mHttpErrManager = new HttpErrManager();
	/**
	 * The last buy-product popup, kept so that a new no-product notice can dismiss it before
	 * showing another.
	 */
	private MelonTextPopupDialog mMelonTextPopupDialog;
	/**
	 * True between onStart/onResume and onSaveInstanceState/onStop. Fragment popups and some
	 * notices are skipped while it is false, because committing a fragment transaction after state
	 * is saved throws IllegalStateException.
	 */
	private boolean mCanSaveInstanceState = false;

	/**
	 * Counterpart of onStop: it registers for task-state callbacks and sets up the action bar for
	 * tab navigation, with the home icon acting as up.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		mCanSaveInstanceState = true;

		// The Handler is created here on the main thread; removeServiceListener in onStop undoes
		// this registration.
		TaskServiceManager.getInstance().addServiceListener(MelonAppBase.getContext(), MainTaskService.class, this, new Handler());

		ActionBar actionbar = getActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionbar.setDisplayShowTitleEnabled(false);
		actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_main_tab));
	}

	/**
	 * The home/up icon goes back to tab 0 through selectMenuTabBar, which also reloads tab 0 when
	 * it is already selected.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			selectMenuTabBar(0);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// After a pause, the next onTabSelected leaves the current content in place and only
		// clears this flag.
		ignoredReplace = true;

		AppUtils.setIsAppForeground(false);
	}

	@Override
	protected void onResume() {
		super.onResume();

		AppUtils.setIsAppForeground(true);

		mCanSaveInstanceState = true;
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		return super.onCreatePanelMenu(featureId, menu);
	}

	/**
	 * Runs again after each invalidateOptionsMenu (from the promotion callback and from
	 * onConfigurationChanged), so the banner item appears once its view exists.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// the promotion banner (requestMainPromotion) in the tab bar
		if (mPromotionMenuView != null)
			menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "").setActionView(mPromotionMenuView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Exposes mCanSaveInstanceState: false after onSaveInstanceState or onStop, and true again
	 * after the next onStart or onResume.
	 */
	public boolean canSaveInstanceState() {
		return mCanSaveInstanceState;
	}

	/**
	 * Order matters here. The layout is inflated and the containers and fragments are looked up
	 * before orientation setup and tab creation use them. The receivers are registered before the
	 * upgrade and login tasks start, so any melonlogindialog or melonloginresult broadcast sent
	 * after that point is received.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		System.gc();
		super.onCreate(savedInstanceState);

		AppUtils.enableStrictMode();

		AppUtils.setDestroyed(false);

		setContentView(R.layout.a_melon_browser);

		// Once the playback service is bound, a broadcast tells any interested component that it
		// is available; disconnection does nothing.
		MusicUtils.bindToService(this, new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Intent i = new Intent("com.brametro.melon.intent.action.playservicebinded");
				sendBroadcast(i);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		});

		TaskServiceManager.getInstance().bindService(MelonAppBase.getContext(), MainTaskService.class);
		DownloadUtils.bindToService(this);

		boolean isConnected = NetUtils.isConnected(this);
		LogU.d(TAG, "NetUtils.isConnected() : " + isConnected);

		mTitleAndContentLinearLayout = (LinearLayout) findViewById(R.id.titleAndContentLinearLayout);
		mTitleLinearLayout = (LinearLayout) findViewById(R.id.titleLinearLayout);
		mPlayingBottomFrameLayout = (FrameLayout) findViewById(R.id.playingBottomLinearLayout);

		FragmentManager fragmentManager = getFragmentManager();

		// The fragments are declared in the layout, so they are fetched by id rather than created
		// here.
		if (mMelonTitleBrowserFragment == null)
			mMelonTitleBrowserFragment = (MelonTitleBrowserFragment) fragmentManager.findFragmentById(R.id.melon_title_browser);

		if (mNowPlayingFragment == null)
			mNowPlayingFragment = (NowPlayingFragment) fragmentManager.findFragmentById(R.id.nowplaying);

		// Width, height and density are only logged and play no part in the layout.
		final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		int targetDensity = getResources().getDisplayMetrics().densityDpi;

		LogU.d(TAG, "Display width : " + screenWidth);
		LogU.d(TAG, "Display height : " + screenHeight);
		LogU.d(TAG, "Display density : " + targetDensity);

		// An orientation that is neither portrait nor landscape matches no branch and keeps the
		// layout as inflated.
		int orientation = getResources().getConfiguration().orientation;

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			LogU.d(TAG, "Display screen mode : ORIENTATION_PORTRAIT");

			initVariable_PORTRAIT();
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LogU.d(TAG, "Display screen mode : ORIENTATION_LANDSCAPE");

			initVariable_LANDSCAPE();
		}

		// The first addTab makes the action bar select tab 0, which calls onTabSelected and so
		// runs replaceContent for position 0.
		initMelonTabbar();

		IntentFilter tabChangefilter = new IntentFilter();
		tabChangefilter.addAction("com.brametro.melon.intent.action.melontabchangeaction");
		AppUtils.registerAppReceiver(this, mTabChangeManager, tabChangefilter);

		IntentFilter filter = new IntentFilter();
		filter.addAction("melonlogindialog");
		filter.addAction("melonloginresult");

		AppUtils.registerAppReceiver(this, mLoginManager, filter);

		IntentFilter httpfilter = new IntentFilter();
		httpfilter.addAction("com.brametro.melon.intent.action.melonhttperrordialog");
		// SP 듣기 Alert
		httpfilter.addAction("com.brametro.melon.intent.action.playservice.streaming_sp_listen_notice");

		httpfilter.addAction("com.brametro.melon.intent.action.playservice.streaming_no_play_multipoc_notice");
		httpfilter.addAction("com.brametro.melon.multi_streaming_control");
		httpfilter.addAction("com.brametro.melon.intent.action.playservice.streaming_no_product_notice");
		httpfilter.addAction("com.brametro.melon.action.confirm.popup");
		AppUtils.registerAppReceiver(this, mhttpErrorManager, httpfilter);

		IntentFilter progressdlgfilter = new IntentFilter();
		progressdlgfilter.addAction("com.brametro.melon.intent.action.melonprogressdialog");
		AppUtils.registerAppReceiver(this, mProgressDialogManager, progressdlgfilter);

		IntentFilter melonWebViewPopup = new IntentFilter();
		melonWebViewPopup.addAction("com.brametro.melon.MELON_WEB_VIEW_ALERT_DIALOG.action");
		AppUtils.registerAppReceiver(this, mAlertDialogBroadcastReceiver, melonWebViewPopup);

		IntentFilter webviewFilter = new IntentFilter();
		webviewFilter.addAction("com.brametro.melon.MELON_WEBVIEW_SHOW_UP_STARTED_DELAY");
		webviewFilter.addAction("com.brametro.melon.MELON_WEBVIEW_SHOW_UP_STARTED");
		AppUtils.registerAppReceiver(this, mMelonWebBroadCastReceiver, webviewFilter);

		IntentFilter requestCommandFilter = new IntentFilter();
		requestCommandFilter.addAction("com.brametro.melon.movetab.action");
		AppUtils.registerAppReceiver(this, mRequestCommandBroadCastReceiver, requestCommandFilter);

		IntentFilter networkChangefilter = new IntentFilter();
		networkChangefilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered directly with the platform rather than through AppUtils; onDestroy
		// unregisters it together with the others.
		registerReceiver(mNetworkChangeReceiver, networkChangefilter);

		// 버전 체크
		new TaskMelOnUpgrade().start();

		// 자동로그인
		new TaskMelOnLogin().start();

		// The launch intent is handled only after everything above is in place; later intents
		// arrive through onNewIntent.
		handleIntent(getIntent());

		// AIRPLANE_MODE_ON reads 1 when airplane mode is on, and a missing setting defaults to 0,
		// meaning off. Type 10 makes the popup's first button open wireless settings, and no popup
		// is attempted while a network-check popup is already visible.
		int airplaneMode = Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
		boolean isAirPlaneMode = (airplaneMode == 1);

		if (isAirPlaneMode) {
			boolean isOk = isNetworkCheckingPopup();

			if (!isOk) {
				mAlertPopupType = 10;
				showPopupDialog(MelonBrowserActivity.this, getFragmentManager(), "AirPlaneAlert", 2, 1,
						R.string.alert_dlg_title_info, 0, R.drawable.text_ok_nor, R.drawable.text_cancel_nor, false, getString(R.string.alert_dlg_body_airplane));
			}
		}
	}

	/**
	 * A null intent is only logged; any other intent goes through the same dispatch as the launch
	 * intent.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		LogU.d(TAG, "onNewIntent()");

		if (intent == null) {
			LogU.d(TAG, "Intent is null");
		} else {
			handleIntent(intent);
		}
	}

	/**
	 * A melonapp URI, matched without regard to case, goes to MelOn.matchUri: match 5 schedules a
	 * download and match 9 schedules playback, both through the login manager, and any other match
	 * is only logged. Without a URI the scheme is empty, so the intent action decides instead:
	 * start-streaming schedules playback and download opens the download manager tab.
	 */
	private void handleIntent(Intent intent) {
		Uri uri = intent.getData();
		String scheme = (uri != null) ? uri.getScheme() : "";
		if ("melonapp".equalsIgnoreCase(scheme)) {
			int matchResult = MelOn.matchUri(uri);
			LogU.i(TAG, "URI match result: " + matchResult);
			switch (matchResult) {
			case 5:
				MelOnLoginManager.getInstace().scheduleDownload(DownloadInfo.fromUri(uri));
				break;

			case 9:
				MelOnLoginManager.getInstace().schedulePlay(StreamingPlayInfo.fromUri(uri));
				break;

			default:
				LogU.d(TAG, "not a melonapp uri: " + uri);
				break;
			}
		} else {
			String action = null;
			if (intent != null)
				action = intent.getAction();
			if ("com.brametro.melon.MELON_START_STREAMING_ACTION".equals(action)) {
				MelOnLoginManager.getInstace().schedulePlay(StreamingPlayInfo.fromIntent(intent));

			} else if ("com.brametro.melon.MELON_DOWNLOAD".equals(action)) {
				goDownloadPage();
			}
		}
	}

	/**
	 * Runs 500 ms later on a Handler tied to the calling thread's looper. ignoredTabChanged is
	 * cleared first so the move-tab receiver does not drop the request, and that receiver maps
	 * mymusic/downloadmanager to tab 1, sub-menu 4.
	 */
	private void goDownloadPage() {
		// 다운로드 관리 탭으로 이동 요청을 잠시 후에 보냄
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent downloadTabIntent = new Intent("com.brametro.melon.movetab.action");

				downloadTabIntent.putExtra("param1", "mymusic");
				downloadTabIntent.putExtra("param2", "downloadmanager");

				ignoredTabChanged = false;
				sendBroadcast(downloadTabIntent);
			}
		}, 500);
	}

	/**
	 * A null message falls back to the retry-after-login string. The first button selects tab 6,
	 * and onTabSelected turns that into a content replacement.
	 */
	private void showLoginPopup(String messgae) {
		if (!isFinishing())
			MelonPopupManager.showConfirmPopup(MelonBrowserActivity.this, getString(R.string.alert_dlg_title_info), messgae == null ? getString(R.string.retry_after_login)
					: messgae, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON1) {
						getActionBar().setSelectedNavigationItem(6);
					}
				}
			});
	}

	/**
	 * Request code 0 goes to the Facebook manager's authorize callback; every other code gets the
	 * default handling.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogU.d(TAG, "onActivityResult");
		switch (requestCode) {
		case 0:
			FacebookManager.getInstance().authorizeCallback(requestCode, resultCode, data);
			break;

		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * Fetches the promotion list and turns its first entry into a tab-bar banner showing the
	 * entry's message. Clicking the banner opens linkUrl in an external viewer for link type "OA",
	 * or in the content web view through a show-up broadcast with web_mode 0 for "IA". Errors and
	 * cancellation are only logged. The method runs on each login-result broadcast.
	 */
	private void requestMainPromotion() {
		LogU.d(TAG, "requestMainPromotion()");

		try {
			MelonPromotionReq req = new MelonPromotionReq(this, new MelonHTTPAsyncCallback() {
				@Override
				public void receiveHttpResponse(ProtocolBaseItem res) {
					LogU.d(TAG, "MelonPromotionReq receiveHttpResponse");
					if (res instanceof MelonPromotionRes) {
						final MelonPromotionRes fullRes = (MelonPromotionRes) res;
						ArrayList<MelonPromotionRes.PROMOLIST> promotion = fullRes.getPromoList();

						if (promotion == null || promotion == null || promotion.size() <= 0) {
							LogU.e(TAG, "ArrayList<MelonMainPROMO> Object is Null OR size 0!");
							return;
						}

						// Only the first entry is used; any others are ignored.
						MelonPromotionRes.PROMOLIST melonMainPrmo = promotion.get(0);

						if (melonMainPrmo != null) {
							String message = melonMainPrmo.getMessage();
							final String linkUrl = melonMainPrmo.getLinkurl();
							final String linkType = melonMainPrmo.getLinktype();
							LogU.d(TAG, "-message : " + message);
							LogU.d(TAG, "-linkUrl : " + linkUrl);
							LogU.d(TAG, "-linkType : " + linkType);

							mPromotionMenuView = getPromotionMenuView(message);

							mPromotionMenuView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									LogU.d(TAG, "Promotion onClick!");

									// The click does nothing when the network check fails or the
									// entry has no link URL.
									boolean isOk = NetUtils.showNetworkPopupOrToast(getApplicationContext(), false);

									if (!isOk || linkUrl == null)
										return;

									if (linkType.equals("OA")) {
										Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
									} else if (linkType.equals("IA")) {
										Intent intent = new Intent();
										intent.setAction("com.brametro.melon.MELON_WEBVIEW_SHOW_UP_STARTED");
										intent.putExtra("web_mode", 0);
										intent.putExtra("url", linkUrl);
										sendBroadcast(intent);
									}

								}
							});

							// Rebuilding the options menu makes onCreateOptionsMenu attach the new
							// banner view.
							invalidateOptionsMenu();
						}
					}
				}

				@Override
				public void exceptionHttpResponse(MelonException e) {
					LogU.e(TAG, "MelonPromotionReq receiveHttpResponse : " + e.getMessage());
				}

				@Override
				public void cancelHttpResponse() {
					LogU.d(TAG, "MelonPromotionReq receiveHttpResponse");

				}
			});
			// Any exception while building or queuing the request is logged and swallowed, and the
			// banner is left as it was.
			MelonProtocol.request(req);
		} catch (Exception e) {
			LogU.e(TAG, e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * From here until the next onStart or onResume, popups guarded by mCanSaveInstanceState are
	 * skipped.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		mCanSaveInstanceState = false;
	}

	/**
	 * The platform calls this instead of recreating the activity for configuration changes the
	 * activity declares it handles. The layout is adjusted in place, and the menu is rebuilt so
	 * the banner is added again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			LogU.d(TAG, "onConfigurationChanged ORIENTATION_PORTRAIT");
			initVariable_PORTRAIT();
			break;

		case Configuration.ORIENTATION_LANDSCAPE:
			LogU.d(TAG, "onConfigurationChanged ORIENTATION_LANDSCAPE");
			initVariable_LANDSCAPE();
			break;
		}

		invalidateOptionsMenu();
	}

	/**
	 * Landscape puts the title bar beside the content (horizontal row, fixed width, full height),
	 * gives the playing bar its landscape height and shows the now-playing fragment.
	 */
	private void initVariable_LANDSCAPE() {
		mTitleAndContentLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

		// 타이틀바 크기 조정
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.melon_title_width),
				LinearLayout.LayoutParams.MATCH_PARENT);
		mTitleLinearLayout.setLayoutParams(titleParams);
		// 타이틀바 background change
		mTitleLinearLayout.setBackgroundResource(R.drawable.bg_left_side);

		// 하단 재생바 크기 조정
		FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(
				R.dimen.melon_playing_bar_land_height), Gravity.BOTTOM);
		mPlayingBottomFrameLayout.setLayoutParams(bottomParams);

		// The show is posted to the message queue rather than committed directly. If the activity
		// is finishing by then, or the fragment was not found, nothing happens.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing() && mNowPlayingFragment != null) {
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.show(mNowPlayingFragment);
					ft.commit();
				}
			}
		});
	}

	/**
	 * Portrait stacks the title bar above the content with a fixed height, gives the playing bar
	 * its portrait height and hides the now-playing fragment in the same posted way.
	 */
	private void initVariable_PORTRAIT() {
		mTitleAndContentLinearLayout.setOrientation(LinearLayout.VERTICAL);

		// 타이틀바 크기 조정
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(
				R.dimen.melon_title_height));
		mTitleLinearLayout.setLayoutParams(titleParams);
		// 타이틀바 background change
		mTitleLinearLayout.setBackgroundResource(R.drawable.bg_2depth_800_h);

		// 하단 재생바 크기 조정
		FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(
				R.dimen.melon_playing_bar_port_height), Gravity.BOTTOM);
		mPlayingBottomFrameLayout.setLayoutParams(bottomParams);

		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing() && mNowPlayingFragment != null) {
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.hide(mNowPlayingFragment);
					ft.commit();
				}
			}
		});
	}

	/**
	 * Creates icon-only tabs in index order, so tab position i shows MelonTabDirectory's image for
	 * i, and each tab reports back to this activity.
	 */
	private void initMelonTabbar() {
		LogU.d(TAG, "initMelonTabbar()");
		ActionBar actionbar = getActionBar();

		for (int tabIndex = 0; tabIndex < MELON_TAB_MAX_COUNT; tabIndex++) {
			ActionBar.Tab tab = actionbar.newTab();
			tab.setIcon(MelonTabDirectory.getTabResourceImage(tabIndex));
			tab.setTabListener(this);
			actionbar.addTab(tab);
		}
	}

	/**
	 * Tapping the current tab again always reloads its content; ignoredReplace is not consulted
	 * here.
	 */
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		LogU.d(TAG, "onTabReselected()");

		int position = tab.getPosition();
		int prePosition = mMelonTitleBrowserFragment.getCurrentTabBarIndex();

		LogU.d(TAG, "-position : " + position);
		LogU.d(TAG, "-prePosition : " + prePosition);

		ignoredTabChanged = false;
		replaceContent(position, prePosition);
	}

	/**
	 * prePosition is the title fragment's tab index before this change; both values are passed on
	 * to replaceContent.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		LogU.d(TAG, "onTabSelected()");
		int position = tab.getPosition();
		int prePosition = mMelonTitleBrowserFragment.getCurrentTabBarIndex();
		LogU.d(TAG, "-position : " + position);
		LogU.d(TAG, "-prePosition : " + prePosition);
		LogU.d(TAG, "-ignoredReplace : " + ignoredReplace);

		ignoredTabChanged = false;
		// When ignoredReplace was set (after onPause or by changedOnlyTab), only the flag is used
		// up. For example, changedOnlyTab(3, 2) selects tab 3 with no reload and then sets
		// sub-menu 2. The search field loses focus in either case.
		if (!ignoredReplace)
			replaceContent(position, prePosition);
		ignoredReplace = false;

		mMelonTitleBrowserFragment.dontFocusEditText();
	}

	/**
	 * Clearing the flag here means a user tab switch also re-enables move-tab broadcasts;
	 * replaceContent sets the flag again if it replaces content.
	 */
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		ignoredTabChanged = false;
		LogU.d(TAG, "onTabUnselected()");
	}

	/**
	 * Loads the content for a tab position through the title fragment's ReplaceFragmentManager,
	 * notifying the title fragment first.
	 */
	private void replaceContent(int position, int prePosition) {
		if (position == prePosition || position != prePosition || prePosition >= MELON_TAB_MAX_COUNT || !isTabInitOk || isContentSearchPage()) {
			// Tab 4 needs login status 1; without it the login prompt opens, and its first button
			// jumps to tab 6. The content replacement below still runs.
			if (position == 4 && AppUtils.getLoginStatus() != 1) {
				if (!isFinishing())
					mAlertPopupType = 5;

				showPopupDialog(
						this,
						getFragmentManager(),
						"LogingPopup",
						2,
						4,
						R.string.alert_dlg_title_info,
						0,
						R.drawable.text_ok_nor,
						R.drawable.text_cancel_nor,
						false,
						getString(R.string.retry_after_login));
			}

			ReplaceFragmentManager fm = mMelonTitleBrowserFragment.getReplaceFragmentManager();

			mMelonTitleBrowserFragment.notifyDataChanged(position);

			LogU.d(TAG, "replace!");

			// Tab 1 opens at sub-index 2 with no network check. Every other tab runs the network
			// popup-or-toast check and opens at sub-index 0; for example, tab 3 leads to
			// fm.replace(this, 3, 0).
			if (position == 1) {
				fm.replace(this, position, 2);
			} else {
				NetUtils.showNetworkPopupOrToast(this, false);
				fm.replace(this, position, 0);
			}
			// ignoredTabChanged makes the move-tab receiver drop the next request after this
			// replacement.
			isTabInitOk = true;
			ignoredTabChanged = true;
		}
	}

	/**
	 * True only when the content area holds a MelonWebViewFragment whose current URL contains the
	 * search-list address with its q= query. Callers use it to force a reload of the current tab.
	 */
	private boolean isContentSearchPage() {
		boolean isSearchPage = false;

		Fragment targetFragment = getFragmentManager().findFragmentById(R.id.fragment_contents);
		if (targetFragment != null && targetFragment instanceof MelonWebViewFragment) {
			MelonWebViewFragment contentWebViewFragment = (MelonWebViewFragment) targetFragment;
			if (contentWebViewFragment != null) {
				MelonWebView webView = contentWebViewFragment.getWebView();
				if (webView != null) {
					String url = webView.getUrl();
					if (url != null && url.contains("http://t.music.example/cds/search/androidtab/searchsong_list.htm?q="))
						isSearchPage = true;
				}
			}
		}

		return isSearchPage;
	}

	/**
	 * True only when a MelonPopupDialogFragment tagged NetworkCheckingPopup exists and is visible.
	 * Callers use it to avoid opening a second network popup.
	 */
	private boolean isNetworkCheckingPopup() {
		boolean isOk = false;
		Fragment prev = getFragmentManager().findFragmentByTag("NetworkCheckingPopup");

		if (prev != null && prev instanceof MelonPopupDialogFragment) {
			MelonPopupDialogFragment f = (MelonPopupDialogFragment) prev;
			if (f.isVisible())
				isOk = true;
		}

		return isOk;
	}

	/**
	 * Switches tabs from code, for the home button and the tab-change broadcast.
	 */
	private void selectMenuTabBar(int tabId) {
		LogU.d(TAG, "selectMenuTabBar()");
		int currentPosition = mMelonTitleBrowserFragment.getCurrentTabBarIndex();
		LogU.d(TAG, "-tabId : " + tabId);
		LogU.d(TAG, "-currentPosition : " + currentPosition);

		ReplaceFragmentManager fm = mMelonTitleBrowserFragment.getReplaceFragmentManager();

		// For the tab already shown, content reloads only for tab 0 or while the search page is
		// open; otherwise nothing happens.
		if (currentPosition == tabId) {
			if (tabId == 0) {
				LogU.e(TAG, "Same TAB MelonTabDirectory.MELON home button!");
				mMelonTitleBrowserFragment.notifyDataChanged(tabId);

				fm.replace(this, tabId, 0);
			} else if (isContentSearchPage()) {
				LogU.e(TAG, "Same TAB But Content page is search page!!");
				mMelonTitleBrowserFragment.notifyDataChanged(tabId);

				fm.replace(this, tabId, 0);
			}
		} else {
			// Selecting the tab also fires onTabSelected. The replacement here then loads
			// sub-index 0, and ignoredTabChanged drops the next move-tab request.
			ActionBar actionbar = getActionBar();
			actionbar.setSelectedNavigationItem(tabId);

			mMelonTitleBrowserFragment.notifyDataChanged(tabId);

			fm.replace(this, tabId, 0);

			ignoredTabChanged = true;
		}
	}

	/**
	 * Maps a move-tab request to a tab position and sub-menu index, with param1 naming the section
	 * and param2 the page. For example, magazine/live goes to tab 3, sub-menu 6. Names that are
	 * not listed do nothing, and a missing param throws inside the try and is only logged.
	 */
	private BroadcastReceiver mRequestCommandBroadCastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogU.d(TAG, "ChangeTabAndTitleBroadCastReceiver onReceive()");
			String action = intent.getAction();
			LogU.d(TAG, "-action : " + action);

			if (action.equals("com.brametro.melon.movetab.action")) {
				String param1 = intent.getStringExtra("param1");
				String param2 = intent.getStringExtra("param2");

				LogU.d(TAG, "-param1 : " + param1);
				LogU.d(TAG, "-param2 : " + param2);

				// A request that arrives right after this activity replaced content is dropped
				// once.
				if (ignoredTabChanged) {
					LogU.e(TAG, "ignoredTabChanged");
					ignoredTabChanged = false;
					return;
				}

				try {
					if (param1.equals("melon")) {
						if (param2.equals("home")) {
							changedOnlyTab(0, 0);
						} else if (param2.equals("chart")) {
							changedOnlyTab(0, 1);
						} else if (param2.equals("new")) {
							changedOnlyTab(0, 2);
						} else if (param2.equals("genre")) {
							changedOnlyTab(0, 3);
						}
					} else if (param1.equals("mymusic")) {
						if (param2.equals("storemusic")) {
							changedOnlyTab(1, 2);
						} else if (param2.equals("downloadmanager")) {
							changedOnlyTab(1, 4);
							// changedOnlyTab only moves the tab and sub-menu, so the download
							// manager page is loaded explicitly as tab 1, page 4, and the next
							// move-tab request is then dropped.
							ReplaceFragmentManager fm = mMelonTitleBrowserFragment.getReplaceFragmentManager();
							fm.replace(MelonBrowserActivity.this, 1, 4);
							ignoredTabChanged = true;
						}
					} else if (param1.equals("musicvideo")) {
						if (param2.equals("new")) {
							changedOnlyTab(2, 0);
						} else if (param2.equals("chart")) {
							changedOnlyTab(2, 1);
						} else if (param2.equals("genre")) {
							changedOnlyTab(2, 2);
						}
					} else if (param1.equals("magazine")) {
						if (param2.equals("all")) {
							changedOnlyTab(3, 0);
						} else if (param2.equals("star")) {
							changedOnlyTab(3, 1);
						} else if (param2.equals("story")) {
							changedOnlyTab(3, 2);
						} else if (param2.equals("viewnview")) {
							changedOnlyTab(3, 3);
						} else if (param2.equals("chart")) {
							changedOnlyTab(3, 4);
						} else if (param2.equals("issue")) {
							changedOnlyTab(3, 5);
						} else if (param2.equals("live")) {
							changedOnlyTab(3, 6);
						} else if (param2.equals("blogger")) {
							changedOnlyTab(3, 7);
						} else if (param2.equals("catoon")) {
							changedOnlyTab(3, 8);
						} else if (param2.equals("special")) {
							changedOnlyTab(3, 9);
						}
					} else if (param1.equals("mypage")) {
						if (param2.equals("useinfo")) {
							changedOnlyTab(4, 0);
						} else if (param2.equals("coupon")) {
							changedOnlyTab(4, 1);
						} else if (param2.equals("download")) {
							changedOnlyTab(4, 2);
						}
					} else if (param1.equals("meloninfo")) {
						if (param2.equals("useinfo")) {
							changedOnlyTab(6, 1);
						} else if (param2.equals("inquery")) {
							changedOnlyTab(6, 2);
						}
					}
				} catch (Exception e) {
					LogU.e(TAG, e.toString());
				}
			}
		}

		// Moves the tab selection and the title sub-menu without reloading content. ignoredReplace
		// makes the resulting onTabSelected skip replaceContent.
		private void changedOnlyTab(int position, int secondMenuId) {
			int prePosition = mMelonTitleBrowserFragment.getCurrentTabBarIndex();

			// When the position is already current, no tab change happens and onTabSelected does
			// not run, so only setSelection below takes effect.
			if (prePosition != position && position <= MELON_TAB_MAX_COUNT) {
				ActionBar actionbar = getActionBar();
				ignoredReplace = true;
				actionbar.setSelectedNavigationItem(position);
				mMelonTitleBrowserFragment.notifyDataChanged(position);
			}

			mMelonTitleBrowserFragment.setSelection(secondMenuId);
		}
	};

	/**
	 * Selects the tab given in the tabtype extra through selectMenuTabBar; when the extra is
	 * missing, -1 is used.
	 */
	private BroadcastReceiver mTabChangeManager = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intnet) {
			LogU.v(TAG, "TabChangeManager BroadcastReceiver");
			String action = intnet.getAction();
			LogU.v(TAG, "-action : " + action);

			if (action.equals("com.brametro.melon.intent.action.melontabchangeaction")) {
				int tabId = intnet.getIntExtra("com.brametro.melon.intent.extra.tabtype", -1);
				LogU.v(TAG, "-tabId : " + tabId);

				// 선택된 탭바 표시
				selectMenuTabBar(tabId);
			}
		}
	};

	/**
	 * Counterpart of onStart: task-state callbacks stop and guarded popups are blocked.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		mCanSaveInstanceState = false;
		
		TaskServiceManager.getInstance().removeServiceListener(MelonAppBase.getContext(), MainTaskService.class, this);
	}

	/**
	 * A service-died broadcast goes out first, but only when nothing is playing. Then the services
	 * are unbound and each receiver registered in onCreate is unregistered. Registration and
	 * unregistration must stay paired, because unregistering a receiver that was never registered
	 * throws IllegalArgumentException.
	 */
	@Override
	protected void onDestroy() {
		if (!MusicUtils.isPlaying()) {
			Intent i = new Intent("com.brametro.melon.intent.action.melon_service_died");
			sendBroadcast(i);
		}

		AppUtils.setDestroyed(true);

		MusicUtils.unbindFromService(this);
		DownloadUtils.unbindFromService(this);

		TaskServiceManager.getInstance().unbindService(MelonAppBase.getContext(), MainTaskService.class);

		unregisterReceiver(mLoginManager);
		unregisterReceiver(mTabChangeManager);
		unregisterReceiver(mhttpErrorManager);
		unregisterReceiver(mProgressDialogManager);
		unregisterReceiver(mAlertDialogBroadcastReceiver);
		unregisterReceiver(mMelonWebBroadCastReceiver);
		unregisterReceiver(mRequestCommandBroadCastReceiver);
		unregisterReceiver(mNetworkChangeReceiver);

		MusicUtils.unbindFromService(this);

		// View references under the main layout root are released last, after all listeners are
		// gone.
		ViewUnbindHelper.unbindReferences(this, R.id.melon_browser_main);

		System.gc();
		super.onDestroy();
	}

	/**
	 * Back first goes to the content fragment. A web view fragment steps back in its history and a
	 * my-music fragment handles it itself; if neither consumes it, the default handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogU.d(TAG, "onKeyDown call");

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogU.d(TAG, "onKeyDown keyCode : KeyEvent.KEYCODE_BACK");
			FragmentManager fragmentManager = getFragmentManager();
			Fragment targetFragment = fragmentManager.findFragmentById(R.id.fragment_contents);

			if (targetFragment instanceof MelonWebViewFragment) {
				MelonWebViewFragment wvfrag = (MelonWebViewFragment) targetFragment;
				boolean result = wvfrag.goBackWebView();
				if (result)
					return true;
			}

			if (targetFragment instanceof MyMusicBaseFragment) {
				MyMusicBaseFragment wvfrag = (MyMusicBaseFragment) targetFragment;
				boolean result = wvfrag.goBackKey();
				if (result)
					return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// Volume keys adjust the playing bar by one step up or down and are consumed. Without
			// a PlayingBarFragment they fall through to the default handling.
			LogU.d(TAG, "onKeyDown keyCode : KEYCODE_VOLUME_UP");
			FragmentManager fragmentManager = getFragmentManager();
			Fragment targetFragment = fragmentManager.findFragmentById(R.id.playing);
			if (targetFragment instanceof PlayingBarFragment) {
				PlayingBarFragment playBarFragment = (PlayingBarFragment) targetFragment;
				playBarFragment.updateCurVolume(1);
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			LogU.d(TAG, "onKeyDown keyCode : KEYCODE_VOLUME_DOWN");
			FragmentManager fragmentManager = getFragmentManager();
			Fragment targetFragment = fragmentManager.findFragmentById(R.id.playing);
			if (targetFragment instanceof PlayingBarFragment) {
				PlayingBarFragment playBarFragment = (PlayingBarFragment) targetFragment;
				playBarFragment.updateCurVolume(-1);
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	private boolean isNetConnect() {
		return NetUtils.isConnected(getApplicationContext());
	}

	/**
	 * The main page address. When offline, a show-up request for exactly this address loads the
	 * bundled local page instead.
	 */
	private String getMainUrl() {
		return "http://t.music.example/cds/main/androidtab/main_list.htm";
	}

	/**
	 * Inflated without a parent, so the view has no layout params until the action bar hosts it as
	 * the menu item's action view.
	 */
	private View getPromotionMenuView(String title) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View promotionView = inflater.inflate(R.layout.tabbar_promotion_layout, null);
		MelonTextView textView = (MelonTextView) promotionView.findViewById(R.id.promotion_title);
		textView.setText(title);
		return promotionView;
	}

	/**
	 * Re-sends a delayed show-up intent with its action switched to MELON_WEBVIEW_SHOW_UP_STARTED,
	 * so the web receiver treats it as an immediate request with the same extras.
	 */
	Handler mDelayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			((Intent) msg.obj).setAction("com.brametro.melon.MELON_WEBVIEW_SHOW_UP_STARTED");
			MelonBrowserActivity.this.sendBroadcast(((Intent) msg.obj));
		}
	};

	/**
	 * Loads a URL into the content area (web_mode 0) or into a web-view dialog (web_mode 1). Other
	 * modes load nothing.
	 */
	private BroadcastReceiver mMelonWebBroadCastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogU.d(TAG, "MelonWebViewBroadCastReceiver onReceive()");
			String action = intent.getAction();
			LogU.d(TAG, "-action : " + action);

			// The delay action is turned into the normal action 1000 ms later through
			// mDelayHandler.
			if (action.equals("com.brametro.melon.MELON_WEBVIEW_SHOW_UP_STARTED_DELAY")) {
				Message msg = mDelayHandler.obtainMessage(1);
				msg.obj = intent;
				mDelayHandler.sendMessageDelayed(msg, 1000);
			} else if (!action.equals("com.brametro.melon.MELON_WEBVIEW_SHOW_UP_STARTED")) {
				LogU.e(TAG, "MelonWebViewBroadCastReceiver Action don't match!");
			} else {
				int mode = intent.getIntExtra("web_mode", -1);
				String url = intent.getStringExtra("url");
				boolean bUseHistory = intent.getBooleanExtra("usehistory", true);

				String screenMode = intent.getStringExtra("key_sizemode");
				LogU.d(TAG, "-mode : " + mode);
				LogU.d(TAG, "-url : " + url);
				LogU.d(TAG, "-screenMode : " + screenMode);

				// key_sizemode sets the dialog box size: "large" (also the default) is 670x670
				// with background touches blocked, and "small" is 550x510 with them allowed.
				if (screenMode == null)
					screenMode = "large";

				boolean isBackGroundTouchable = false;
				int width = -1;
				int height = -1;
				if (screenMode.equals("large")) {
					isBackGroundTouchable = false;
					width = 670;
					height = 670;
				} else if (screenMode.equals("small")) {
					isBackGroundTouchable = true;
					width = 550;
					height = 510;
				}

				// Both dimensions are converted by ScreenUtils before they reach the dialog;
				// content-area loads ignore them.
				width = ScreenUtils.convertPixel(width, getApplicationContext());
				height = ScreenUtils.convertPixel(height, getApplicationContext());

				// When offline, only the main page is swapped for the bundled main_local.html; any
				// other URL is loaded as given and the case is only logged.
				if (!isNetConnect()) {
					String url2 = getMainUrl();
					if (url2.equals(url)) {
						url = "file:///android_asset/main_local.html";
					} else {
						LogU.d(TAG, "onPageStarted requestNotConnectNetworkPopup");
					}
				}

				Bundle bundle = new Bundle();
				bundle.putString("url", url);

				switch (mode) {
				case 0:
					LogU.d(TAG, "-MELON_WEBPAGE_LOAD_ON_FRAGMENT");
					FragmentManager fragmentManager = getFragmentManager();
					Fragment targetFragment = fragmentManager.findFragmentById(R.id.fragment_contents);

					// An existing content web view is reused: a load in progress is stopped, the
					// history is cleared and the URL is loaded, so usehistory is not applied in
					// this case.
					if (targetFragment != null && targetFragment instanceof MelonWebViewFragment) {
						LogU.d(TAG, "-MelonWebViewFragment WebView just reload");
						MelonWebViewFragment contentWebViewFragment = (MelonWebViewFragment) targetFragment;
						MelonWebView webView = contentWebViewFragment.getWebView();

						if (webView.isMelonWebViewProgress()) {
							webView.stopLoading();
						}

						// 탭 변경 시 history clear 처리함.
						webView.clearHistory();
						webView.loadUrl(url);
					} else {
						LogU.d(TAG, "-MelonWebViewFragment creat and replace.");
						MelonWebViewFragment succfrag = new MelonWebViewFragment();
						// A new fragment gets the url and usehistory arguments. If the commit
						// throws IllegalStateException after state is saved, the exception is
						// logged and nothing is shown.
						bundle.putBoolean("usehistory", bUseHistory);
						succfrag.setArguments(bundle);
						FragmentTransaction ft = fragmentManager.beginTransaction();
						try {
							ft.replace(R.id.fragment_contents, succfrag);
							ignoredTabChanged = true;
							ft.commit();
						} catch (IllegalStateException e) {
							LogU.e(TAG, e.toString());
						}
					}

					break;

				case 1:
					LogU.d(TAG, "-MELON_WEBPAGE_LOAD_ON_DIALOG");
					// dialog 생성

					if (url == null || url.equals("")) {
						LogU.d(TAG, "-Dialog dismiss");

						// An empty or missing URL in dialog mode closes a visible web dialog and
						// then broadcasts the title-browser action.
						try {
							FragmentManager fm = getFragmentManager();
							Fragment fragment = fm.findFragmentByTag(WEBVIEW_DIALOG_TAG);
							if (fragment != null && fragment.isVisible() && fragment instanceof MelonWebViewDialogFragment) {
								MelonWebViewDialogFragment webDialogFragment = (MelonWebViewDialogFragment) fragment;
								webDialogFragment.dismiss();
							}

							Intent titleIntent = new Intent("com.brametro.melon.title.browser.action");
							sendBroadcast(titleIntent);
						} catch (Exception e) {
							LogU.e(TAG, e.toString());
						}
					} else {
						LogU.d(TAG, "-Dialog show");
						boolean bFindWebDialog = false;

						try {
							FragmentManager fm = getFragmentManager();
							Fragment fragment = fm.findFragmentByTag(WEBVIEW_DIALOG_TAG);

							// A visible dialog loads the new URL in place. A dialog that exists
							// but is not visible is dismissed, and a new one is created below.
							if (fragment != null) {
								if (fragment.isVisible() && fragment instanceof MelonWebViewDialogFragment) {
									bFindWebDialog = true;
									MelonWebViewDialogFragment webDialogFragment = (MelonWebViewDialogFragment) fragment;
									MelonWebView webView = webDialogFragment.getWebView();
									webView.loadUrl(url);
								} else {
									bFindWebDialog = false;
									MelonWebViewDialogFragment webDialogFragment = (MelonWebViewDialogFragment) fragment;
									webDialogFragment.dismiss();
								}
							}
						} catch (IllegalStateException e) {
							LogU.e(TAG, e.toString());
						}

						// Created with the computed size and touch setting and shown under
						// WEBVIEW_DIALOG_TAG, so the next request finds it.
						if (!bFindWebDialog) {
							try {
								MelonWebViewDialogFragment webviewdialog = MelonWebViewDialogFragment.getInstance(url, width, height, isBackGroundTouchable);
								webviewdialog.setUseHistory(bUseHistory);
								webviewdialog.show(getFragmentManager(), WEBVIEW_DIALOG_TAG);
							} catch (IllegalStateException e) {
								LogU.e(TAG, e.toString());
							}
						}
					}
					break;
				}
			}
		}
	};

	/**
	 * The managed-dialog factory behind showDialog. Because the dialog buttons call removeDialog,
	 * each HTTP error dialog is rebuilt and picks up mHttpErrManager's current message. Ids
	 * without a case, and any exception while building, produce null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		LayoutInflater factory = LayoutInflater.from(this);

		try {
			switch (id) {
			case UPDATE_DIALOG: {
				View view;

				view = factory.inflate(R.layout.alert_upgrade, null);
				dialog = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.alert_upgrade)).setView(view).create();

				final AppVersionInfo mUpgradeInfo = MelonSettingInfo.getAppVersionInfo();

				// 메세지 출력
				if (mUpgradeInfo != null) {
					// An empty message keeps the layout's default notice text.
					if (!mUpgradeInfo.message.equals("")) {
						TextView notice = (TextView) view.findViewById(R.id.notice);
						notice.setText(mUpgradeInfo.message);
					}
				}

				// For phone type 0, the store buttons are offered only when isCTSCert is true or
				// the com.android.vending package is installed; for any other phone type they are
				// always offered.
				boolean upgradeInmarket = false;
				if (AppUtils.getPhoneType() == 0) {
					boolean ctscert = AppUtils.isCTSCert();
					LogU.v("t", "ctscert : " + ctscert);
					boolean isExistVendingApp = AppUtils.checkExistApplication(this, "com.android.vending");
					LogU.v("t", "isExistVendingApp : " + isExistVendingApp);

					if (ctscert || isExistVendingApp)
						upgradeInmarket = true;
				} else {
					upgradeInmarket = true;
				}

				// 마켓에서 받기
				Button market = (Button) view.findViewById(R.id.market);
				// url1, url2 and url3 each enable one button, and an empty URL hides that button.
				// Opening a link finishes the activity; when nothing can handle the link,
				// UPDATE_FAIL_DIALOG is requested instead.
				if (mUpgradeInfo != null && !mUpgradeInfo.url1.equals("")) {
					market.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							removeDialog(UPDATE_DIALOG);
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(mUpgradeInfo.url1));
								startActivity(intent);
								removeDialog(UPDATE_DIALOG);
								finish();
							} catch (android.content.ActivityNotFoundException anfe) {
								if (!isFinishing())
									showDialog(UPDATE_FAIL_DIALOG);
							}
						}
					});
				} else {
					market.setVisibility(View.GONE);
				}

				// 티스토어에서 받기
				Button tstore = (Button) view.findViewById(R.id.tstore);
				if (mUpgradeInfo != null && !mUpgradeInfo.url2.equals("")) {
					boolean bIntentCall = false;

					LogU.v("t", "url2 : " + mUpgradeInfo.url2);

					if (mUpgradeInfo.url2.startsWith("tstore://")) {
						String shopViewStr = mUpgradeInfo.url2.substring("tstore://".length());
						LogU.v("t", "shopViewStr :" + shopViewStr);
						mUpgradeIntent = new Intent();
						mUpgradeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						mUpgradeIntent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
						mUpgradeIntent.setAction("COLLAB_ACTION");
						mUpgradeIntent.putExtra("com.skt.skaf.COL.URI", shopViewStr.getBytes());
						mUpgradeIntent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
						List<ResolveInfo> list = this.getPackageManager().queryIntentActivities(mUpgradeIntent, PackageManager.MATCH_DEFAULT_ONLY);

						if (list.size() > 0) {
							bIntentCall = true;
						}

					}

					LogU.v("t", "bIntentCall : " + bIntentCall);

					if (bIntentCall) {
						tstore.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mUpgradeIntent != null) {
									startActivity(mUpgradeIntent);
								}

								removeDialog(UPDATE_DIALOG);
								finish();
							}
						});
					} else {
						tstore.setVisibility(View.GONE);
					}
				} else {
					tstore.setVisibility(View.GONE);
				}

				// 마켓 이외에서 받기
				Button nonmarket = (Button) view.findViewById(R.id.nonmarket);
				if (mUpgradeInfo != null && !mUpgradeInfo.url3.equals("")) {
					nonmarket.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							removeDialog(UPDATE_DIALOG);
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(mUpgradeInfo.url3));
								startActivity(intent);
								removeDialog(UPDATE_DIALOG);
								finish();
							} catch (android.content.ActivityNotFoundException anfe) {
								if (!isFinishing())
									showDialog(UPDATE_FAIL_DIALOG);
							}
						}
					});
				} else {
					nonmarket.setVisibility(View.GONE);
				}

				// A final filter on the buttons. With upgradeInmarket true the non-market button
				// is hidden; otherwise both store buttons are hidden and only the url3 button can
				// remain.
				if (upgradeInmarket) {
					nonmarket.setVisibility(View.GONE);
				} else {
					tstore.setVisibility(View.GONE);
					market.setVisibility(View.GONE);
				}
				// 업그레이드 안하기
				Button next = (Button) view.findViewById(R.id.next);
				next.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						removeDialog(UPDATE_DIALOG);

						// chk_flag "2" makes skipping the upgrade close the activity. Any other
						// value, or missing info, dismisses the dialog and starts a login through
						// the login manager.
						if (mUpgradeInfo != null && mUpgradeInfo.chk_flag.equals("2")) {
							removeDialog(UPDATE_DIALOG);
							finish();
							return;
						} else {
							LogU.e("i", "UPDATE_DIALOG / Next / onClick / send DO_LOGIN");
							removeDialog(UPDATE_DIALOG);
							MelOnLoginManager.getInstace().login();
							return;
						}
					}
				});

				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface v, int keyCode, KeyEvent event) {

						// Back follows the same chk_flag rule. Returning false leaves the key to
						// the dialog's own handling as well.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							if (mUpgradeInfo != null && mUpgradeInfo.chk_flag.equals("2")) {
								removeDialog(UPDATE_DIALOG);
								finish();
								return false;
							} else {
								removeDialog(UPDATE_DIALOG);
								MelOnLoginManager.getInstace().login();
								return false;
							}
						}

						return false;
					}
				});

				break;
			}

			// http error
			case HTTP_ERROR_1BT_DIALOG:
				// The one-button HTTP error dialog shows the message stored in mHttpErrManager at
				// build time.
				dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setIconAttribute(android.R.attr.alertDialogIcon)
						.setTitle(R.string.alert_http_error).setMessage(mHttpErrManager.getmMessage())
						.setPositiveButton(R.string.dialog_two_bt_confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								removeDialog(HTTP_ERROR_1BT_DIALOG);
							}
						}).create();
				break;

			// http error
			case HTTP_ERROR_2BT_DIALOG:
				dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setIconAttribute(android.R.attr.alertDialogIcon)
						.setTitle(R.string.alert_http_error).setMessage(mHttpErrManager.getmMessage())
						.setPositiveButton(R.string.dialog_two_bt_confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								removeDialog(HTTP_ERROR_2BT_DIALOG);
							}
						}).setNegativeButton(R.string.dialog_two_bt_cancel, new DialogInterface.OnClickListener() {
							/* User clicked Cancel */
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								removeDialog(HTTP_ERROR_2BT_DIALOG);
							}
						}).create();

				break;

			// ACTION_MELON_PROGRESS_START
			case PROGRESS_DIALOG:
				// A non-cancelable, untitled wait dialog. Only removeDialog or Back through the
				// shared key listener closes it.
				dialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
				String Msg = getResources().getString(R.string.melon_please_wait);
				((ProgressDialog) dialog).setMessage(Msg);
				((ProgressDialog) dialog).setProgress(0);
				((ProgressDialog) dialog).setCancelable(false);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogU.e(TAG, e.toString());
			return null;
		}

		if (dialog == null)
			return null;

		// The update dialog keeps its own key listener, and every other built dialog gets the
		// shared one below.
		if (id == UPDATE_DIALOG)
			return dialog;

		// Back is consumed for all of these dialogs: a progress dialog is dismissed and the others
		// stay open. Volume keys still adjust the playing bar while a dialog has focus.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				Fragment targetFragment = getFragmentManager().findFragmentById(R.id.playing);

				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if (dialog instanceof ProgressDialog) {
							dialog.dismiss();
						}

						return true;
					case KeyEvent.KEYCODE_VOLUME_UP:
						if (targetFragment instanceof PlayingBarFragment) {
							PlayingBarFragment playBarFragment = (PlayingBarFragment) targetFragment;
							playBarFragment.updateCurVolume(1);
						}

						return true;
					case KeyEvent.KEYCODE_VOLUME_DOWN:
						if (targetFragment instanceof PlayingBarFragment) {
							PlayingBarFragment playBarFragment = (PlayingBarFragment) targetFragment;
							playBarFragment.updateCurVolume(-1);
						}

						return true;
					}
				}
				return false;
			}
		});

		return dialog;
	}

	/**
	 * Shows a MelonPopupDialogFragment under dialogName. Nothing happens while the activity is
	 * finishing or once instance state is saved. Each call in this file passes this activity as
	 * mifc, so the button clicks come back to onClickMelonDialogBt1 and onClickMelonDialogBt2.
	 */
	public void showPopupDialog(MelonPopupDialogInterface mifc, FragmentManager fMgr, String dialogName, int num, int nType, int dialogTitle, int dialogBody, int dialogTwoBt1,
			int dialogTwoBt2, boolean isBackGroundTouchable, String strEditText) {
		if (!isFinishing()) {
			if (!mCanSaveInstanceState) {
				LogU.e(TAG, "showPopupDialog - mCanSaveInstanceState is false");
				return;
			}

			FragmentTransaction ft = fMgr.beginTransaction();
			Fragment prev = fMgr.findFragmentByTag(dialogName);

			// An added dialog that already uses the same tag is dismissed first, so only one popup
			// per tag is on screen.
			if (prev != null && prev instanceof DialogFragment) {
				DialogFragment f = (DialogFragment) prev;
				if (f.isAdded()) {
					LogU.e(TAG, "showPopupDialog - dismiss()");
					f.dismiss();
				}
			}

			ft.addToBackStack(null);
			// A num of 2 is passed on as 9, and other values pass unchanged. The fragment is
			// flagged when dialogName is MelonWebViewAlert, and a non-null strEditText becomes its
			// text.
			MelonPopupDialogFragment f = MelonPopupDialogFragment.newInstance(mifc, num == 2 ? 9 : num, nType, dialogTitle,
					dialogBody, dialogTwoBt1, dialogTwoBt2, dialogName.equals("MelonWebViewAlert"));
			if (strEditText != null)
				f.setStrEtText(strEditText);

			LogU.d(TAG, "showPopupDialog : " + dialogName);
			f.show(fMgr, dialogName);
		}
	}

	/**
	 * Type 9 with "melon" enables mobile-data use, shows a toast and broadcasts the setting
	 * change; type 9 with "mobile" opens wireless settings, and so does type 10. Any value up to 1
	 * other than -1 confirms the pending JavaScript result. 1000 restarts playback at the current
	 * position, and 5 selects tab 6. Resetting the type afterwards makes a repeated click do
	 * nothing.
	 */
	@Override
	public void onClickMelonDialogBt1(MelonPopupDialogFragment d) {
		// 1st button
		if (mAlertPopupType == 9) {
			if (mNetworkErrorType.equals("melon")) {
				Context context = getApplicationContext();
				HerbToastManager.getInstance(context).Show(R.string.use_3g_setting_use_explain, 1);
				MelonSettingInfo.setUse3g(true);
				Intent intent = new Intent("com.brametro.melon.setting.changed.3g.usage");
				sendBroadcast(intent);
			} else if (mNetworkErrorType.equals("mobile")) {
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				startActivity(intent);
			}
		} else if (mAlertPopupType == 10) {
			Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			startActivity(intent);
		} else if (mAlertPopupType == -1)
			;
		else if (mAlertPopupType <= 1) {
			if (MelonWebView.getJsResult() != null)
				MelonWebView.getJsResult().confirm();
		} else if (mAlertPopupType == 1000) {
			MusicUtils.openMediaAndPlay(null, MusicUtils.getPlayPosition(), true, true);
		} else if (mAlertPopupType == 5) {
			getActionBar().setSelectedNavigationItem(6);
		}

		mAlertPopupType = -1;
	}

	/**
	 * Only type 1 has a second-button action, cancelling the pending JavaScript result; every
	 * other type is just reset.
	 */
	@Override
	public void onClickMelonDialogBt2(MelonPopupDialogFragment d) {
		// 2nd button
		if (mAlertPopupType == -1)
			;
		else if (mAlertPopupType == 1) {
			if (MelonWebView.getJsResult() != null)
				MelonWebView.getJsResult().cancel();
		}

		mAlertPopupType = -1;
	}

	/**
	 * Opens the popup named by alertdialogtype and stores that type for the button callbacks. Type
	 * 9 is the network check (skipped when one is visible), 14 and 15 are alert and confirm popups
	 * with string title and message, 5 is the login prompt, and any other value except -1 opens a
	 * generic MelonAlert.
	 */
	private BroadcastReceiver mAlertDialogBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.brametro.melon.MELON_WEB_VIEW_ALERT_DIALOG.action")) {
				mAlertPopupType = intent.getIntExtra("alertdialogtype", -1);

				if (mAlertPopupType == 9) {
					String type = intent.getStringExtra("typekey");
					mNetworkErrorType = type;
					String message = null;
					if (type != null) {
						if (type.equals("melon")) {
							message = getString(R.string.alert_dlg_body_melon_data_network_check);
						} else if (type.equals("mobile")) {
							message = getString(R.string.alert_dlg_body_mobile_data_network_check);
						}
					}

					boolean isOk = isNetworkCheckingPopup();

					if (!isOk) {
						showPopupDialog(MelonBrowserActivity.this, getFragmentManager(), "NetworkCheckingPopup", 2, 1, R.string.alert_dlg_title_info, 0,
								R.drawable.text_ok_nor, R.drawable.text_cancel_nor, false, message);
					}

				} else if (mAlertPopupType == 14) {
					String title = intent.getStringExtra("titlekey");
					String msg = intent.getStringExtra("messagekey");
					MelonPopupManager.showAlertPopup(MelonBrowserActivity.this, title, msg, null);
				} else if (mAlertPopupType == 15) {
					String title = intent.getStringExtra("titlekey");
					String msg = intent.getStringExtra("messagekey");
					MelonPopupManager.showConfirmPopup(MelonBrowserActivity.this, title, msg, null);
				} else if (mAlertPopupType == 5) {
					String message = intent.getStringExtra("messagekey");
					showLoginPopup(message);
				} else if (mAlertPopupType != -1) {
					int title = intent.getIntExtra("titlekey", R.string.melon_notice_title);
					// Type 1 keeps popup type 1 and every other value maps to 5; for example,
					// alertdialogtype 0 gives type 5. The title here is a string resource id, not
					// text, and an empty message shows nothing.
					int mType = (mAlertPopupType == 1) ? 1 : 5;
					String message = intent.getStringExtra("messagekey");

					if (!TextUtils.isEmpty(message)) {
						showPopupDialog(MelonBrowserActivity.this, getFragmentManager(), "MelonAlert", 2, mType, title, 0, R.drawable.text_ok_nor,
								R.drawable.text_cancel_nor, false, message);
					}
				}
			}
		}

	};

	/**
	 * A dialog request for UPDATE_DIALOG shows the upgrade dialog; other dialog types are ignored.
	 */
	private BroadcastReceiver mLoginManager = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("melonlogindialog")) {
				int dialogtype = intent.getIntExtra("melonlogindialogtype", -1);

				switch (dialogtype) {
				case UPDATE_DIALOG:
					if (!isFinishing())
						showDialog(UPDATE_DIALOG);
					break;
				}
			} else if (action.equals("melonloginresult")) {
				// A failed auto-login (login status 0) is reported by toast, with network errors
				// reported separately. The promotion request follows whether the login succeeded
				// or not.
				boolean isAutoLogin = intent.getBooleanExtra("com.brametro.melon.intent.extra.autologin", false);

				if (isAutoLogin && AppUtils.getLoginStatus() == 0) {
					String errortype = intent.getStringExtra("com.brametro.melon.intent.extra.errortype");

					if ("com.brametro.melon.intent.extra.network".equals(errortype))
						HerbToastManager.getInstance(getApplicationContext()).Show(R.string.autologin_network_fail, 1);
					else
						HerbToastManager.getInstance(getApplicationContext()).Show(R.string.autologin_fail, 1);
				}

				requestMainPromotion();
			}
		}
	};

	/**
	 * Type 0 shows the protocol-exception message in the one-button dialog. Type 1 stores the
	 * server's message, code and action, then shows the two-button dialog for action "109" and the
	 * one-button dialog for "106"; other actions show nothing.
	 */
	private BroadcastReceiver mhttpErrorManager = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.brametro.melon.intent.action.melonhttperrordialog")) {
				int dialogtype = intent.getIntExtra("com.brametro.melon.intent.action.melonhttperrortype", -1);
				mHttpErrManager.setmErrType(dialogtype);

				if (dialogtype == 0) {

					mHttpErrManager.setmMessage(getResources().getString(R.string.network_protocol_exception));
					LogU.v(TAG, "showDialog(HTTP_ERROR_DIALOG)");
					if (!isFinishing())
						showDialog(HTTP_ERROR_1BT_DIALOG);
				} else if (dialogtype == 1) {
					mHttpErrManager.setmMessage(intent.getStringExtra("com.brametro.melon.intent.action.melonhttperrormsg"));
					mHttpErrManager.setmErrCode(intent.getStringExtra("com.brametro.melon.intent.action.melonhttperrorcode"));
					mHttpErrManager.setmAction(intent.getStringExtra("com.brametro.melon.intent.action.melonhttperroraction"));
					LogU.v(TAG, "showDialog(HTTP_ERROR_DIALOG)");

					if (mHttpErrManager.getmAction().equals("109")) {
						if (!isFinishing())
							showDialog(HTTP_ERROR_2BT_DIALOG);
					} else if (mHttpErrManager.getmAction().equals("106")) {
						if (!isFinishing())
							showDialog(HTTP_ERROR_1BT_DIALOG);
					}

				}
			} else if ("com.brametro.melon.intent.action.playservice.streaming_sp_listen_notice".equals(action)) {
				// Starts device registration with the message. When registration reports a result,
				// the register shows its text popup with the device data. An empty message, or a
				// call after state is saved, is ignored.
				final String msg = intent.getStringExtra("message");
				if (TextUtils.isEmpty(msg)) {
					return;
				}
				if (!mCanSaveInstanceState) {
					LogU.e(TAG, "SPDeviceRegister - mCanSaveInstanceState is false");
					return;
				}
				final SPDeviceRegister register = new SPDeviceRegister(msg);

				register.addResultReceiver(new SPDeviceRegisterController.ResultReceiver() {
					@Override
					public void onResult(DeviceInfoData data) {
						register.showTextPopup(MelonBrowserActivity.this, data);
					}
				});

				register.start(MelonBrowserActivity.this);
			} else if ("com.brametro.melon.intent.action.playservice.streaming_no_play_multipoc_notice".equals(action)) {
				final String msg = intent.getStringExtra("message");

				int title = intent.getIntExtra("titlekey", R.string.melon_notice_title);
				int mType = 5;
				// The action string serves as the popup tag, so a repeated notice replaces the
				// earlier one.
				showPopupDialog(MelonBrowserActivity.this, getFragmentManager(), action, 2, mType, title, 0, R.drawable.text_ok_nor, R.drawable.text_cancel_nor, false, msg);
			} else if ("com.brametro.melon.multi_streaming_control".equals(action)) {
				// Type 1000 makes the popup's first button restart playback at the current
				// position.
				mAlertPopupType = 1000;

				final String msg = intent.getStringExtra("message");

				int title = R.string.multistreamingcontrol;
				int mType = 1;
				showPopupDialog(MelonBrowserActivity.this, getFragmentManager(), action, 2, mType, title, 0, R.drawable.text_ok_nor, R.drawable.text_cancel_nor, false, msg);
			} else if ("com.brametro.melon.intent.action.playservice.streaming_no_product_notice".equals(action)) {
				// The first button of the buy-product popup opens the url extra in a viewer; any
				// earlier popup of this kind is dismissed first.
				final String title = getString(R.string.melon_notice_title);
				final String msg = intent.getStringExtra("message");
				final String url = intent.getStringExtra("url");

				LogU.d(TAG, "msg : " + msg);

				if (!mCanSaveInstanceState) {
					LogU.e(TAG, "SPDeviceRegister - mCanSaveInstanceState is false");
					return;
				}

				if (mMelonTextPopupDialog != null && mMelonTextPopupDialog.isAdded()) {
					mMelonTextPopupDialog.dismiss();
				}

				mMelonTextPopupDialog = MelonPopupManager.showBuyProductPopup(MelonBrowserActivity.this, title, msg, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON1) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
						}
					}
				});
			} else if ("com.brametro.melon.action.confirm.popup".equals(action)) {
				// A plain alert with the logging title; it is skipped after state is saved.
				final String title = getString(R.string.alert_dlg_title_logging);
				final String msg = intent.getStringExtra("message");

				if (!mCanSaveInstanceState) {
					LogU.e(TAG, "SPDeviceRegister - mCanSaveInstanceState is false");
					return;
				}

				MelonPopupManager.showAlertPopup(MelonBrowserActivity.this, title, msg, null);

			}
		}
	};

	/**
	 * On each connectivity change NetUtils.isConnected is called, and its result is not used here.
	 */
	private BroadcastReceiver mNetworkChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intnet) {
			String action = intnet.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

				NetUtils.isConnected(context);
			}
		}
	};

	/**
	 * Action 0 shows the shared progress dialog, 1 removes it, and other values are ignored.
	 */
	private BroadcastReceiver mProgressDialogManager = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intnet) {
			String action = intnet.getAction();

			LogU.e(TAG, "action : " + action);

			if (action.equals("com.brametro.melon.intent.action.melonprogressdialog")) {
				int dialogtype = intnet.getIntExtra("com.brametro.melon.intent.action.melonprogressaction", -1);

				switch (dialogtype) {

				case 0:
					LogU.e(TAG, "showDialog(MELON_PROGRESS_START)");
					if (!isFinishing())
						showDialog(PROGRESS_DIALOG);
					break;
				case 1:
					LogU.e(TAG, "removeDialog(MELON_PROGRESS_STOP)");
					removeDialog(PROGRESS_DIALOG);
					break;
				}
			}
		}
	};

	/**
	 * Ties the progress dialog to streaming tasks: song or MV tasks show it when queued and remove
	 * it when finished. Other tasks and other states do nothing.
	 */
	@Override
	public void onTaskStateChanged(TaskService service, MelonTask task, TaskState status) {
		if (task instanceof TaskStreamingPlaySong || task instanceof TaskStreamingPlayMV) {
			if (TaskState.FINISHED.equals(status)) {
				removeDialog(PROGRESS_DIALOG);
			} else if (TaskState.QUEUED.equals(status)) {
				if (!isFinishing())
					showDialog(PROGRESS_DIALOG);
			}
		}
	}
}
