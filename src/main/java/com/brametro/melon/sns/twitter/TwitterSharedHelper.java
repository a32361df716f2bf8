/*
 * Keeps a Twitter session in the app's shared preferences and sends OAuth-signed form POSTs for
 * it. login and updateStatus both go through post, which builds the OAuth parameters, signs them,
 * sends the form and returns the body. login sends no token and reads oauth_token and
 * oauth_token_secret from the answer; updateStatus sends the stored pair. isLoginValid reads the
 * keys login writes and logout removes, so a successful login must come before any tweet. The
 * makeMessage methods only build text from the base class's bracketed prefixes.
 */
package com.brametro.melon.sns.twitter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.brametro.melon.MelonAppBase;
import com.brametro.melon.sns.SNSSharedHelper;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MelonPreferenceConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Twitter account and posting: xAuth sign-in with id and password (the id, token and token secret
 * are kept under MelonPreferenceConstants' Twitter keys; the password is not kept), the tweet
 * messages, and statuses/update, each request signed with OAuth 1.0a (HMAC-SHA1). The API base is
 * the server setting (melon.server) or Twitter's own host. A small client of its own: twitter4j's
 * xAuth always switches the token URL to https, which the local stand-in doesn't serve.
 */
public class TwitterSharedHelper extends SNSSharedHelper {
	private static final String TAG = "TwitterSharedHelper";

	/**
	 * These are the consumer credentials; the URL-encoded secret is the first half of the HMAC key
	 * in post.
	 */
	private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	private static TwitterSharedHelper sInstance = null;

	/**
	 * Creates the single instance lazily, on the first call.
	 */
	public static TwitterSharedHelper getInstance() {
		if (sInstance == null) {
			sInstance = new TwitterSharedHelper();
		}
		return sInstance;
	}

	private static String apiBase() {
		// When the melon.server property is set, both the signed URL and the connection target
		// follow it.
		return System.getProperty("melon.server", "https://api.twitter.com");
	}

	private SharedPreferences prefs() {
		// Null when the app has no context yet; callers treat that as signed out or as a failure.
		Context context = MelonAppBase.getContext();
		return context == null ? null
				: context.getSharedPreferences(MelonPreferenceConstants.MELON_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/** Signed in: a token and its secret are kept. */
	public boolean isLoginValid() {
		SharedPreferences p = prefs();
		return p != null && !TextUtils.isEmpty(p.getString(MelonPreferenceConstants.TWITTER_TOKEN, null))
				&& !TextUtils.isEmpty(p.getString(MelonPreferenceConstants.TWITTER_TOKEN_SECRET, null));
	}

	/**
	 * Signs in with xAuth (blocking); on success keeps the id and the access token. False for a
	 * wrong id or password or a failed request.
	 */
	public boolean login(String id, String password) {
		TreeMap<String, String> form = new TreeMap<String, String>();
		form.put("x_auth_username", id);
		form.put("x_auth_password", password);
		// client_auth exchanges the id and password directly for an access token, so no token or
		// token secret is passed to post.
		form.put("x_auth_mode", "client_auth");
		try {
			String answer = post("/oauth/access_token", form, null, null);
			String token = null, secret = null;
			for (String pair : answer.split("&")) {
				// The answer is form-encoded; for example
				// "oauth_token=abc&oauth_token_secret=xyz&user_id=1" gives token "abc" and secret
				// "xyz". The limit of 2 keeps any "=" that appears inside a value.
				String[] kv = pair.split("=", 2);
				if (kv.length == 2 && kv[0].equals("oauth_token")) token = kv[1];
				if (kv.length == 2 && kv[0].equals("oauth_token_secret")) secret = kv[1];
			}
			SharedPreferences p = prefs();
			// Without both values nothing is saved, and false is returned even though the request
			// itself succeeded.
			if (TextUtils.isEmpty(token) || TextUtils.isEmpty(secret) || p == null) {
				return false;
			}
			// commit writes synchronously, so isLoginValid already sees the new session when true
			// is returned.
			p.edit().putString(MelonPreferenceConstants.TWITTER_ID, id)
					.putString(MelonPreferenceConstants.TWITTER_TOKEN, token)
					.putString(MelonPreferenceConstants.TWITTER_TOKEN_SECRET, secret).commit();
			return true;
		} catch (IOException e) {
			LogU.e(TAG, "login : " + e.toString());
			return false;
		}
	}

	/** Forgets the id and the token. */
	public void logout() {
		SharedPreferences p = prefs();
		if (p != null) {
			p.edit().remove(MelonPreferenceConstants.TWITTER_ID).remove(MelonPreferenceConstants.TWITTER_TOKEN)
					.remove(MelonPreferenceConstants.TWITTER_TOKEN_SECRET).commit();
		}
	}

	/** Tweets the status with the kept token (blocking); false when Twitter refuses it or the request fails. */
	public boolean updateStatus(String status) {
		SharedPreferences p = prefs();
		if (p == null || !isLoginValid()) {
			return false;
		}
		TreeMap<String, String> form = new TreeMap<String, String>();
		form.put("status", status);
		try {
			// Only success matters here; the response body is ignored, and an error status arrives
			// from post as an IOException.
			post("/1.1/statuses/update.json", form, p.getString(MelonPreferenceConstants.TWITTER_TOKEN, null),
					p.getString(MelonPreferenceConstants.TWITTER_TOKEN_SECRET, null));
			return true;
		} catch (IOException e) {
			LogU.e(TAG, "updateStatus : " + e.toString());
			return false;
		}
	}

	public String makeMessageBySong(String title, String artist, String link) {
		// For title "A", artist "B" and a null link this gives "[A_B] 노래를 추천! ", ending in a
		// space.
		return makePreFixTitleByUnderLine(2, title, artist) + " 노래를 추천! " + (link == null ? "" : link);
	}

	public String makeMessageByArtist(String artist, String link) {
		// Passing a null name makes the prefix just "[artist]".
		return makePreFixTitleByOf(2, artist, null) + " 아티스트를 추천! " + (link == null ? "" : link);
	}

	public String makeMessageByAlbum(String artist, String album, String link) {
		return makePreFixTitleByOf(2, artist, album) + " 앨범을 추천! " + (link == null ? "" : link);
	}

	public String makeMessageByPlaylist(String nickName, String playlistName, String link) {
		return makePreFixTitleByOf(2, nickName, playlistName) + " 플레이리스트를 추천! " + (link == null ? "" : link);
	}

	/** A signed form POST; the answer's body, or an IOException for an error status. */
	private String post(String path, TreeMap<String, String> form, String token, String tokenSecret) throws IOException {
		// The same string is signed and connected to, so the two always match.
		String url = apiBase() + path;
		TreeMap<String, String> oauth = new TreeMap<String, String>();
		oauth.put("oauth_consumer_key", CONSUMER_KEY);
		oauth.put("oauth_nonce", Long.toHexString(new SecureRandom().nextLong()));
		oauth.put("oauth_signature_method", "HMAC-SHA1");
		oauth.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		oauth.put("oauth_version", "1.0");
		// login leaves out oauth_token; updateStatus includes it.
		if (token != null) {
			oauth.put("oauth_token", token);
		}
		// OAuth sorts parameters by their encoded keys, so each key and value is encoded before it
		// goes into this sorted map, which also merges in the form fields.
		TreeMap<String, String> all = new TreeMap<String, String>();
		for (Map.Entry<String, String> e : oauth.entrySet()) all.put(enc(e.getKey()), enc(e.getValue()));
		for (Map.Entry<String, String> e : form.entrySet()) all.put(enc(e.getKey()), enc(e.getValue()));
		StringBuilder params = new StringBuilder();
		for (Map.Entry<String, String> e : all.entrySet()) {
			params.append(params.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
		}
		// The parameter string is encoded once more here, so a space in a status becomes %20 and
		// then %2520 in the base string.
		String baseString = "POST&" + enc(url) + "&" + enc(params.toString());
		String signature;
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			// The key is the encoded consumer secret, then "&", then the encoded token secret; the
			// "&" stays even when the token secret is empty, as it is during login.
			mac.init(new SecretKeySpec((enc(CONSUMER_SECRET) + "&" + enc(tokenSecret == null ? "" : tokenSecret))
					.getBytes("UTF-8"), "HmacSHA1"));
			signature = Base64.encodeToString(mac.doFinal(baseString.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			// Wrapping the error lets callers treat a signing failure like any other request
			// failure.
			throw new IOException("signing failed", e);
		}
		// The signature is added only after signing, so it is never part of its own base string.
		oauth.put("oauth_signature", signature);
		StringBuilder header = new StringBuilder("OAuth ");
		for (Map.Entry<String, String> e : oauth.entrySet()) {
			// A length of 6 means only "OAuth " has been written so far, so the first pair gets no
			// comma.
			header.append(header.length() == 6 ? "" : ", ").append(enc(e.getKey())).append("=\"").append(enc(e.getValue())).append('"');
		}
		// The body carries only the form fields; the OAuth parameters travel in the header.
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : form.entrySet()) {
			body.append(body.length() == 0 ? "" : "&").append(enc(e.getKey())).append('=').append(enc(e.getValue()));
		}

		HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Authorization", header.toString());
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			// Error statuses have their body on the error stream, which can be null; a null stream
			// is read as an empty answer.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String answer = in == null ? "" : read(in);
			if (code >= 400) {
				// The error body goes into the message, which the callers log.
				throw new IOException("HTTP " + code + " " + answer);
			}
			return answer;
		} finally {
			conn.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads until read reports the end of the stream, then decodes all the bytes as UTF-8
			// at once.
			for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}

	/** RFC 3986 percent-encoding, as OAuth asks. */
	private static String enc(String s) {
		try {
			// URLEncoder turns a space into "+", keeps "*" and encodes "~", so "a b*~" becomes
			// "a+b*%7E" and then "a%20b%2A~". A literal plus in the input has already become %2B,
			// so the replacement only changes spaces.
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (IOException e) {
			// UTF-8 is required on every Java platform, so this branch is not reached in practice.
			throw new IllegalStateException(e);
		}
	}
}
