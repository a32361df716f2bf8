/*
 * Builds the request for the member's own profile information, sending only the credential pair
 * and the member key as three form parameters. The constructor taking just ukey fills cpid and
 * cpkey from Constants, and the other lets the caller supply them. Replies are parsed as
 * MyMusicInfoMyInformRes.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyMusicInfoMyInformReq extends MyAlbumBaseReq {

	// 파라미터
	protected String cpid;
	protected String cpkey;
	protected String ukey;

	/**
	 * Private; both public constructors chain here so the base request receives context and
	 * callback before any field is set.
	 */
	private MyMusicInfoMyInformReq(Context context, MelonHTTPAsyncCallback callback) {
		super(context, callback);
	}

	public MyMusicInfoMyInformReq(Context context, MelonHTTPAsyncCallback callback, String _cpid, String _cpkey, String _ukey) {
		this(context, callback);
		cpid = _cpid;
		cpkey = _cpkey;
		ukey = _ukey;
	}
	
	public MyMusicInfoMyInformReq(Context context, MelonHTTPAsyncCallback callback, String _ukey) {
		this(context, callback);
		cpid = Constants.MELON_CPID;
		cpkey = Constants.MELON_CPKEY;
		ukey = _ukey;
	}

	/**
	 * Request parameter
	 */
	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		// A new list per call, so each build reflects the fields as they are at that moment.
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("cpid", cpid));
		nameValuePairs.add(new BasicNameValuePair("cpkey", cpkey));
		nameValuePairs.add(new BasicNameValuePair("ukey", ukey));

		return nameValuePairs;
	}

	public String getUkey() {
		return ukey;
	}

	@Override
	public Class<?> getResponseType() {
		return MyMusicInfoMyInformRes.class;
	}

	@Override
	protected String getApiPath() {
		return "/cds/personal/smartapp/mymusic_informMyInform.json";
	}
}
