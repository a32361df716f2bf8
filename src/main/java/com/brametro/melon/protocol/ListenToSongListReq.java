/*
 * Requests one of four song-history lists: my recent, my most played, a friend's recent or a
 * friend's most played songs. The type code chosen at construction affects only getApiPath, which
 * picks the endpoint. makeNameValuePairs sends the same four pairs, cpid, cpkey, ukey and
 * albumSize, for every type. The public constructors all run the two-argument one first, which
 * registers the CONTENTS row name of ListenToSongListRes.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 내가 듣고 있는 곡 리스트 요청
 * 
 */
public class ListenToSongListReq extends LikeSongBaseReq {
    protected String cpid;
    protected String cpkey;
    protected String ukey;
    protected String albumSize;
    
    /**
     * Meant to hold one of the four list constants below. It is never sent as a parameter, only
     * read by getApiPath.
     */
    protected int mProtocolType;		// 요청할 리스트 종류
    
    public static final int LATELY_MY_LIST = 0;		// 내가 최근 들었던 노래
    public static final int MANY_MY_LIST = 1;  		// 내가 제일 많이 들었던 노래
    
    public static final int LATELY_FRIEND_LIST = 2;  	// friend가 최근 들었던 노래
    public static final int MANY_FRIEND_LIST = 3;		// friend가 제일 많이 들었던 노래

    
    /**
     * Used alone, this leaves every parameter null and the type at 0, so the request goes to the
     * recent-list path with null values.
     */
    public ListenToSongListReq(Context context,
            MelonHTTPAsyncCallback callback) {
        super(context, callback);
        this.setObjectName(ListenToSongListRes.CONTENTS.class.getSimpleName());
        
    }

    public ListenToSongListReq(Context context,
            MelonHTTPAsyncCallback callback, String cpid, String cpkey,
            String _ukey, String _albumsize, int type) {
        this(context, callback);
        this.cpid = cpid;
        this.cpkey = cpkey;
        ukey = _ukey;
        albumSize = _albumsize;
        mProtocolType = type;
    }

    public ListenToSongListReq(Context context,
            MelonHTTPAsyncCallback callback, String _ukey, String _albumsize, int type) {
        this(context, callback);

        this.cpid = Constants.MELON_CPID;
        this.cpkey = Constants.MELON_CPKEY;
        ukey = _ukey;
        this.albumSize = _albumsize;
        this.mProtocolType = type;
    }
    
    @Override
    protected List<NameValuePair> makeNameValuePairs() {
        // The capacity 2 is an initial size only; four pairs are added, in a fixed order.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("cpid", this.cpid));
        nameValuePairs.add(new BasicNameValuePair("cpkey", this.cpkey));
        nameValuePairs.add(new BasicNameValuePair("ukey", this.ukey));   
        nameValuePairs.add(new BasicNameValuePair("albumSize", this.albumSize));
        return nameValuePairs;
    }
    
    

    public String getUkey() {
        return ukey;
    }

    @Override
    public Class<?> getResponseType() {
        return ListenToSongListRes.class;
    }

    @Override
    protected String getApiPath() {
    	// Starts with the recent-list path, so an unknown type such as 7 falls into default and
    	// keeps it.
    	String apiPath = "/cds/personal/smartapp/mymusic_listSongRecnt.json";
		switch (mProtocolType) {
		case LATELY_MY_LIST: {
			apiPath = "/cds/personal/smartapp/mymusic_listSongRecnt.json";
		} break;
		
		case MANY_MY_LIST: {
			apiPath = "/cds/personal/smartapp/mymusic_listSongMany.json";
		} break;
		
		// The friend lists use the same four parameters as the user's own lists; only the path
		// differs.
		case LATELY_FRIEND_LIST: {
			apiPath = "/cds/personal/smartapp/mymusic_listOuserSongRecnt.json";
		} break;
		
		case MANY_FRIEND_LIST: {
			apiPath = "/cds/personal/smartapp/mymusic_listOuserSongMany.json";
		} break;
		
		default:
			break;
		}
    	return apiPath;
    }
}
