package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook Android SDK's Facebook session class, a sign-in service with no
 * Facebook app or web dialog here: authorize signs the device's one account in at once (a new
 * access token, valid 60 days) and reports it to the listener, as the SSO result would. The Graph
 * calls that AsyncFacebookRunner makes are answered from this stand-in's own state: /me gives the
 * account, me/feed and me/music.listens keep the post and give its id; an unknown or expired
 * token gives an OAuthException answer, as the Graph service does.
 */
public class Facebook {
    public static final String TOKEN = "access_token";
    public static final String EXPIRES = "expires_in";
    private static final long LIFETIME = 60L * 24 * 3600 * 1000;

    // the service's side: issued tokens and the posts of the device's account
    private static final Map<String, Long> sIssued = new HashMap<String, Long>();
    private static final List<Bundle> sPosts = new ArrayList<Bundle>();
    private static final String ACCOUNT_ID = "100001", ACCOUNT_NAME = "Device Owner",
            ACCOUNT_EMAIL = "owner@device.example", ACCOUNT_LINK = "https://facebook.example/100001";

    private final String mAppId;
    private String mAccessToken;
    private long mAccessExpires;

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    public interface ServiceListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(Error e);
    }

    public Facebook(String appId) {
        if (appId == null) {
            throw new IllegalArgumentException("You must specify your application ID when instantiating a Facebook object.");
        }
        mAppId = appId;
    }

    public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
        String token = UUID.randomUUID().toString().replace("-", "");
        long expires = System.currentTimeMillis() + LIFETIME;
        synchronized (Facebook.class) {
            sIssued.put(token, expires);
        }
        setAccessToken(token);
        setAccessExpires(expires);
        Bundle values = new Bundle();
        values.putString(TOKEN, token);
        values.putString(EXPIRES, String.valueOf(LIFETIME / 1000));
        listener.onComplete(values);
    }

    /** The sign-in completes inside authorize, so no result is left to deliver here. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    public boolean isSessionValid() {
        return mAccessToken != null && (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
    }

    public boolean extendAccessToken(Context context, ServiceListener listener) {
        if (!isSessionValid()) {
            listener.onFacebookError(new FacebookError("The access token is not valid."));
            return true;
        }
        long expires = System.currentTimeMillis() + LIFETIME;
        synchronized (Facebook.class) {
            sIssued.put(mAccessToken, expires);
        }
        setAccessExpires(expires);
        Bundle values = new Bundle();
        values.putString(TOKEN, mAccessToken);
        values.putString(EXPIRES, String.valueOf(LIFETIME / 1000));
        listener.onComplete(values);
        return true;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public long getAccessExpires() {
        return mAccessExpires;
    }

    public void setAccessToken(String token) {
        mAccessToken = token;
    }

    public void setAccessExpires(long time) {
        mAccessExpires = time;
    }

    /** The Graph service's answer to one call with this session's token (AsyncFacebookRunner). */
    String graph(String path, Bundle params, String method) {
        try {
            String p = path.startsWith("/") ? path.substring(1) : path;
            synchronized (Facebook.class) {
                Long expires = mAccessToken == null ? null : sIssued.get(mAccessToken);
                if (expires == null || System.currentTimeMillis() >= expires) {
                    return error("OAuthException", "Error validating access token.");
                }
                if ("me".equals(p) && "GET".equals(method)) {
                    return new JSONObject().put("id", ACCOUNT_ID).put("name", ACCOUNT_NAME)
                            .put("email", ACCOUNT_EMAIL).put("link", ACCOUNT_LINK).toString();
                }
                if (("me/feed".equals(p) || "me/music.listens".equals(p)) && "POST".equals(method)) {
                    Bundle post = new Bundle(params);
                    post.putString("edge", p);
                    sPosts.add(post);
                    return new JSONObject().put("id", ACCOUNT_ID + "_" + sPosts.size()).toString();
                }
                return error("GraphMethodException", "Unsupported " + method + " request: " + path);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends the session on the service's side too. */
    void invalidate() {
        synchronized (Facebook.class) {
            if (mAccessToken != null) sIssued.remove(mAccessToken);
        }
        setAccessToken(null);
        setAccessExpires(0);
    }

    private static String error(String type, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("type", type).put("message", message)).toString();
    }
}
