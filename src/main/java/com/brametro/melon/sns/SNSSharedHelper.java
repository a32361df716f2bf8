package com.brametro.melon.sns;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brametro.melon.MelonAppBase;
import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.protocol.MelonHTTPAsyncCallback;
import com.brametro.melon.protocol.MelonProtocol;
import com.brametro.melon.protocol.ProtocolBaseItem;
import com.brametro.melon.protocol.SNSOutPostingReq;
import com.brametro.melon.utils.LogU;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Shared parts of the SNS helpers: the links that are shared (built on the app's web server, the
 * server setting melon.server or its own host), message headers, the picture file for posts with
 * an image, and the out-posting report to the app's server. snsType: 1 Facebook, 2 Twitter,
 * 3 KakaoTalk, 4 KakaoStory, 5 Zalvetia; it is carried in each link so the page knows where it
 * was shared from.
 */
public class SNSSharedHelper {
	private static final String TAG = "SNSSharedHelper";

	/** The report path on the app's server; the query carries the report. */
	private static final String OUT_POSTING_PATH = "/cds/sns/smartapp/sns_outPosting.json";

	public SNSSharedHelper() {
	}

	private static String webBase() {
		return System.getProperty("melon.server", "http://m.music.example");
	}

	private static String enc(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * The detail page link of a song ("SongSNS"), an album ("AlbumSNS") or an artist
	 * ("ArtistSNS"); null for an empty id or another depth.
	 */
	public static String getShortUrlByType(int snsType, String depth, String id) {
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		String page;
		if ("SongSNS".equals(depth)) {
			page = "/s/";
		} else if ("AlbumSNS".equals(depth)) {
			page = "/a/";
		} else if ("ArtistSNS".equals(depth)) {
			page = "/r/";
		} else {
			return null;
		}
		return webBase() + page + enc(id) + "?t=" + snsType;
	}

	/** The search page link for a local song, by title and artist. */
	public static String getSearchShortUrl(int snsType, String title, String artist) {
		String words = TextUtils.isEmpty(artist) ? title : title + " " + artist;
		return webBase() + "/q/?q=" + enc(words) + "&t=" + snsType;
	}

	/** A member's playlist link; null for an empty playlist id. */
	public static String getPlayListShortUrl(int snsType, String contentId, String ukey) {
		if (TextUtils.isEmpty(contentId)) {
			return null;
		}
		return webBase() + "/p/" + enc(contentId) + "?u=" + enc(ukey) + "&t=" + snsType;
	}

	/** The link Facebook's listen story points at; null when there is none. */
	public static String getFacebookShortUrlByType(String depth, String id) {
		return getShortUrlByType(1, depth, id);
	}

	/**
	 * Writes the bitmap as a JPEG into the app's cache ("sns_share.jpg"); null for a null bitmap
	 * or when the file can't be written.
	 */
	public static File convertBitmapToFile(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Context context = MelonAppBase.getContext();
		File dir = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
		File file = new File(dir, "sns_share.jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				return null;
			}
			return file;
		} catch (Exception e) {
			LogU.e(TAG, "convertBitmapToFile : " + e.toString());
			return null;
		} finally {
			try {
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Reports a share to the app's server (with the session cookie): the service's name, the
	 * share mode, the content and the CP id. The answer is only logged.
	 */
	public static void snsOutPosting(Context context, String snsName, int mode, String contentId, String cpId) {
		String path = OUT_POSTING_PATH + "?sns=" + enc(snsName) + "&mode=" + mode
				+ "&contentId=" + enc(contentId) + "&cpid=" + enc(cpId);
		SNSOutPostingReq req = new SNSOutPostingReq(context, path, new MelonHTTPAsyncCallback() {
			@Override
			public void receiveHttpResponse(ProtocolBaseItem res) {
				LogU.d(TAG, "snsOutPosting done");
			}

			@Override
			public void exceptionHttpResponse(MelonException e) {
				LogU.e(TAG, "snsOutPosting : " + e);
			}

			@Override
			public void cancelHttpResponse() {
			}
		});
		MelonProtocol.request(req, false);
	}

	/** "[first_second]", or "[first]" without a second part. */
	public String makePreFixTitleByUnderLine(int snsType, String first, String second) {
		if (TextUtils.isEmpty(second)) {
			return "[" + first + "]";
		}
		return "[" + first + "_" + second + "]";
	}

	/** "[owner의 name]" (an artist's album, a member's playlist), or "[owner]" without a name. */
	public String makePreFixTitleByOf(int snsType, String owner, String name) {
		if (TextUtils.isEmpty(name)) {
			return "[" + owner + "]";
		}
		return "[" + owner + "의 " + name + "]";
	}
}
