/*
 * Requests the lyrics for one song. The public constructor stores the song and caller values.
 * makeNameValuePairs turns them into parameters each time it is called, so fields changed after
 * construction are reflected. getApiPath picks one of two lyric endpoints from the stored file
 * path. The reply is parsed as GetSongLyricRes.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 가사조회
 *
 */
public class GetSongLyricReq extends ProtocolBaseReq{

	protected String lcode;
	protected String songId;
	protected String memberKey;
	protected String mdn;
	protected String path = "";

	/**
	 * Private, so the public constructor is the only way to create the request; it chains here for
	 * the base setup.
	 */
	private GetSongLyricReq(Context context, MelonHTTPAsyncCallback callback) {
		super(context, callback);
		
	}
	
	public GetSongLyricReq(Context context, MelonHTTPAsyncCallback callback, String _lcode , String _songid , String _memberKey  ,String _mdn ,String _path) {
		this(context, callback);
		
		lcode = _lcode;
		mdn = _mdn;
		songId = _songid;
		memberKey = _memberKey;
		path = _path;
	}
	
	@Override
	public Class<?> getResponseType() {
		return GetSongLyricRes.class;
	}

	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		// The 2 is only the initial capacity; the list grows to hold all four entries. lcode and
		// songId are skipped when null.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

		if (lcode != null) {
			nameValuePairs.add(new BasicNameValuePair("lcode", lcode));
		}
		if (songId != null) {
			nameValuePairs.add(new BasicNameValuePair("songId", songId));
		}

		// mdn and memberKey are added whether or not they are null, unlike lcode and songId above.
		nameValuePairs.add(new BasicNameValuePair("mdn", mdn));
		nameValuePairs.add(new BasicNameValuePair("memberKey", memberKey));
		

		return nameValuePairs;
	}

	@Override
	protected String getApiPath() {
		String retPath ;
		
		// A null path and a path ending in ".mp3" both select lyric_androidNoDcfdd.json. Any other
		// value selects lyric_androiddd.json. The check lowercases first, so "track.MP3" counts as
		// mp3. "track.dcf", or an empty string, gets the other endpoint.
		if( path == null ) {
			retPath = "/cds/delivery/smartapp/lyric_androidNoDcfdd.json";
		}else if(  path.toLowerCase().endsWith(".mp3") ){
			retPath = "/cds/delivery/smartapp/lyric_androidNoDcfdd.json";
		}
		else{
			retPath = "/cds/delivery/smartapp/lyric_androiddd.json";
		}
		
		
		return retPath;

	}
}
