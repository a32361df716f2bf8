/*
 * Requests one page of recommended friends, the friends of a given friend, and reads the reply as
 * FriendListFriendOfFriendRes.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/********************************************************************
 * [v]추천 친구 목록
 * 		내 친구의 친구 목록을 보여줍니다.
 ********************************************************************/
public class FriendListFriendOfFriendReq extends ProtocolBaseReq {
	
	private List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

	public FriendListFriendOfFriendReq(Context context, MelonHTTPAsyncCallback callback, String ukey, String friendkey, String listType, String startRow, String rowCount) {
		super(context, callback);
		
		// Passes the simple name of FriendListFriendOfFriendRes.CONTENTS as the object name, as
		// FriendAddedMeReq does for its own list.
		setObjectName(FriendListFriendOfFriendRes.CONTENTS.class.getSimpleName());
		// Only caller values are sent, in the order ukey, friendkey, listType, startRow, rowCount.
		// No cpid or cpkey is added, and null values are passed through.
		nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
		nameValuePairs.add(new BasicNameValuePair("friendkey", friendkey));
		nameValuePairs.add(new BasicNameValuePair("listType", listType));
		nameValuePairs.add(new BasicNameValuePair("startRow", startRow));
		nameValuePairs.add(new BasicNameValuePair("rowCount", rowCount));
	}

	@Override
	public Class<?> getResponseType() {
		return FriendListFriendOfFriendRes.class; 
	}
	
	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		return nameValuePairs;
	}

	@Override
	protected String getApiPath() {
		return "/cds/friend/smartapp/friend_listOtherFriend.json";  
	}
}
