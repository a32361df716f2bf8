/*
 * Requests one page of the users who have added the current user as a friend, and reads the reply
 * as FriendAddedMeRes. The page is chosen by startRow and rowCount, which are passed through as
 * strings.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/********************************************************************
 * [v]나를 친구 추가한 사람 목록
 * 		나를 친구 리스트에 추가한 사람들을 페이징하여 보여줍니다.
 ********************************************************************/
public class FriendAddedMeReq extends ProtocolBaseReq {
	
	private List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

	public FriendAddedMeReq(Context context, MelonHTTPAsyncCallback callback, String startRow, String rowCount, String ukey) {
		super(context, callback);
		
		// Passes the simple name of the nested type, "CONTENTS", as the object name, which links
		// each listed entry to FriendAddedMeRes.CONTENTS.
		setObjectName(FriendAddedMeRes.CONTENTS.class.getSimpleName());
		nameValuePairs.add(new BasicNameValuePair("cpid", Constants.MELON_CPID));
		nameValuePairs.add(new BasicNameValuePair("cpkey", Constants.MELON_CPKEY));
		// startRow and rowCount are not checked here; whatever strings the caller gives, such as
		// "1" and "20", go to the server unchanged.
		nameValuePairs.add(new BasicNameValuePair("startRow", startRow));
		nameValuePairs.add(new BasicNameValuePair("rowCount", rowCount));
		nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
	}

	@Override
	public Class<?> getResponseType() {
		return FriendAddedMeRes.class; 
	}
	
	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		return nameValuePairs;
	}
	
	@Override
	protected String getApiPath() {
		return "/cds/friend/smartapp/friend_listAddedUser.json";  
	}
}
