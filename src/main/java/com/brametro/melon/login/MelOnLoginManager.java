/*
 * Keeps the Melon login session as a lazily created singleton. It sends login and version-check
 * requests through MelonProtocol.requestSync, stores session and profile state in AppUtils and
 * MelonSettingInfo on success, and clears that state on logout. Results reach registered
 * MelonLoginListener objects first and then a melonloginresult broadcast. The login status in
 * AppUtils is shared with TaskMelOnLogin: it is 0 after logout or with no network, 1 after
 * success, and 2 when that task queues an attempt, which makes schedulePlay and scheduleDownload
 * wait for the next result through a one-shot listener. A failed auto-login registers a
 * connectivity receiver that queues TaskMelOnLogin on reconnect, for up to 30 failed attempts.
 */
package com.brametro.melon.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.brametro.melon.MelonAppBase;
import com.brametro.melon.constants.Constants;
import com.brametro.melon.core.R;
import com.brametro.melon.drm.DrmService;
import com.brametro.melon.drm.DrmUtils;
import com.brametro.melon.protocol.LoginReq;
import com.brametro.melon.protocol.LoginRes;
import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.protocol.MelonProtocol;
import com.brametro.melon.protocol.ProtocolBaseItem;
import com.brametro.melon.protocol.VersionCheckAppReq;
import com.brametro.melon.protocol.VersionCheckAppRes;
import com.brametro.melon.streaming.StreamingPlayInfo;
import com.brametro.melon.streaming.TaskStreamingPlayMV;
import com.brametro.melon.streaming.TaskStreamingPlaySong;
import com.brametro.melon.task.TaskServiceManager;
import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.AppVersionInfo;
import com.brametro.melon.utils.HerbToastManager;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MelonProtocolUtils;
import com.brametro.melon.utils.MelonSettingInfo;
import com.brametro.melon.utils.NetUtils;
import com.brametro.melon.utils.downloader.DownloadInfo;
import com.brametro.melon.utils.downloader.TaskDownload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MelOnLoginManager {
  private final String TAG = getClass().getSimpleName();

  /**
   * Maps each listener to its one-shot flag. sendResultBroadcast removes one-shot entries after
   * their first result, whether success or failure, while entries marked false stay until
   * removeListener. Guarded by mListenerLock.
   */
  private HashMap<MelonLoginListener, Boolean> mListeners = new HashMap<MelonLoginListener, Boolean>();
  private final Object mListenerLock = new Object();

  private static MelOnLoginManager sInstance;
  private Context mContext;
  private boolean mIsMelonLogin = false;
  /**
   * Counts failed auto-login attempts, and the connectivity receiver stops queuing retries once it
   * reaches 30. A successful auto-login and logout both reset it to 0.
   */
  private int mCheckCount = 0;
  /**
   * Tracks whether mCheckConnectReceiver is registered, so it is registered at most once and
   * unregistered only when registered, since Android throws IllegalArgumentException for an
   * unknown receiver.
   */
  private boolean mIsAddBroadcaseReceiver = false;

  private MelOnLoginManager() {
    mContext = MelonAppBase.getContext();
  }

  /**
   * Creates the instance on the first call, and every later call returns that same object with the
   * context captured in the constructor.
   */
  public static MelOnLoginManager getInstace() {
    if (sInstance == null) {
      sInstance = new MelOnLoginManager();
    }
    return sInstance;
  }

  /**
   * 해당리스너는 멜론닷컴에 접속하거나 다시 시도 했을때 호출이 된다.
   * @param l
   * @param oneShot - true설정시 로그인까지만 호출이되고 그 이후에는 무시 된다. false 일경우 호출을 해지하기 전까지 계속 호출된다.
   */
  public void addListener(MelonLoginListener l, boolean oneShot) {
    // Adding a listener that is already present just replaces its one-shot flag, because the map
    // holds one entry per listener.
    synchronized (mListenerLock) {
      mListeners.put(l, oneShot);
    }
  }

  public void removeListener(MelonLoginListener l) {
    synchronized (mListenerLock) {
      mListeners.remove(l);
    }
  }

  public boolean isLogin() {
    return mIsMelonLogin;
  }

  /**
   * True only when both the stored id and the stored password are non-empty; this check gates
   * login() and TaskMelOnLogin.
   */
  public boolean isAvailableAutoLogin() {
    return (!TextUtils.isEmpty(MelonSettingInfo.getMelonId()) && !TextUtils.isEmpty(MelonSettingInfo.getMelonPwd()));
  }

  /**
   * 로그아웃
   * @param clearUserCredential : ID와 PW를 Clear한다.
   */
  public void logout(boolean clearUserCredential) {
    // Status drops to 0 before listeners hear of the logout. Listeners stay registered, and the
    // stored password is kept unless clearUserCredential is true, so isAvailableAutoLogin can
    // still be true afterwards.
    AppUtils.setLoginStatus(0);
    synchronized (mListenerLock) {
      Iterator<MelonLoginListener> iter = mListeners.keySet().iterator();
      while (iter.hasNext()) {
        MelonLoginListener l = iter.next();
        l.onMelonLoggedOut();
      }
    }

    if (clearUserCredential) {
      AppUtils.setUserId("");
      MelonSettingInfo.setMelonPwd("");
    }

    // Resets the session, member key, auth, cookies and every profile field to logged-out values;
    // the profile fields are the ones TaskGetMyInfo fills.
    AppUtils.setSessionId("");
    AppUtils.setMemberKey("0");
    AppUtils.setAuth(null);
    NetUtils.removeCookie(mContext);
    AppUtils.setCookieHeaders(null);
    AppUtils.setIsAudlt("N");
    AppUtils.setRealName("N");
    AppUtils.setUserDescription("");
    AppUtils.setUserNickName("");
    AppUtils.setUserPreferGenre("");
    AppUtils.setUserProfileImage("");
    AppUtils.setUserMyAlbumOpenFlag("");
    AppUtils.setUserMyRecentlyListenOpenFlag("");
    AppUtils.setUserMyManyListenOpenFlag("");

    mIsMelonLogin = false;
    // Resetting the counter means a logout also restarts the 30-attempt retry budget.
    mCheckCount = 0;
  }

  public void login() {
    LogU.i(TAG, TAG + "::login()");
    // 멜론닷컴에 로그인 시도
    if (isAvailableAutoLogin()) {
      try {
        String id = MelonSettingInfo.getMelonId();
        String pw = MelonSettingInfo.getMelonPwd();
        // Uses only stored credentials. A false result registers the connectivity receiver and
        // counts a failure. For example, with no network requestMelonLogin returns false,
        // mCheckCount goes from 0 to 1, and a later connectivity broadcast may queue
        // TaskMelOnLogin. A MelonException skips this branch, so the receiver is not registered
        // and only the error popup is shown.
        mIsMelonLogin = requestMelonLogin(id, pw, true);
        if (mIsMelonLogin) {
          unRegisterReceiverNetworking();
          mCheckCount = 0;
        } else {
          registerReceiverNetworking();
          mCheckCount++;
        }
      } catch (MelonException e) {
        sendError(e);
      }
    }
  }

  /**
   * Login with explicit credentials. An empty id or pw does nothing, not even a result broadcast,
   * and unlike login() this path never touches the retry receiver or counter.
   */
  public void login(String id, String pw) {
    LogU.i(TAG, TAG + "::login()-id:" + id);
    if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(pw)) {
      try {
        // The progress popup is opened with 0 and closed with 1 on both the normal return and the
        // MelonException path.
        MelonProtocolUtils.requestHttpProgressPopup(mContext, 0);
        // 멜론닷컴에 로그인 시도
        mIsMelonLogin = requestMelonLogin(id, pw, false);
        MelonProtocolUtils.requestHttpProgressPopup(mContext, 1);
      } catch (MelonException e) {
        MelonProtocolUtils.requestHttpProgressPopup(mContext, 1);
        sendError(e);
      }
    }
  }

  /**
   * Returns true only when the server answers with a LoginRes whose result is true. Listeners and
   * the melonloginresult broadcast get the outcome on every path except a response of another
   * type, which falls through to false without notifying anyone. A MelonException is rethrown
   * after logout and notification.
   */
  public boolean requestMelonLogin(String id, String pw, boolean isAutoLogin) throws MelonException {
    // Without a connection, status is set to 0 and failure is reported before anything is stored;
    // the connectivity receiver needs status 0 to retry later.
    if (!NetUtils.isConnected(mContext)) {
      AppUtils.setLoginStatus(0);
      sendResultBroadcast(null, false, isAutoLogin);
      return false;
    }
    // The id is saved before the request, while the password is saved only after success, so a
    // rejected login leaves the new id paired with the old password.
    MelonSettingInfo.setMelonId(id);

    String mdn = AppUtils.getRealMin(mContext);
    String min = AppUtils.getVirtualMin(mContext);
    String dcf;
    // dcf is "0" on HONEYCOMBDEVICE builds and "1" otherwise, and device_id is always sent empty.
    if (Constants.HONEYCOMBDEVICE) {
      dcf = "0";
    } else {
      dcf = "1";
    }
    String phonetype = String.valueOf(AppUtils.getPhoneType());
    String device_id = "";
    String mac = AppUtils.getUniqueDeviceId(mContext);
    String skt_flag = AppUtils.getSKTFlag(mContext);
    String drmInst = AppUtils.getDrmInst();
    String market = AppUtils.isMarketApp();

    LoginReq req = new LoginReq(mContext, null, id, pw, mdn, min, dcf, phonetype, device_id, mac, skt_flag, drmInst,
        market);
    try {
      ProtocolBaseItem base = MelonProtocol.requestSync(req, false);
      if (base instanceof LoginRes) {
        LoginRes res = (LoginRes) base;
        LogU.v(TAG, TAG + "::requestMelonLogin:" + res.getResult());
        LoginRes.OPTION option = res.getOption();
        // The option dialog is broadcast whenever the action is "111", regardless of whether the
        // login result below succeeds.
        if (option != null) {
          String action = option.getAction();
          if ("111".equals(action)) {
            String linkType = option.getLinktype();
            String message = option.getMessage();
            String pageUrl = option.getPageurl();

            Intent intent = new Intent("com.brametro.melon.intent.option.dialog");
            intent.putExtra("com.brametro.melon.intent.option.button", 2);
            intent.putExtra("com.brametro.melon.intent.extra.option.linktype", linkType);
            intent.putExtra("com.brametro.melon.intent.extra.option.message", message);
            intent.putExtra("com.brametro.melon.intent.extra.option.pageurl", pageUrl);
            mContext.sendBroadcast(intent);
          }
        }

        // A rejected login logs out without clearing credentials, then raises the error dialog and
        // reports failure with the server message.
        if (!res.getResult()) {
          logout(false);
          LogU.v(TAG, "receiveHttpResponse Http Error send..");
          Intent intent = new Intent("com.brametro.melon.intent.action.melonhttperrordialog");
          intent.putExtra("com.brametro.melon.intent.action.melonhttperrormsg", res.getError_msg());
          mContext.sendBroadcast(intent);

          sendResultBroadcast(res.getError_msg(), false, isAutoLogin);
          return false;
        }

        // Order matters here: storeLoginInfo sets the member key read just below, so TaskGetMyInfo
        // starts with the key from this response.
        AppUtils.setLoginStatus(1);
        AppUtils.setUserId(id);
        MelonSettingInfo.setMelonPwd(pw);
        storeLoginInfo(res);

        String memberKey = AppUtils.getMemberKey();
        if (!TextUtils.isEmpty(memberKey) && !Constants.HONEYCOMBDEVICE) {
          TaskGetMyInfo task = new TaskGetMyInfo(memberKey);
          task.start();
        }
        // Listeners and the broadcast learn of success only after all login state has been stored.
        sendResultBroadcast(null, true, isAutoLogin);
        return true;
      }
    } catch (MelonException e) {
      // logout(false) runs before the failure is reported, so listeners see the logged-out state.
      // The exception is rethrown so login() and login(id, pw) can show the error popup.
      logout(false);
      LogU.v(TAG, "receiveHttpResponse Http Error send..");
      Intent intent = new Intent("com.brametro.melon.intent.action.melonhttperrordialog");
      intent.putExtra("com.brametro.melon.intent.action.melonhttperrormsg", e.getMessage());
      mContext.sendBroadcast(intent);
      sendResultBroadcast(e.getMessage(), false, isAutoLogin);
      throw e;
    }
    return false;
  }

  /**
   * Sends the version check with the app version code, device model, virtual number and stored id.
   * A MelonException only shows the error popup and stores nothing.
   */
  public void requestAppUpgrade() {
    int versionCode = MelonAppBase.getVersionCode();
    String platform = Build.MODEL;
    String _mdn = AppUtils.getVirtualMin(mContext);
    String _uid = MelonSettingInfo.getMelonId();
    VersionCheckAppReq req = new VersionCheckAppReq(mContext, null, String.valueOf(versionCode), "1",
                                                    platform, _mdn, "0", _uid);
    try {
      ProtocolBaseItem base = MelonProtocol.requestSync(req, false);
      if (base != null && base instanceof VersionCheckAppRes) {
        VersionCheckAppRes res = (VersionCheckAppRes) base;
        LogU.i(TAG, TAG + "::requestAppUpgrade result:" + res.getResult());
        storeAppUpgradeInfo(res);
      }
    } catch (MelonException e) {
      sendError(e);
    }
  }

  private void storeAppUpgradeInfo(VersionCheckAppRes res) {
    AppVersionInfo mUpgradeInfo = new AppVersionInfo();
    mUpgradeInfo.result = res.getResult();
    mUpgradeInfo.chk_flag = res.getChkflag();
    mUpgradeInfo.url1 = res.getUrl1();
    mUpgradeInfo.url2 = res.getUrl2();
    mUpgradeInfo.url3 = res.getUrl3();
    mUpgradeInfo.message = res.getMessage();
    mUpgradeInfo.action = res.getAction();
    mUpgradeInfo.noti_flag = res.getNotiflag();
    mUpgradeInfo.versionDisplayName = res.getDpversion();

    MelonSettingInfo.setAppVersionInfo(mUpgradeInfo);

    // A toast shows for action "102" with result "-8888". Otherwise, result "0" with notiflag "2"
    // raises login dialog type 0, and any other combination is only stored.
    if (mUpgradeInfo.action.equals("102")
        && mUpgradeInfo.result.equals("-8888")) {
      HerbToastManager.getInstance(mContext).Show(mUpgradeInfo.message, Toast.LENGTH_LONG);
    } else if (mUpgradeInfo.result.equals("0") && res.getNotiflag() != null && 
			res.getNotiflag().equals("2")) {
      // The Handler binds to the calling thread's Looper, so the broadcast is posted on that
      // thread after 1000 ms.
      new Handler().postDelayed(new Runnable() {
        public void run() {
          Intent intent = new Intent("melonlogindialog");
          intent.putExtra("melonlogindialogtype", 0);
          mContext.sendBroadcast(intent);
        }
      }, 1000);
    }
  }

  private void storeLoginInfo(LoginRes res) {
    AppUtils.setSessionId(res.getSession_id());
    AppUtils.setMemberKey("" + res.getMember_key());

    // Mac_ok counts as true for "Y" in any letter case, and the flag is stored even when DRM
    // download is unavailable.
    boolean bMacOk = "Y".equalsIgnoreCase(res.getMac_ok());
    // Only for downloadable DRM: if mac is ok, the virtual number from the response is stored and
    // an existing DrmService is reinitialised; otherwise a fixed number is stored.
    if (DrmUtils.isDownloadableDrm()) {
      if (bMacOk) {
        MelonSettingInfo.setVirtualMin(res.getMin());
        DrmService drmService = TaskServiceManager.getInstance().getDrmService(mContext);
        if (drmService != null) {
          drmService.reInitialize();
        }
      } else {
        MelonSettingInfo.setVirtualMin("88888888888");
      }
    }

    NetUtils.setCookie(res.getHeader(), mContext);
    AppUtils.setMackOk(bMacOk);

    // Adult and real-name flags are normalised to "Y" or "N": empty gives "N", "y" gives "Y", and
    // any other value gives "N".
    if (TextUtils.isEmpty(res.getIsadult()))
      AppUtils.setIsAudlt("N");
    else
      AppUtils.setIsAudlt(("Y".equalsIgnoreCase(res.getIsadult()) ? "Y" : "N"));
    if (TextUtils.isEmpty(res.getReal_name()))
      AppUtils.setRealName("N");
    else
      AppUtils.setRealName(("Y".equalsIgnoreCase(res.getReal_name()) ? "Y" : "N"));

    // The event message is converted from HTML to plain text, and any "<br>" still left in that
    // text becomes a line break before the dialog broadcast.
    if (res.getEvent()) {
      String message = Html.fromHtml(res.getEvent_msg()).toString();
      Intent intent = new Intent("melonlogindialog");
      intent.putExtra("melonlogindialogtype", 1);
      intent.putExtra("message", message.replaceAll("<br>", "\n"));
      mContext.sendBroadcast(intent);
    }
    
    // Runs last, after the session id, member key, cookie and flags above are stored.
    AppUtils.makeAuthFile(mContext);
  }

  /**
   * Shows the HTTP error popup with the exception text and its status code converted to a string.
   */
  private void sendError(MelonException e) {
    MelonProtocolUtils.requestHttpErrorMsgPopup(mContext, 0, e.toString(),
                                                e.getHttpStatusCode() + "", null);
  }

  /**
   * On failure, listeners receive a MelonException built from errorMsg; on success they receive
   * null.
   */
  private void sendResultBroadcast(String errorMsg, boolean isLoginOk, boolean isAutoLogin) {
    MelonException e = null;
    if (!isLoginOk) {
      e = MelonException.fromServerMessage(errorMsg);
    }
    Intent intent = new Intent("melonloginresult");
    intent.putExtra("result", isLoginOk);
    // Auto-login attempts always carry the autologin flag and the network error type, even when
    // the login succeeded.
    if (isAutoLogin) {
      intent.putExtra("com.brametro.melon.intent.extra.autologin", true);
      intent.putExtra("com.brametro.melon.intent.extra.errortype", "com.brametro.melon.intent.extra.network");
    }
    if (!TextUtils.isEmpty(errorMsg)) {
      intent.putExtra("com.brametro.melon.intent.extra.message", errorMsg);
    }

    // Listeners run while mListenerLock is held and the map is being iterated, so a callback must
    // not add or remove listeners. For the same reason, one-shot entries are collected first and
    // removed after the loop.
    synchronized (mListenerLock) {
      ArrayList<MelonLoginListener> oneShowListeners = new ArrayList<MelonLoginListener>();
      Iterator<MelonLoginListener> iter = mListeners.keySet().iterator();
      while (iter.hasNext()) {
        MelonLoginListener l = iter.next();
        Boolean isOneShotListener = mListeners.get(l);
        l.onMelonLoggedIn(e);

        if (isOneShotListener) {
          oneShowListeners.add(l);
        }
      }
      // 삭제
      for (MelonLoginListener l : oneShowListeners) {
        mListeners.remove(l);
      }
    }
    // Listeners are called before this broadcast goes out.
    mContext.sendBroadcast(intent);
  }

  /**
   * At status 2, set when TaskMelOnLogin queues a login, playback waits for the next login result,
   * and the one-shot listener plays whether that login succeeded or failed. Any other status plays
   * at once.
   */
  public void schedulePlay(final StreamingPlayInfo info) {
    if (AppUtils.getLoginStatus() == 2) {
      addListener(new MelonLoginListener() {
        public void onMelonLoggedOut() {

        }

        public void onMelonLoggedIn(MelonException error) {

          requestPlay(info);
        }
      }, true);
    } else {
      requestPlay(info);
    }

  }

  /**
   * Does nothing, without any message, when there is no connection, no info, or an empty content
   * id or content type. Content type "21" goes to the MV task and anything else to the song task.
   */
  public void requestPlay(StreamingPlayInfo info) {
    if (!NetUtils.isConnected(mContext) || info == null || TextUtils.isEmpty(info.mContentID)
        || TextUtils.isEmpty(info.mCtype))
      return;

    if ("21".equals(info.mCtype)) {
      new TaskStreamingPlayMV(info).start();
    } else {
      new TaskStreamingPlaySong(info).start();
    }
  }

  /**
   * Status 2 waits for the next login result, status 1 downloads now, and any other status, such
   * as 0 after logout, broadcasts alert type 5 instead.
   */
  public void scheduleDownload(final DownloadInfo info) {
    int status = AppUtils.getLoginStatus();
    if (status == 2) {
      addListener(new MelonLoginListener() {
        @Override
        public void onMelonLoggedIn(MelonException error) {
          requestDownload(info);
        }

        @Override
        public void onMelonLoggedOut() {
        }
      }, true);
    } else if (status == 1) {
      requestDownload(info);
    } else {
      Intent intent = new Intent("com.brametro.melon.MELON_WEB_VIEW_ALERT_DIALOG.action");
      intent.putExtra("alertdialogtype", 5);
      mContext.sendBroadcast(intent);
    }
  }

  public void requestDownload(DownloadInfo dlInfo) {
    // The download's ukey must equal the logged-in member key, and TextUtils.equals treats two
    // nulls as equal. A mismatch shows the wrong-login alert and stops.
    if (!TextUtils.equals(dlInfo.ukey, AppUtils.getMemberKey())) {
      if (mContext != null) {
        String title = mContext.getString(R.string.alert_dlg_title_info);
        String message = mContext.getString(R.string.melon_download_wrong_login);

        Intent intent = new Intent("com.brametro.melon.MELON_WEB_VIEW_ALERT_DIALOG.action");
        intent.putExtra("alertdialogtype", 5);
        intent.putExtra("titlekey", title);
        intent.putExtra("messagekey", message);

        mContext.sendBroadcast(intent);
      }
      return;
    }

    if (!NetUtils.isConnected(mContext) || dlInfo == null)
      return;

    new TaskDownload(dlInfo).start();
  }

  /**
   * 네트워크 상태 변화에 대한 브로드케스트 리시버
   */
  private void registerReceiverNetworking() {
    if (!mIsAddBroadcaseReceiver) {
      IntentFilter f = new IntentFilter();
      f.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
      mContext.registerReceiver(mCheckConnectReceiver, f);
      mIsAddBroadcaseReceiver = true;
    }
  }

  private void unRegisterReceiverNetworking() {
    if (mIsAddBroadcaseReceiver) {
      mContext.unregisterReceiver(mCheckConnectReceiver);
      mIsAddBroadcaseReceiver = false;
    }
  }

  private BroadcastReceiver mCheckConnectReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // A retry is queued only when the broadcast reports connectivity, fewer than 30 auto-logins
      // have failed, status is 0 and no login has succeeded. When stored credentials exist,
      // constructing TaskMelOnLogin sets status 2, so further broadcasts skip the retry while that
      // status holds.
      boolean isNoConnect = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
      if (!isNoConnect && mCheckCount < 30
          && AppUtils.getLoginStatus() == 0 && !mIsMelonLogin) {
        TaskMelOnLogin task = new TaskMelOnLogin();
        task.start();
      }
    }
  };
}
