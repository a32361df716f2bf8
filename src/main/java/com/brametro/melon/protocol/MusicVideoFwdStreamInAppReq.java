/*
 * Request for a music video stream identified by a song and a menu, sending both as POST
 * parameters and expecting a MusicVideoFwdStreamInAppRes reply.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MusicVideoFwdStreamInAppReq extends ProtocolBaseReq {

	protected String songid;
	protected String menuid;

	/**
	 * Kept private so callers must supply both identifiers; the public constructor chains through
	 * it to the base class.
	 */
	@SuppressWarnings("unused")
	private MusicVideoFwdStreamInAppReq(Context context, MelonHTTPAsyncCallback callback) {
		super(context, callback);

	}
	
	public MusicVideoFwdStreamInAppReq(Context context, MelonHTTPAsyncCallback callback, String _songid, String _menuid ) {
		this(context, callback);
		this.songid = _songid;
		this.menuid = _menuid;

	}

	@Override
	protected String getApiPath() {
		return null;
	}

	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("songid", songid));
		nameValuePairs.add(new BasicNameValuePair("menuid", menuid));
		return nameValuePairs;
	}

	public String getSongid() {
		return this.songid;
	}

	public String getMenuid() {
		return this.menuid;
	}

	@Override
	public Class<?> getResponseType() {
		return MusicVideoFwdStreamInAppRes.class;
	}
}
