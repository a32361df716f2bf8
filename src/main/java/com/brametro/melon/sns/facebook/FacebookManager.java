/*
 * Wraps one Facebook SDK session and its AsyncFacebookRunner for login, logout, token storage,
 * profile lookup, feed posts and music-listen posts. init builds the Facebook object, loads the
 * saved token through FacebookSessionStore and creates the runner. Every send method calls init
 * again when the session is not valid, then issues an asynchronous Graph request whose result goes
 * to the caller's listener. Post content is staged in fields by setData or setDataArtist and read
 * by the matching sendMessage or sendMessageAritst, so those calls must be paired in that order.
 */
package com.brametro.melon.sns.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.brametro.melon.MelonAppBase;
import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MelonSettingInfo;
import com.brametro.melon.utils.NetUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;

public class FacebookManager {

    private final String TAG = getClass().getSimpleName();

    public static int DIALOG_THEME = -1;
    private static FacebookManager sInstance = null;

    private final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";

    private static final String LOCAL_PICTURE_URL = "http://image.music-app.example/resource/image/cds/common/mobile/albumDfltImg.jpg";
    public static final String[] FACEBOOK_PERMISSIONS = {
            "publish_stream", "publish_actions", "user_actions.music",
            "friends_actions.music", "email" };

    /**
     * Request code passed to authorize; the calling activity's result for this code has to reach
     * authorizeCallback so the SDK can finish signing in.
     */
    public static final int AUTHORIZE_ACTIVITY_RESULT_CODE = 0;

    private Facebook mFacebook;
    private AsyncFacebookRunner mAsyncRunner;
    private Context mAppContext;
    private String mTitle;
    private String mUserMessage;
    private String mLink;
    private String mImageURL;
    private String mInfo;

    private FacebookManager() {
        LogU.d(TAG, "FaceBookManager()");
        init();
    }

    /**
     * Lazily creates the shared instance; synchronized so that concurrent first calls build only
     * one manager and run init once.
     */
    public synchronized static FacebookManager getInstance() {
        if (sInstance == null) {
            sInstance = new FacebookManager();
        }

        return sInstance;
    }

    /**
     * Runs from the constructor and again from each send method whose session check fails. Each
     * run replaces mFacebook and mAsyncRunner with new objects loaded from the stored token. The
     * restore result is only logged.
     */
    private void init() {
        mAppContext = MelonAppBase.getContext();
        mFacebook = new Facebook(FACEBOOK_APP_ID);
        boolean retValue = FacebookSessionStore.restore(mFacebook, mAppContext);
        mAsyncRunner = new AsyncFacebookRunner(mFacebook);
        LogU.d(TAG, "FaceBookManager init FaceBook : " + retValue);
    }

    /**
     * Returns false when mFacebook is null; otherwise returns the SDK's own validity check on the
     * loaded token.
     */
    public boolean isSessionValid() {
        LogU.d(TAG, "isSessionValid()");
        boolean retValue = false;
        if (mFacebook != null) {
            retValue = mFacebook.isSessionValid();
        }

        LogU.d(TAG, "-result : " + retValue);
        return retValue;
    }

    public boolean isLoginValid() {// 멜론과 연결된 페이스북 정보확인
        String melonId = MelonSettingInfo.getMelonId();
        String melonPwd = MelonSettingInfo.getMelonPwd();
        boolean isMelonLogin = false;
        // The app side counts as logged in only when both stored credentials pass
        // MelonSettingInfo.validityCheck and AppUtils.getLoginStatus() returns 1.
        if (MelonSettingInfo.validityCheck(melonId)
                && MelonSettingInfo.validityCheck(melonPwd)
                && AppUtils.getLoginStatus() == 1) {
            isMelonLogin = true;
        }

        boolean isLogin = false;
        // The Facebook side must also hold a valid session whose profile was saved under the same
        // melonId. A token saved while another melonId was signed in fails the equals check.
        if (isMelonLogin && isSessionValid() && melonId != null
                && melonId.equals(FacebookSessionStore.melonId)) {
            isLogin = true;
        }

        return isLogin;
    }

    //FaceBook
    public void login(Activity activity, Facebook.DialogListener dialogListener) {
        LogU.d(TAG, "login()");
        // Results arrive through dialogListener. The token is not persisted here; saving it so
        // that init can restore it later is left to storeToken.
        mFacebook.authorize(activity, FACEBOOK_PERMISSIONS,
                AUTHORIZE_ACTIVITY_RESULT_CODE, dialogListener);
    }

    public void storeToken() {
        LogU.d(TAG, "store()");

        FacebookSessionStore.save(mFacebook, mAppContext);
    }

    public void storeFacebookInfo(String facebookId, String facebookName,
            String email, String link, Context context) {
        LogU.d(TAG, "storeFacebookInfo()");
        // Profile fields are saved against the currently stored melonId, so that isLoginValid can
        // later match the session to this account.
        String melonId = MelonSettingInfo.getMelonId();
        FacebookSessionStore.saveFacebookMeInfo(melonId, facebookId,
                facebookName, link, email, context);
    }

    /**
     * 로그아웃 처리 
     */
    public void logout() {
        LogU.d(TAG, "logout()");
        // Both the remote logout and the clearing of the stored session are skipped when
        // mAppContext is null. The store is cleared immediately rather than in
        // LogoutRequestListener.
        if (mAppContext != null) {
            mAsyncRunner.logout(mAppContext, new LogoutRequestListener());
            FacebookSessionStore.clear(mAppContext);
        }

        // Afterwards, the app's cookie headers from AppUtils, when present, are written back
        // through NetUtils.setCookie.
        Header[] headers = AppUtils.getCookieHeaders();
        if (headers != null) {
            NetUtils.setCookie(headers, mAppContext);
        }
    }

    /**
     * Logs out with the given listener without clearing the stored session.
     */
    public void logout(AsyncFacebookRunner.RequestListener listener) {
        LogU.d(TAG, "logout() with listener");
        mAsyncRunner.logout(mAppContext, listener);

        Header[] headers = AppUtils.getCookieHeaders();
        if (headers != null) {
            NetUtils.setCookie(headers, mAppContext);
        }
    }

    public void requestFaceBookInfo(AsyncFacebookRunner.RequestListener listener) {
        LogU.d(TAG, "getFaceBookName()");
        // With no valid session the request is not sent, and the listener is never called.
        if (isSessionValid()) {
            mAsyncRunner.request("/me", listener);
        }
    }

    //facebook message
    public void setData(String tile, String msg, String link, String imageUrl) {
        this.mTitle = tile;
        this.mUserMessage = msg;
        this.mLink = link;
        this.mImageURL = imageUrl;
        LogU.d(TAG, "setData()");
        LogU.d(TAG, "-msg : " + msg);
        LogU.d(TAG, "-title : " + tile);
        LogU.d(TAG, "-link : " + link);
        LogU.d(TAG, "-imageUrl : " + imageUrl);

        // Line breaks in the message become spaces; msg must be non-null because contains is
        // called on it.
        if (mUserMessage.contains("\n")) {
            mUserMessage = mUserMessage.replaceAll("\n", " ");

        }
    }

    public void sendMessage(AsyncFacebookRunner.RequestListener listener) {
        LogU.d(TAG, "sendMessage()");

        // An invalid session triggers init to reload the stored token, and the post is still sent
        // afterwards, so the listener reports any resulting error.
        if (!isSessionValid()) {
            init();
        }

        Bundle parameters = new Bundle();
        parameters.putString("message", mUserMessage);
        parameters.putString("name", mTitle);
        parameters.putString("link", mLink);
        parameters.putString("caption", "www.music-app.example"); //url 이미지밑 노출 문자열
        parameters.putString("description", "음악이 필요한 순간! 멜론"); //url 본문 문자열
        // A null image URL falls back to the fixed LOCAL_PICTURE_URL.
        if (mImageURL != null) {
            parameters.putString("picture", mImageURL);

        } else {
            parameters.putString("picture", LOCAL_PICTURE_URL);
        }

        // POSTs to me/feed with no state object; the listener receives the raw response or the
        // error.
        mAsyncRunner.request("me/feed", parameters, "POST", listener, null);
    }

    public void sendMessageAritst(AsyncFacebookRunner.RequestListener listener) {
        LogU.d(TAG, "sendMessageAritst()");

        if (!isSessionValid()) {
            init();
        }

        Bundle parameters = new Bundle();
        parameters.putString("message", mUserMessage);
        parameters.putString("name", mTitle);
        parameters.putString("link", mLink);
        // Differs from sendMessage in two ways: the caption comes from mInfo, which only
        // setDataArtist sets, and the description is a combined string.
        parameters.putString("caption", mInfo);
        parameters.putString("description", "www.music-app.example 음악이 필요한 순간! 멜론"); //url 본문 문자열
        if (mImageURL != null) {
            parameters.putString("picture", mImageURL);

        } else {
            parameters.putString("picture", LOCAL_PICTURE_URL);
        }

        mAsyncRunner.request("me/feed", parameters, "POST", listener, null);
    }

    public void setDataArtist(String title, String info, String msg,
            String link, String imageUrl) {
        this.mTitle = title;
        this.mInfo = info;
        this.mUserMessage = msg;
        this.mLink = link;
        this.mImageURL = imageUrl;
        LogU.d(TAG, "setData()");
        LogU.d(TAG, "-msg : " + msg);
        LogU.d(TAG, "-title : " + title);
        LogU.d(TAG, "-link : " + link);
        LogU.d(TAG, "-imageUrl : " + imageUrl);

        if (mUserMessage.contains("\n")) {
            mUserMessage = mUserMessage.replaceAll("\n", " ");
        }
    }

    /**
     * Sends only the message and link given here, ignoring the staged title, caption and picture
     * fields.
     */
    public void sendMessage(String link, String userMessagge,
            AsyncFacebookRunner.RequestListener listener) {
        LogU.d(TAG, "sendMessage()");
        if (!isSessionValid()) {
            init();
        }

        Bundle parameters = new Bundle();
        parameters.putString("message", userMessagge);
        parameters.putString("link", link);
        mAsyncRunner.request("me/feed", parameters, "POST", listener, null);
    }

    /*******************************
     * FaceBook Callback
     */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        LogU.d(TAG, "authorizeCallback() : " + requestCode + ", " + resultCode);
        if (mFacebook != null) {
            mFacebook.authorizeCallback(requestCode, resultCode, data);
        }
    }

    /**
    *  뮤직청취하기 
    */
    public void requestMusicListen(String song_url, int song_duration) {
        LogU.d("FacebookListen", "requestMusicListen() : " + song_url);
        if (!isSessionValid()) {
            init();
        }

        Bundle params = new Bundle();
        params.putString("song", song_url);
        // user_id comes from the profile saved by storeFacebookInfo or restored at init, and is
        // null if none was stored.
        params.putString("user_id", FacebookSessionStore.id);
        // expires_in carries the song length in seconds, as computed by the caller.
        params.putString("expires_in", String.valueOf(song_duration));

        Date now = new Date();
        // start_time is the current local time with the Z pattern's numeric offset (such as
        // +0900), so it names an unambiguous instant. A new formatter is built on each call.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        f.setTimeZone(Calendar.getInstance().getTimeZone());
        String facebookTime = f.format(now);

        params.putString("start_time", facebookTime);

        // This listener only logs the outcome, so callers of requestMusicListen receive no result.
        mAsyncRunner.request("me/music.listens", params, "POST",
                new AsyncFacebookRunner.RequestListener() {

                    @Override
                    public void onMalformedURLException(
                            MalformedURLException e, Object state) {
                        LogU.d("FacebookListen",
                                "onMalformedURLException() e : "
                                        + e.toString());
                    }

                    @Override
                    public void onIOException(IOException e, Object state) {
                        LogU.d("FacebookListen",
                                "onIOException() e : " + e.toString());
                    }

                    @Override
                    public void onFileNotFoundException(
                            FileNotFoundException e, Object state) {
                        LogU.d("FacebookListen",
                                "onFileNotFoundException() e : "
                                        + e.toString());
                    }

                    @Override
                    public void onFacebookError(FacebookError e, Object state) {
                        LogU.d("FacebookListen",
                                "onFacebookError() e : " + e.toString());
                    }

                    @Override
                    public void onComplete(String response, Object state) {
                        LogU.d("FacebookListen", "onComplete() response : "
                                + response);
                    }
                }, null);
    }
    
    public void refreshToken(Context context) {
        RefreshTokenListener listener = new RefreshTokenListener(context);
        // extendAccessToken returns false when the service binding fails. The listener's onError
        // is then called directly, and that handler does nothing.
        boolean result = mFacebook.extendAccessToken(context, listener);
        if (!result) {
            listener.onError(new Error(
                    "Binding to the Facebook Android Application failed (is it installed?)."));
        }
    }

    /**
    *  RequestListener for AsyncFacebookRunner.logout()
    */
    private class LogoutRequestListener implements AsyncFacebookRunner.RequestListener {
        @Override
        public void onComplete(String response, Object state) {
            // Only logs; the stored session was already cleared by logout().
            LogU.d(TAG, "LogoutRequestListener onComplete() - SessionStore.clear");
        }

        @Override
        public void onIOException(IOException e, Object state) {
            LogU.e(TAG, "onIOException() : " + e.toString());

        }

        @Override
        public void onFileNotFoundException(FileNotFoundException e,
                Object state) {
            LogU.e(TAG, "onFileNotFoundException() : " + e.toString());

        }

        @Override
        public void onMalformedURLException(MalformedURLException e,
                Object state) {
            LogU.e(TAG, "onMalformedURLException() : " + e.toString());

        }

        @Override
        public void onFacebookError(FacebookError e, Object state) {
            LogU.e(TAG, "onFacebookError() : " + e.toString());

        }
    }

    /**
     * On success it saves the extended token and expiry to the store. Both error callbacks are
     * empty, so a failed refresh leaves the old stored token in place.
     */
    private class RefreshTokenListener implements Facebook.ServiceListener {
        private Context context;

        public RefreshTokenListener(Context context) {
            super();
            this.context = context;
        }

        @Override
        public void onFacebookError(FacebookError e) {
        }

        @Override
        public void onError(Error e) {
        }

        @Override
        public void onComplete(Bundle values) {
            FacebookSessionStore.save(mFacebook, context);
        }
    }
}
