/*
 * Builds the request for another user's list of playlists, keyed by the caller's ukey and the
 * friend's friendKey. The constructor fills the parameters once, and the overrides return them
 * with the API path and FriendPlayListRes as the reply type.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FriendPlayListReq extends ProtocolBaseReq
{
	/**
	 * Filled once in the constructor. makeNameValuePairs hands back this same list, not a copy.
	 */
	private List<NameValuePair>  nameValuePairs = new ArrayList<NameValuePair>();
	
	public FriendPlayListReq(Context context, MelonHTTPAsyncCallback response, String ukey, String friendKey) {
		super(context, response);	
		setObjectName(FriendPlayListRes.CONTENTS.class.getSimpleName());		
		nameValuePairs.add(new BasicNameValuePair("cpid",Constants.MELON_CPID));		
		nameValuePairs.add(new BasicNameValuePair("cpkey",Constants.MELON_CPKEY));
		nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
		// Sent under the mixed-case name friendKey, the same name FriendProfileInfoReq uses for
		// its friend parameter.
		nameValuePairs.add(new BasicNameValuePair("friendKey", friendKey));
	}

	@Override
	public Class<?> getResponseType() {
		return FriendPlayListRes.class;
	}

	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		return nameValuePairs;
	}

	@Override
	protected String getApiPath() {
		return "/cds/personal/smartapp/personalmyalbum_listOUserAlbum.json";
	}
}
