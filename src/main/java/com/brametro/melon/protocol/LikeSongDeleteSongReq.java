/*
 * Builds a request that deletes liked songs for a user, posting cpid, cpkey, ukey and contsIds to
 * the delete-like-song endpoint and naming LikeSongDeleteSongRes as the reply type. Each public
 * constructor first runs the private one, which does the MyAlbumBaseReq setup, and then assigns
 * the fields. The first public constructor takes cpid and cpkey from the caller, and the second
 * takes them from Constants.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LikeSongDeleteSongReq extends MyAlbumBaseReq{
    protected String cpid;  // necessity
    protected String cpkey; // necessity
    protected String ukey;
    /**
     * Sent as one string. The request neither splits nor checks it, so its list format is whatever
     * the caller builds.
     */
    protected String contsIds;

    private LikeSongDeleteSongReq(final Context context, final MelonHTTPAsyncCallback mCallback) {
        super(context, mCallback);
    }

    // cpid, cpkey 직접 지정
    public LikeSongDeleteSongReq(final Context context, final MelonHTTPAsyncCallback mCallback, final String _cpid, final String _cpkey, final String _ukey,
                                 final String _myalbumid, final String _contsIds) {
        this(context, mCallback);
        this.cpid = _cpid;
        this.cpkey = _cpkey;
        this.ukey = _ukey;
        this.contsIds = _contsIds;
    }

    // 약식 표현 : 기본 cpid, cpkey 사용
    public LikeSongDeleteSongReq(final Context context, final MelonHTTPAsyncCallback mCallback, final String _ukey, final String _contsIds) {
        this(context, mCallback);
        this.cpid = Constants.MELON_CPID;
        this.cpkey = Constants.MELON_CPKEY;
        this.ukey = _ukey;
        this.contsIds = _contsIds;
    }

    @Override
    protected List<NameValuePair> makeNameValuePairs() {
        // Four pairs go out in the order cpid, cpkey, ukey, contsIds, and a null field is still
        // sent as a pair with a null value.
        List<NameValuePair> nameValuePairs = new ArrayList<>(2);
        nameValuePairs.add(new BasicNameValuePair("cpid", this.cpid));
        nameValuePairs.add(new BasicNameValuePair("cpkey", this.cpkey));
        nameValuePairs.add(new BasicNameValuePair("ukey", this.ukey));
        nameValuePairs.add(new BasicNameValuePair("contsIds", this.contsIds));

        return nameValuePairs;
    }

    public String getcontsIds() {
        return contsIds;
    }

    public String getUkey() {
        return ukey;
    }

    @Override
    public Class<?> getResponseType() {
        return LikeSongDeleteSongRes.class;
    }

    @Override
    protected String getApiPath() {
        return "/cds/personal/smartapp/personallike_deleteLikeSong.json";
    }
}
