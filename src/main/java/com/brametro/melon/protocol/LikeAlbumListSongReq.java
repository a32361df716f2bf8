/*
 * Requests a page of the user's liked albums from personallike_listLikeAlbum.json. Constructors
 * store user, paging, artist, ordering and size values, and cpid and cpkey come either from the
 * caller or from Constants. makeNameValuePairs sends all eight values on each call. The object
 * name is set to "CONTENTS", the simple name of LikeAlbumListSongRes.CONTENTS. The reply type is
 * LikeAlbumListSongRes.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 앨범 좋아요 리스트
 *
 */
public class LikeAlbumListSongReq extends LikeSongBaseReq{

	/**
	 * All values are kept as strings and sent as given, with no parsing or range checks on
	 * startRow or rowCount.
	 */
	protected String cpid;
	protected String cpkey;
	protected String ukey;
	protected String startRow;
	protected String rowCount;
	protected String artistid;
	protected String orderby;
	protected String albumSize;

	/**
	 * Private; both public constructors call it, so every instance has its object name set before
	 * the fields are assigned.
	 */
	private LikeAlbumListSongReq(Context context, MelonHTTPAsyncCallback callback) {
		super(context, callback);
		
		setObjectName(LikeAlbumListSongRes.CONTENTS.class.getSimpleName());
	}
	
	/**
	 * Caller-supplied cpid and cpkey; the remaining arguments map one-to-one to fields.
	 */
	public LikeAlbumListSongReq(Context context, MelonHTTPAsyncCallback callback, String _cpid , String _cpkey , String _ukey, String _startRow, String _rowCount, String _artistid ,String _orderby,String _albumsize) {
		this(context, callback);
		
		cpid = _cpid;
		cpkey = _cpkey;
		ukey = _ukey;
		startRow = _startRow;
		rowCount = _rowCount;
		artistid = _artistid;
		orderby = _orderby;
		albumSize = _albumsize;
	}
	
	/**
	 * Same as above, with cpid and cpkey taken from Constants.MELON_CPID and
	 * Constants.MELON_CPKEY.
	 */
	public LikeAlbumListSongReq(Context context, MelonHTTPAsyncCallback callback,String _ukey, String _startRow, String _rowCount, String _artistid, String _orderby, String _albumsize) {
		this(context, callback);
		
		cpid = Constants.MELON_CPID;
		cpkey = Constants.MELON_CPKEY;
		ukey = _ukey;
		startRow = _startRow;
		rowCount = _rowCount;
		artistid = _artistid;
		orderby = _orderby;
		albumSize = _albumsize;
	}
	
	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		// Every key is added, even when its value is null. The field albumSize is sent under
		// "albumSize", while artistid and orderby are sent under lowercase keys.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

		nameValuePairs.add(new BasicNameValuePair("cpid", cpid));
		nameValuePairs.add(new BasicNameValuePair("cpkey", cpkey));
		nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
		nameValuePairs.add(new BasicNameValuePair("startRow", startRow));
		
		nameValuePairs.add(new BasicNameValuePair("rowCount", rowCount));
		nameValuePairs.add(new BasicNameValuePair("artistid", artistid));
		nameValuePairs.add(new BasicNameValuePair("orderby", orderby));
		nameValuePairs.add(new BasicNameValuePair("albumSize", albumSize));

		return nameValuePairs;
	}
	
	public String getUkey() {
		return ukey;
	}

	@Override
	public Class<?> getResponseType() {
		return LikeAlbumListSongRes.class;
	}

	@Override
	protected String getApiPath() {
		return "/cds/personal/smartapp/personallike_listLikeAlbum.json";
	}

}
