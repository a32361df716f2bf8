/*
 * Builds the request for one album's song list. AlbumListSongRes is declared as the reply type,
 * and the simple name of its CONTENTS row class is set as the object name. cpid, cpkey, ukey and
 * albumid are sent as name/value pairs for the album song-list JSON path. Callers either pass cpid
 * and cpkey themselves or take both from Constants, and both public constructors chain through the
 * private one.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AlbumListSongReq extends MyAlbumBaseReq {
    
    protected String cpid;
    protected String cpkey;
    
    protected String ukey;
    protected String albumid;

    /**
     * Private, so every instance passes through here and gets its object name before any field is
     * filled. getSimpleName yields "CONTENTS", the nested class name without its outer class.
     */
    private AlbumListSongReq(Context context, MelonHTTPAsyncCallback callback) {
		super(context, callback);
		setObjectName(AlbumListSongRes.CONTENTS.class.getSimpleName());
    }
    
    /**
     * cpid, cpkey를 직접 지정한다.
     * 
     * @param ukey 고객 Key
     */
    public AlbumListSongReq(Context context, MelonHTTPAsyncCallback callback, String _cpid, String _cpkey, String _ukey, String _albumid) {
        this(context, callback);
        cpid = _cpid;
        cpkey = _cpkey;

        ukey = _ukey;
        albumid = _albumid;
    }

    /**
     * cpid, cpkey는 Constants 값을 사용한다.
     * 
     * @param ukey 고객 Key
     */
    public AlbumListSongReq(Context context, MelonHTTPAsyncCallback callback, String _ukey, String _albumid) {
        this(context, callback);
        cpid = Constants.MELON_CPID;
        cpkey = Constants.MELON_CPKEY;

        ukey = _ukey;
        albumid = _albumid;
    }

	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		// The pairs keep a fixed order: credentials, then ukey, then albumid. A null field still
		// produces a pair, with a null value.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        
        nameValuePairs.add(new BasicNameValuePair("cpid", cpid));
        nameValuePairs.add(new BasicNameValuePair("cpkey", cpkey));
        nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
        nameValuePairs.add(new BasicNameValuePair("albumid", albumid));
        
        return nameValuePairs;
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
		return AlbumListSongRes.class;
	}

	@Override
	protected String getApiPath() {
		return "/cds/album/smartapp/album_listSong.json";
	}

}
