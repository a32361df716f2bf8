/*
 * Builds a paged request whose reply rows each carry an artist id and an artist name.
 * ArtistLikeAlbumListRes is the reply type, and its CONTENTS simple name becomes the object name.
 * cpid, cpkey, startRow, rowCount and ukey are sent as name/value pairs for the personal-like
 * artist album JSON path. cpid and cpkey come either from the caller or from Constants, and both
 * public constructors chain through the private one.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ArtistLikeAlbumListReq extends MyAlbumBaseReq{
    
    protected String cpid;
    protected String cpkey;
    
    /**
     * Paging values stay strings and are passed on unchanged. Nothing here parses or range-checks
     * them, so a non-numeric value goes out exactly as typed.
     */
    protected String startRow;
    protected String rowCount;
    protected String ukey;
    

    /**
     * Private, so each instance has its object name, "CONTENTS", set before the public
     * constructors assign the request fields.
     */
    private ArtistLikeAlbumListReq(Context context, MelonHTTPAsyncCallback callback){
		super(context, callback);
		
		setObjectName(ArtistLikeAlbumListRes.CONTENTS.class.getSimpleName());
    }
    
    /**
     * cpid, cpkey를 직접 지정한다.
     * 
     * @param ukey 고객 Key
     */
    public ArtistLikeAlbumListReq(Context context, MelonHTTPAsyncCallback callback, String _cpid, String _cpkey, String _startRow, String _rowCount, String _ukey) {
        this(context, callback);
        cpid = _cpid;
        cpkey = _cpkey;

        startRow = _startRow;
        rowCount = _rowCount;
        ukey = _ukey;

    }

    /**
     * cpid, cpkey는 Constants 값을 사용한다.
     * 
     * @param ukey 고객 Key
     */
    public ArtistLikeAlbumListReq(Context context, MelonHTTPAsyncCallback callback, String _startRow, String _rowCount, String _ukey) {
        this(context, callback);
        cpid = Constants.MELON_CPID;
        cpkey = Constants.MELON_CPKEY;

        startRow = _startRow;
        rowCount = _rowCount;
        ukey = _ukey;
    }

	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		// The order is fixed: credentials first, then startRow and rowCount, then ukey. A null
		// field still yields a pair, with a null value.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        
        nameValuePairs.add(new BasicNameValuePair("cpid", cpid));
        nameValuePairs.add(new BasicNameValuePair("cpkey", cpkey));
        nameValuePairs.add(new BasicNameValuePair("startRow", startRow));
        nameValuePairs.add(new BasicNameValuePair("rowCount", rowCount));
        nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
        
        return nameValuePairs;
	}
    
    /**
     * @return the startRow
     */
    public String getStartRow() {
        return startRow;
    }

    /**
     * @return the rowCount
     */
    public String getRowCount() {
        return rowCount;
    }

    /**
     * @return the ukey
     */
    public String getUkey() {
        return ukey;
    }

	/* (non-Javadoc)
	 * @see com.brametro.melon.protocol.ProtocolBaseReq#getResponseType()
	 */
	@Override
    public Class<?> getResponseType() {
		return ArtistLikeAlbumListRes.class;
	}

	@Override
	protected String getApiPath() {
		return "/cds/personal/smartapp/personallike_listArtistLikeAlbum.json";
	}
}
