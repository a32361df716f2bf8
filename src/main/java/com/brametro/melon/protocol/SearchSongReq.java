/*
 * Song search request: sends cpid, cpkey, the keyword, and the page and count as strings to the
 * song search path, and expects SearchSongRes.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchSongReq extends ProtocolBaseReq 
{
	/**
	 * Filled in the constructor; makeNameValuePairs hands back this list, so getNameValuePairs
	 * caches it as built.
	 */
	private List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

	public SearchSongReq(Context context,	MelonHTTPAsyncCallback callback, String searchKeyword, String page, String count) 
	{
		super(context, callback);	
		// The object name becomes "CONTENTS", the simple name of FriendAddedMeRes.CONTENTS;
		// SearchSongRes's nested class has the same simple name.
		setObjectName(FriendAddedMeRes.CONTENTS.class.getSimpleName());
		
		nameValuePairs.add(new BasicNameValuePair("cpid", Constants.MELON_CPID));
		nameValuePairs.add(new BasicNameValuePair("cpkey", Constants.MELON_CPKEY));
		nameValuePairs.add(new BasicNameValuePair("searchKeyword", searchKeyword));
		nameValuePairs.add(new BasicNameValuePair("page", page));
		nameValuePairs.add(new BasicNameValuePair("count", count));
	}
	
	@Override
	public Class<?> getResponseType() 
	{
		return SearchSongRes.class;
	}


	@Override
	protected List<NameValuePair> makeNameValuePairs()
	{
		return nameValuePairs;
	}

	@Override
	protected String getApiPath() 
	{
		return "/cds/search/smartapp/search_searchListSong.json";
	}
}
