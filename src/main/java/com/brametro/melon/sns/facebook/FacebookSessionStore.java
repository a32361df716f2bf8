/*
 * Persists the Facebook access token, its expiry and the linked profile in one private
 * SharedPreferences file, and mirrors every value in public static fields. The save methods and
 * saveFacebookMeInfo write both the fields and the file. restore loads all values back and applies
 * the token to a Facebook session, and clear empties both. Other classes read the static fields
 * directly, so they are current only after restore or a save has run in this process.
 */
package com.brametro.melon.sns.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;
import com.brametro.melon.utils.LogU;

public class FacebookSessionStore {
    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_EXPIRES = "expires_in";
    private static final String KEY_NAME = "facebook_name";
    private static final String KEY_ID = "facebook_id";
    private static final String KEY_LINK = "facebook_link";
    private static final String KEY_EMAIL = "facebook_email";
    private static final String KEY_MELON_ID = "melon_id";

    /**
     * A single preferences file holds both the token keys and the profile keys, so clear removes
     * them together.
     */
    private static final String PREFER_KEY = "facebook-session-001";

    public static String tokenValue;
    public static long tokenExpires;
    public static String melonId;
    public static String id;
    public static String name;
    public static String link;
    public static String email;

    public static boolean save(Facebook session, Context context) {
        LogU.d("FaceBookSessionStore", "FaceBookSessionStore save");
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFER_KEY,
                Context.MODE_PRIVATE).edit();

        // Token and expiry are read from the session at call time; profile keys in the file are
        // left untouched.
        tokenValue = session.getAccessToken();
        tokenExpires = session.getAccessExpires();

        editor.putString(KEY_TOKEN, tokenValue);
        editor.putLong(KEY_EXPIRES, tokenExpires);

        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    /**
     * Same as the session overload, but takes a token and expiry supplied directly.
     */
    public static boolean save(String facebookToken, long facebookExpirs,
            Context context) {
        LogU.d("FaceBookSessionStore", "FaceBookSessionStore save");
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFER_KEY,
                Context.MODE_PRIVATE).edit();

        tokenValue = facebookToken;
        tokenExpires = facebookExpirs;

        editor.putString(KEY_TOKEN, tokenValue);
        editor.putLong(KEY_EXPIRES, tokenExpires);

        return editor.commit();
    }

    public static boolean saveFacebookMeInfo(String melonId, String facebookId, String facebookName,
            String link, String email, Context context) {
        LogU.d("FaceBookSessionStore", "FaceBookSessionStore saveFacebookMeInfo");
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFER_KEY,
                Context.MODE_PRIVATE).edit();

        // The melonId saved here is what isLoginValid compares against the current login.
        FacebookSessionStore.melonId= melonId;
        FacebookSessionStore.id = facebookId;
        name = facebookName;
        FacebookSessionStore.link = link;
        FacebookSessionStore.email = email;

        editor.putString(KEY_MELON_ID, melonId);
        editor.putString(KEY_ID, facebookId);
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_LINK, link);
        editor.putString(KEY_EMAIL, email);

        return editor.commit();
    }

    public static boolean restore(Facebook session, Context context) {
        LogU.d("FaceBookSessionStore", "FaceBookSessionStore restore");
        SharedPreferences savedSession = context.getSharedPreferences(
                PREFER_KEY, Context.MODE_PRIVATE);

        // Missing keys load as null, and a missing expiry loads as 0.
        tokenValue = savedSession.getString(KEY_TOKEN, null);
        tokenExpires = savedSession.getLong(KEY_EXPIRES, 0);
        melonId = savedSession.getString(KEY_MELON_ID, null);
        id = savedSession.getString(KEY_ID, null);
        name = savedSession.getString(KEY_NAME, null);
        link = savedSession.getString(KEY_LINK, null);
        email = savedSession.getString(KEY_EMAIL, null);

        session.setAccessToken(tokenValue);
        session.setAccessExpires(tokenExpires);

        // Returns the SDK's validity check of the restored token, not whether any keys were found.
        return session.isSessionValid();
    }

    public static void clear(Context context) {
        LogU.d("FaceBookSessionStore", "FaceBookSessionStore clear");
        tokenValue = null;
        // In memory the expiry becomes -1, while the cleared file makes a later restore read 0.
        tokenExpires = -1;
        melonId = null;
        id = null;
        name = null;
        link = null;
        email = null;

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFER_KEY,
                Context.MODE_PRIVATE).edit();

        editor.clear();
        editor.commit();

    }
}
