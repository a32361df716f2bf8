/*
 * Requests a page of the friend feed, passing actSeq, startRow, rowCount and ukey as strings. The
 * parameter list is filled once in the constructor, and makeNameValuePairs returns that same list
 * object on every call.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewsListNewsReq extends ProtocolBaseReq {
	private List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

	public NewsListNewsReq(Context context, MelonHTTPAsyncCallback responseHandler, String actSeq, String startRow, String rowCount, String ukey) {
		super(context, responseHandler);
		// Sets the object name to the simple name of the nested NewsListNewsRes.CONTENTS class,
		// that is "CONTENTS".
		setObjectName(NewsListNewsRes.CONTENTS.class.getSimpleName());
		nameValuePairs.add(new BasicNameValuePair("cpid", Constants.MELON_CPID));
		nameValuePairs.add(new BasicNameValuePair("cpkey", Constants.MELON_CPKEY));
		nameValuePairs.add(new BasicNameValuePair("actSeq", actSeq));
		nameValuePairs.add(new BasicNameValuePair("startRow", startRow));
		nameValuePairs.add(new BasicNameValuePair("rowCount", rowCount));		
		nameValuePairs.add(new BasicNameValuePair("ukey", ukey));		

	}

	@Override
	public Class<?> getResponseType() {
		return NewsListNewsRes.class;
	}

	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		// Returns the same instance each time, so anything added to the returned list also shows
		// up in later calls.
		return nameValuePairs;
	}
	@Override
	protected String getApiPath() {
		return "/cds/friend/smartapp/friend_listFeed.json";
	}
}
