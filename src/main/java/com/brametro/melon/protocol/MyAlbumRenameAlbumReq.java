/*
 * Builds the request that renames one of a member's albums. The constructors store the credential
 * pair, member key, album id and new title in fields, and makeNameValuePairs turns those fields
 * into five form parameters. The shorter public constructor fills cpid and cpkey from Constants,
 * so callers only supply the member key, album id and title. The reply is parsed as
 * MyAlbumRenameAlbumRes, and the endpoint path is fixed.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyAlbumRenameAlbumReq extends MyAlbumBaseReq {

	protected String cpid;
	protected String cpkey;
	protected String ukey;
	protected String myalbumid;
	protected String myalbumtitle;

	/**
	 * Private so that every instance goes through one of the public constructors below. They chain
	 * here to hand context and callback to the base request before filling the fields.
	 */
	private MyAlbumRenameAlbumReq(Context context, MelonHTTPAsyncCallback callback) {
		super(context, callback);
	}
	
	public MyAlbumRenameAlbumReq(Context context, MelonHTTPAsyncCallback callback, String _cpid, String _cpkey, String _ukey, String _myalbumid, String _myalbumtitle) {
		this(context, callback);
		cpid = _cpid;
		cpkey = _cpkey;
		ukey = _ukey;
		myalbumid = _myalbumid;
		myalbumtitle = _myalbumtitle;
	}
	
	public MyAlbumRenameAlbumReq(Context context, MelonHTTPAsyncCallback callback, String _ukey, String _myalbumid, String _myalbumtitle) {
		this(context, callback);
		cpid = Constants.MELON_CPID;
		cpkey = Constants.MELON_CPKEY;
		ukey = _ukey;
		myalbumid = _myalbumid;
		myalbumtitle = _myalbumtitle;
	}

	/**
	 * Request parameter
	 */
	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		// Built fresh on every call from the current field values, in the order cpid, cpkey, ukey,
		// myalbumid, myalbumtitle. A null field is handed to its pair unchanged.
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

		nameValuePairs.add(new BasicNameValuePair("cpid", cpid));
		nameValuePairs.add(new BasicNameValuePair("cpkey", cpkey));
		nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
		nameValuePairs.add(new BasicNameValuePair("myalbumid", myalbumid));
		nameValuePairs.add(new BasicNameValuePair("myalbumtitle", myalbumtitle));

		return nameValuePairs;
	}

	public String getMyalbumtitle() {
		return myalbumtitle;
	}

	public String getMyalbumid() {
		return myalbumid;
	}

	public String getUkey() {
		return ukey;
	}

	@Override
	public Class<?> getResponseType() {
		return MyAlbumRenameAlbumRes.class;
	}

	@Override
	protected String getApiPath() {
		return "/cds/personal/smartapp/personalmyalbum_renameAlbum.json";
	}
}
