/*
 * Builds the friend-list request. The constructor copies the session cookie into a header when one
 * exists, and it stores the partner id and key, the user key and an optional search date.
 * makeNameValuePairs builds a new form list from those fields on every call.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;
import com.brametro.melon.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FriendListReq extends ProtocolBaseReq {

	protected String cpid;
	protected String cpkey;
	protected String ukey;
	protected String searchDate;
	
	public FriendListReq(Context context, MelonHTTPAsyncCallback response, String ukey, String searchDate) {
		super(context, response);
		
		// cookie
		if (AppUtils.getSessionCookie() != null) {
			// Only reached when a session cookie exists, so no cookie header is ever set with a
			// null value.
			setHeader("cookie", AppUtils.getSessionCookie());
		}
		
		setObjectName(FriendListRes.CONTENTS.class.getSimpleName());
		this.cpid = Constants.MELON_CPID;
		this.cpkey = Constants.MELON_CPKEY;
		this.ukey = ukey;
		this.searchDate = searchDate;
	}
	
	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		
		// Capacity 2 is only a starting size, and the list grows to hold the three or four pairs
		// added below.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("cpid", cpid));
		nameValuePairs.add(new BasicNameValuePair("cpkey", cpkey));
		nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
		// searchDate is optional. A null or empty value leaves the parameter out entirely instead
		// of sending it blank.
		if (searchDate != null && !searchDate.equals(""))
			nameValuePairs.add(new BasicNameValuePair("searchDate", searchDate));
		
		return nameValuePairs;
	}
	
	public String getUkey() {
		return ukey;
	}
	
	@Override
	public Class<?> getResponseType() {
		return FriendListRes.class;
	}

	@Override
	protected String getApiPath() {
		return "/cds/friend/smartapp/friend_listFriend.json";
	}
}
