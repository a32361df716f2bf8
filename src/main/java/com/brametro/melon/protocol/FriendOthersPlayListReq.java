/*
 * Builds the request for the songs in another user's playlist. The constructor fills a fixed list
 * with the partner id and key, the caller's ukey, the other user's oUkey and the playlist id. The
 * overrides report that list, the API path and FriendOthersPlayListRes as the reply type.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FriendOthersPlayListReq extends ProtocolBaseReq
{
	/**
	 * Built once in the constructor and returned as is, not copied, on every makeNameValuePairs
	 * call.
	 */
	private List<NameValuePair>  nameValuePairs = new ArrayList<NameValuePair>();
	
	public FriendOthersPlayListReq(Context context, MelonHTTPAsyncCallback response, String ukey, String oUkey, String myalbumid) {
		super(context, response);				
		// The simple name of any nested CONTENTS class is "CONTENTS", so this passes the same
		// string that the other friend requests pass.
		setObjectName(FriendAddedMeRes.CONTENTS.class.getSimpleName());		
		nameValuePairs.add(new BasicNameValuePair("cpid", Constants.MELON_CPID));		
		nameValuePairs.add(new BasicNameValuePair("cpkey",Constants.MELON_CPKEY));
		nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
		nameValuePairs.add(new BasicNameValuePair("oUkey", oUkey));
		// Passed through unchecked, so a null myalbumid is stored in the pair as null.
		nameValuePairs.add(new BasicNameValuePair("myalbumid", myalbumid));			
	}
	@Override
	public Class<?> getResponseType() {
		return FriendOthersPlayListRes.class;
	}
	
	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		return nameValuePairs;
	}

	@Override
	protected String getApiPath() {
		return "/cds/personal/smartapp/personalmyalbum_listOuserSong.json";
	}
}
