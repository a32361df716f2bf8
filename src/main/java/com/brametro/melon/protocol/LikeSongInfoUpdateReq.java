/*
 * Builds a request that flips a user's like on one song, reusing the fields of LikeSongInfoReq and
 * adding the current like state. Both constructors call the protected parent constructor directly
 * and then assign every field themselves. makeNameValuePairs sends the four inherited parameters
 * plus existUserLike, and getApiPath uses that same value to choose likeYN.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LikeSongInfoUpdateReq extends LikeSongInfoReq{
    /**
     * The like state as the caller knows it. Only "N", in either letter case, counts as not liked.
     */
    protected String existUserLike;

    public LikeSongInfoUpdateReq(final Context context, final MelonHTTPAsyncCallback mCallback, final String _cpid, final String _cpkey,
                                 final String _ukey, final String _songId, final String _existUserLike) {
        super(context, mCallback);
        this.cpid = _cpid;
        this.cpkey = _cpkey;
        this.ukey = _ukey;
        this.songId = _songId;
        this.existUserLike = _existUserLike;
    }

    public LikeSongInfoUpdateReq(final Context context, final MelonHTTPAsyncCallback mCallback, final String _ukey, final String _songId,
                                 final String _existUserLike) {
        super(context, mCallback);
        this.cpid = Constants.MELON_CPID;
        this.cpkey = Constants.MELON_CPKEY;
        this.ukey = _ukey;
        this.songId = _songId;
        this.existUserLike = _existUserLike;
    }

    @Override
    public Class<?> getResponseType() {
        return LikeSongInfoUpdateRes.class;
    }

    @Override
    protected List<NameValuePair> makeNameValuePairs() {
        List<NameValuePair> nameValuePairs = new ArrayList<>(2);
        nameValuePairs.add(new BasicNameValuePair("cpid", this.cpid));
        nameValuePairs.add(new BasicNameValuePair("cpkey", this.cpkey));
        nameValuePairs.add(new BasicNameValuePair("ukey", this.ukey));
        nameValuePairs.add(new BasicNameValuePair("songId", this.songId));
        nameValuePairs.add(new BasicNameValuePair("existUserLike", this.existUserLike));

        return nameValuePairs;
    }

    // 현재 좋아요 상태의 반대로 토글
    @Override
    protected String getApiPath() {
        // Only "N" or "n" selects likeYN=Y; any other value, including null and "Y", selects
        // likeYN=N. For example, existUserLike "n" gives a path ending in ?likeYN=Y.
        String path = "N".equalsIgnoreCase(this.existUserLike) ?
                              "/cds/personal/smartapp/personallike_updateLikeSong.json?likeYN=Y" :
                              "/cds/personal/smartapp/personallike_updateLikeSong.json?likeYN=N";
        return path;
    }
}
