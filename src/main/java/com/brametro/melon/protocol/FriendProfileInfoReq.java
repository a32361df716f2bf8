/*
 * Builds the request for one user's profile as seen by the caller. Both public constructors first
 * run the private constructor, which only calls the base class. They then store either
 * caller-given or constant partner id and key, together with ukey and friendkey.
 * makeNameValuePairs builds the four form pairs from those fields on each call, and the overrides
 * give the API path and FriendProfileInfoRes as the reply type.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FriendProfileInfoReq extends MyAlbumBaseReq {

	protected String cpid;
	protected String cpkey;
	protected String ukey;
	protected String friendkey;
	
	/**
	 * Private, so every instance goes through a public constructor that sets all four fields.
	 */
	private FriendProfileInfoReq(Context context, MelonHTTPAsyncCallback response) {
		super(context, response);
	}
	
	public FriendProfileInfoReq(Context context, MelonHTTPAsyncCallback response, 
							String _cpid, String _cpkey, String _ukey, String _friendkey) {
		this(context, response);
		this.cpid = _cpid;
		this.cpkey = _cpkey;
		this.ukey = _ukey;
		this.friendkey = _friendkey;
	}	
	
	/**
	 * Same as the constructor above, except that cpid and cpkey come from Constants instead of the
	 * caller.
	 */
	public FriendProfileInfoReq(Context context, MelonHTTPAsyncCallback response, String _ukey, String _friendkey) {
		this(context, response);
		this.cpid = Constants.MELON_CPID;
		this.cpkey = Constants.MELON_CPKEY;
		this.ukey = _ukey;
		this.friendkey = _friendkey;
	}
	
	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		
		// Capacity 2 is only a starting size, and the list grows to hold all four pairs.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("cpid", cpid));
		nameValuePairs.add(new BasicNameValuePair("cpkey", cpkey));
		nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
		// The field friendkey is sent under the mixed-case name friendKey.
		nameValuePairs.add(new BasicNameValuePair("friendKey", friendkey));
		
		return nameValuePairs;
	}
	
	public String getUkey() {
		return ukey;
	}
	
	public String getFriendkey() {
		return friendkey;
	}

	@Override
	public Class<?> getResponseType() {
		return FriendProfileInfoRes.class;
	}
	
	@Override
	protected String getApiPath() {		
		return "/cds/personal/smartapp/mymusic_informUserInform.json";
	}
	
}
