/*
 * Requests song lyrics through the media delivery endpoint. The two public constructors differ
 * only in where cpid and cpkey come from: caller arguments or Constants. Every stored value, plus
 * the fixed command and act, is sent on each makeNameValuePairs call. The object name is set to
 * the simple name of StreamGetSongInfoRes.CONTENT, and the reply type is GetWebLyricRes.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 가사조회
 *
 */
public class GetWebLyricReq extends ProtocolBaseReq{
	/**
	 * command and act are fixed defaults. No constructor sets them, so every request sends
	 * "stream" and "getSongLiric".
	 */
	protected String command = "stream";
	protected String act = "getSongLiric";
	protected String cpid;
	protected String cpkey;
	protected String mdn;
	protected String ukey;
	protected String cid;
	protected String uid;
	
	/**
	 * Private, so callers go through one of the public constructors. It also sets the object name,
	 * which each public constructor then sets again to the same value.
	 */
	private GetWebLyricReq(Context context, MelonHTTPAsyncCallback callback) {
		super(context, callback);
		
		setObjectName(StreamGetSongInfoRes.CONTENT.class.getSimpleName());
	}
	
	/**
	 * Uses the caller's cpid and cpkey, which may differ from the defaults in Constants.
	 */
	public GetWebLyricReq(Context context, MelonHTTPAsyncCallback callback, String _cpid , String _cpkey , String _mdn ,String _ukey , String _cid , String _uid) {
		this(context, callback);
		
		cpid = _cpid;
		cpkey = _cpkey;
		mdn = _mdn;
		ukey = _ukey;
		cid = _cid;
		uid  = _uid;
		
		setObjectName(StreamGetSongInfoRes.CONTENT.class.getSimpleName());
	}
	
	/**
	 * Same as the constructor above, but cpid and cpkey come from Constants.MELON_CPID and
	 * Constants.MELON_CPKEY.
	 */
	public GetWebLyricReq(Context context, MelonHTTPAsyncCallback callback, String _mdn ,String _ukey , String _cid , String _uid) {
		this(context, callback);
		
		cpid = Constants.MELON_CPID;
		cpkey = Constants.MELON_CPKEY;
		mdn = _mdn;
		ukey = _ukey;
		cid = _cid;
		uid  = _uid;
		
		setObjectName(StreamGetSongInfoRes.CONTENT.class.getSimpleName());
	}
	@Override
	public Class<?> getResponseType() {
		return GetWebLyricRes.class;
	}

	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		// All eight keys are added unconditionally in a fixed order, including any null values;
		// the capacity of 2 just grows as needed.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

		nameValuePairs.add(new BasicNameValuePair("command", command));
		nameValuePairs.add(new BasicNameValuePair("act", act));
		nameValuePairs.add(new BasicNameValuePair("cpid", cpid));
		nameValuePairs.add(new BasicNameValuePair("cpkey", cpkey));
		nameValuePairs.add(new BasicNameValuePair("mdn", mdn));
		nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
		nameValuePairs.add(new BasicNameValuePair("cid", cid));
		nameValuePairs.add(new BasicNameValuePair("uid", uid));
		

		return nameValuePairs;
	}
	
	
	@Override
	protected String getApiPath() {
		return "/cds/delivery/smartapp/mediadelivery_androidDelivery.json";
	}
	
}
