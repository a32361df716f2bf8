/*
 * Builds the request for a single song recommendation identified by recmSeq. Unlike the sibling
 * requests, the three parameters are fixed into a list once in the constructor, and no member key
 * is sent.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyMusicInformRecmSongReq extends MyAlbumBaseReq {

	/**
	 * Filled only in the constructor, and makeNameValuePairs hands back this same instance every
	 * time. Any change made to the returned list therefore carries into later builds of this
	 * request.
	 */
	private List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	
	public MyMusicInformRecmSongReq(Context context,
			MelonHTTPAsyncCallback callback, String recmSeq) {
		super(context, callback);
		nameValuePairs.add(new BasicNameValuePair("cpid", Constants.MELON_CPID));
		nameValuePairs.add(new BasicNameValuePair("cpkey",Constants.MELON_CPKEY));
		nameValuePairs.add(new BasicNameValuePair("recmSeq",recmSeq));
	}

	@Override
	public Class<?> getResponseType() {
		return MyMusicInformRecmSongRes.class;
	}

	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		return nameValuePairs;
	}
	
	@Override
	protected String getApiPath() {
		return "/cds/personal/smartapp/mymusic_informRecmSong.json";
	}

}
