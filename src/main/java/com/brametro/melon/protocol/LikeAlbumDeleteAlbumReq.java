/*
 * Builds the request that removes liked albums, at personallike_deleteLikeAlbum.json. It derives
 * from MyAlbumBaseReq, not directly from ProtocolBaseReq. Constructors store cpid, cpkey, ukey and
 * contsIds, and makeNameValuePairs builds a fresh list from them on each call. The reply type is
 * LikeAlbumDeleteAlbumRes.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LikeAlbumDeleteAlbumReq extends MyAlbumBaseReq {


	protected String cpid;
	protected String cpkey;
	protected String ukey;
	protected String contsIds;

	
	/**
	 * Private; both public constructors chain here for the base setup.
	 */
	private LikeAlbumDeleteAlbumReq(Context context, MelonHTTPAsyncCallback callback) {
		super(context, callback);
		
	}
	
	/**
	 * Uses the caller's cpid and cpkey; only the listed fields are stored.
	 */
	public LikeAlbumDeleteAlbumReq(Context context, MelonHTTPAsyncCallback callback, String _cpid , String _cpkey , String _ukey , String _myalbumid , String _contsIds) {
		this(context, callback);
		
		cpid = _cpid;
		cpkey = _cpkey;
		ukey = _ukey;
		contsIds = _contsIds;

	}
	
	/**
	 * Takes cpid and cpkey from Constants, so callers supply only ukey and contsIds.
	 */
	public LikeAlbumDeleteAlbumReq(Context context, MelonHTTPAsyncCallback callback, String _ukey , String _contsIds) {
		this(context, callback);
		
		cpid = Constants.MELON_CPID;
		cpkey = Constants.MELON_CPKEY;
		ukey = _ukey;
		contsIds = _contsIds;

	}
	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		// Four keys in fixed order, with no null filtering; the initial capacity of 2 grows as
		// needed.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

		nameValuePairs.add(new BasicNameValuePair("cpid", cpid));
		nameValuePairs.add(new BasicNameValuePair("cpkey", cpkey));
		nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
		nameValuePairs.add(new BasicNameValuePair("contsIds", contsIds));

		return nameValuePairs;
	}
	
	/**
	 * Expose the stored values after construction; contsIds is returned exactly as passed in.
	 */
	public String getcontsIds() {
		return contsIds;

	}
	
	public String getUkey() {
		return ukey;

	}

	@Override
	public Class<?> getResponseType() {
		return LikeAlbumDeleteAlbumRes.class;
	}

	@Override
	protected String getApiPath() {
		return "/cds/personal/smartapp/personallike_deleteLikeAlbum.json";
	}

}
