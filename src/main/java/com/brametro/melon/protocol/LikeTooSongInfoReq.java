/*
 * Builds the request for the personallike_listSameSongLike endpoint and names LikeTooSongInfoRes
 * as the type of its response. Both public constructors first run the private one, which registers
 * the CONTENTS row name, and then store nine string parameters. makeNameValuePairs sends those
 * parameters as form pairs in a fixed order. The two public constructors differ only in where cpid
 * and cpkey come from.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LikeTooSongInfoReq extends MyAlbumBaseReq {
	protected String cpid;
	protected String cpkey;
	protected String albumsize;
	protected String startRow;
	protected String rowCount;
	protected String artistid;
	protected String orderby;
	protected String ukey;
	protected String oukey;
	
	/**
	 * Shared setup for both public constructors: passes the simple name of
	 * LikeTooSongInfoRes.CONTENTS to setObjectName before any field is assigned.
	 */
	private LikeTooSongInfoReq(Context context,
			MelonHTTPAsyncCallback callback) {
		super(context, callback);
		this.setObjectName(LikeTooSongInfoRes.CONTENTS.class.getSimpleName());
	}
	
	public LikeTooSongInfoReq(Context context, MelonHTTPAsyncCallback callback, String _cpid,
			String _cpkey, String _albumSize, String _startRow,
			String _rowCount, String _artistid, String _orderby, String _ukey, String _oukey) {
			this(context, callback );

			cpid = _cpid;
			cpkey = _cpkey;
			albumsize =_albumSize; 
			startRow = _startRow; 
			rowCount = _rowCount; 
			artistid = _artistid; 
			orderby = _orderby; 
			ukey = _ukey;
			oukey = _oukey;
	}

	/**
	 * Same as the constructor above, except that cpid and cpkey are taken from Constants instead
	 * of from the caller.
	 */
	public LikeTooSongInfoReq(Context context, MelonHTTPAsyncCallback callback, String _albumSize,
			String _startRow, String _rowCount, String _artistid, String _orderby, String _ukey, String _oukey) {
		this(context, callback );

		cpid = Constants.MELON_CPID;
		cpkey = Constants.MELON_CPKEY;
		albumsize =_albumSize; 
		startRow = _startRow; 
		rowCount = _rowCount; 
		artistid = _artistid; 
		orderby = _orderby;
		ukey = _ukey;
		oukey = _oukey;
}
	
	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		// The capacity 2 is only an initial size; the list grows to nine pairs. Null fields are
		// passed through as null values, not dropped.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("cpid", this.cpid));
		nameValuePairs.add(new BasicNameValuePair("cpkey", this.cpkey));
		nameValuePairs.add(new BasicNameValuePair("albumsize", this.albumsize));
		nameValuePairs.add(new BasicNameValuePair("startRow", this.startRow));
		nameValuePairs.add(new BasicNameValuePair("rowCount", this.rowCount));
		nameValuePairs.add(new BasicNameValuePair("artistid", this.artistid));
		nameValuePairs.add(new BasicNameValuePair("orderby", this.orderby));
		nameValuePairs.add(new BasicNameValuePair("ukey", this.ukey));
		nameValuePairs.add(new BasicNameValuePair("oukey", this.oukey));
		return nameValuePairs;
	}
	
	public String getAlbumSize() {
		return albumsize;
	}

	public String getStartRow() {
		return startRow;
	}

	public String getRowCount() {
		return rowCount;
	}

	public String getArtistid() {
		return artistid;
	}

	public String getOrderBy() {
		return orderby;
	}

	public String getUkey() {
		return ukey;
	}
	
	public String getOukey() {
		return oukey;
	}

	@Override
	public Class<?> getResponseType() {
		return LikeTooSongInfoRes.class;
	}

	@Override
	protected String getApiPath() {
		// A fixed path; every parameter travels in the pairs from makeNameValuePairs, none in this
		// string.
		return "/cds/personal/smartapp/personallike_listSameSongLike.json";
	}
	
}
