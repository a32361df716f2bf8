/*
 * Builds a paged request that takes two user keys, ukey and oukey. Its reply,
 * ArtistLikeSameSongListRes, lists rows holding an artist id and name. The CONTENTS simple name of
 * that reply is set as the object name. cpid, cpkey, startRow, rowCount, ukey and oukey go out as
 * name/value pairs for the personal-like same-song artist JSON path. cpid and cpkey come either
 * from the caller or from Constants, and both public constructors chain through the private one.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ArtistLikeSameSongListReq extends MyAlbumBaseReq{
    
    protected String cpid;
    protected String cpkey;
    
    protected String startRow;
    protected String rowCount;
    protected String ukey;
    /**
     * A second key sent alongside ukey. Both public constructors take it as their last argument,
     * and it is added as the final pair.
     */
    protected String oukey;
   

    /**
     * Private, so the object name "CONTENTS" is always set before any request field is assigned.
     */
    private ArtistLikeSameSongListReq(Context context, MelonHTTPAsyncCallback callback){
		super(context, callback);
		
		setObjectName(ArtistLikeSameSongListRes.CONTENTS.class.getSimpleName());
    }
    
    /**
     * cpid, cpkey를 직접 지정한다.
     * 
     * @param ukey 고객 Key
     */
    public ArtistLikeSameSongListReq(Context context, MelonHTTPAsyncCallback callback, String _cpid, String _cpkey, String _startRow, String _rowCount, String _ukey, String _oukey) {
        this(context, callback);
        cpid = _cpid;
        cpkey = _cpkey;

        startRow = _startRow;
        rowCount = _rowCount;
        ukey = _ukey;
        oukey = _oukey;
    }

    /**
     * cpid, cpkey는 Constants 값을 사용한다.
     * 
     * @param ukey 고객 Key
     */
    public ArtistLikeSameSongListReq(Context context, MelonHTTPAsyncCallback callback, String _startRow, String _rowCount, String _ukey, String _oukey) {
        this(context, callback);
        cpid = Constants.MELON_CPID;
        cpkey = Constants.MELON_CPKEY;

        startRow = _startRow;
        rowCount = _rowCount;
        ukey = _ukey;
        oukey = _oukey;
    }

	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		// The order is fixed: cpid, cpkey, startRow, rowCount, ukey, oukey. Paging strings go
		// through unparsed, and a null field still yields a pair with a null value.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        
        nameValuePairs.add(new BasicNameValuePair("cpid", cpid));
        nameValuePairs.add(new BasicNameValuePair("cpkey", cpkey));
        nameValuePairs.add(new BasicNameValuePair("startRow", startRow));
        nameValuePairs.add(new BasicNameValuePair("rowCount", rowCount));
        nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
        nameValuePairs.add(new BasicNameValuePair("oukey", oukey));
        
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
    
    /**
     * @return the oukey
     */
    public String getOukey() {
        return oukey;
    }

	/* (non-Javadoc)
	 * @see com.brametro.melon.protocol.ProtocolBaseReq#getResponseType()
	 */
	@Override
    public Class<?> getResponseType() {
		return ArtistLikeSameSongListRes.class;
	}
	
	@Override
	protected String getApiPath() {
		return "/cds/personal/smartapp/personallike_listArtistLikeSameSong.json";
	}
}
