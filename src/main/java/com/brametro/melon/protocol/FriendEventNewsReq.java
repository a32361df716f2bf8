/*
 * Fetches the event banners for the friend news list and reads the reply as FriendEventNewsRes. It
 * takes nothing from the caller: its only parameters are the constant cpid and cpkey, added once
 * in the constructor.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/********************************************************************
 * 친구 이벤트 정보 전달
 * 		친구 소식 리스트의 이벤트 배너를 보여줍니다.
 ********************************************************************/
public class FriendEventNewsReq extends ProtocolBaseReq {
	
	/**
	 * The same two-pair list is returned on each makeNameValuePairs call.
	 */
	private List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

	public FriendEventNewsReq(Context context, MelonHTTPAsyncCallback callback) {
		super(context, callback);
		
		nameValuePairs.add(new BasicNameValuePair("cpid", Constants.MELON_CPID));
		nameValuePairs.add(new BasicNameValuePair("cpkey", Constants.MELON_CPKEY));
	}

	@Override
	public Class<?> getResponseType() {
		return FriendEventNewsRes.class; 
	}
	
	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		return nameValuePairs;
	}
	
	@Override
	protected String getApiPath() {
		return "/cds/friend/smartapp/friend_listFeedBanner.json";  
	}
}
