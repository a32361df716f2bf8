/*
 * Builds the request that updates an open flag on a user's music. It posts five string parameters
 * to a fixed JSON endpoint and names MyMusicUpdateOpenFlagRes as the class the reply maps to. The
 * constructors only store values. makeNameValuePairs reads the fields when it is called, so any
 * field changed after construction is what goes into the list.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyMusicUpdateOpenFlagReq extends MyAlbumBaseReq {
	protected String cpid;
	protected String cpkey;
	protected String ukey;
	protected String openFlagType;
	protected String openYn;
	public static final String MANY      = "many";
	public static final String RECENTLY  = "recnt";
	public static final String PLAYLIST  = "playlist";
	

	/**
	 * In this full form the caller supplies cpid and cpkey as well as ukey, openFlagType and
	 * openYn.
	 */
	public MyMusicUpdateOpenFlagReq(Context context, MelonHTTPAsyncCallback responseHandler, String _cpid, String _cpkey, String _ukey, String _openFlagType, String _openYn) {
		super(context, responseHandler);
		this.cpid = _cpid;
		this.cpkey = _cpkey;
		this.ukey = _ukey;
		this.openFlagType = _openFlagType;
		openYn = _openYn;
	}

	/**
	 * Fills cpid and cpkey from Constants, so callers pass only the user key and the two flag
	 * values.
	 */
	public MyMusicUpdateOpenFlagReq(Context context, MelonHTTPAsyncCallback responseHandler, String _ukey, String _openFlagType, String _openYn) {
		super(context, responseHandler);
		this.cpid = Constants.MELON_CPID;
		this.cpkey = Constants.MELON_CPKEY;
		this.ukey = _ukey;
		this.openFlagType = _openFlagType;
		openYn = _openYn;
	}

	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		// All five pairs are added without null checks, so a null argument stays in the list as a
		// pair with a null value rather than being dropped.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("cpid", cpid));
		nameValuePairs.add(new BasicNameValuePair("cpkey", cpkey));
		nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
		nameValuePairs.add(new BasicNameValuePair("openFlagType", openFlagType));
		nameValuePairs.add(new BasicNameValuePair("openYn", openYn));
		return nameValuePairs;
	}

	public Class<?> getResponseType() {
		return MyMusicUpdateOpenFlagRes.class;
	}

	@Override
	protected String getApiPath() {
		return "/cds/personal/smartapp/mymusic_updateOpenFlag.json";
	}
}
