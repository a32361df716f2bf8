/*
 * Builds the request for the invited-user list. The constructor fills a fixed parameter list once,
 * and the overrides report that list, the API path and FriendListInviteFriendRes as the reply
 * type.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FriendListInviteFriendReq extends ProtocolBaseReq {
	
	/**
	 * Filled only in the constructor. makeNameValuePairs returns this same list on every call, so
	 * any change to it changes what later calls return.
	 */
	private List<NameValuePair>  nameValuePairs = new ArrayList<NameValuePair>();

	public FriendListInviteFriendReq(Context context, MelonHTTPAsyncCallback response, String startRow, String rowCount, String ukey) {
		super(context, response);
		
		// getSimpleName yields "CONTENTS" here, and the other friend requests pass the same string
		// because each names a nested class of that name.
		setObjectName(FriendListInviteFriendRes.CONTENTS.class.getSimpleName());
		nameValuePairs.add(new BasicNameValuePair("cpid", Constants.MELON_CPID));
		nameValuePairs.add(new BasicNameValuePair("cpkey", Constants.MELON_CPKEY));
		// startRow and rowCount are passed through as given, with no paging math or range check
		// here.
		nameValuePairs.add(new BasicNameValuePair("startRow", startRow));
		nameValuePairs.add(new BasicNameValuePair("rowCount", rowCount));
		nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
	}

	
	@Override
	public Class<?> getResponseType() {
		return FriendListInviteFriendRes.class;
	}
	
	
	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		return nameValuePairs;
	}

	
	@Override
	protected String getApiPath() {
		return "/cds/friend/smartapp/friend_listInviteUser.json";
	}
}
