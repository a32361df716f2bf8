/*
 * Asks the informLikeSong endpoint for one song's like state for a user, sending cpid, cpkey, ukey
 * and songId and naming LikeSongInfoRes as the reply type. It extends ProtocolBaseReq directly, so
 * this class adds no cookie header of its own, unlike the LikeSongBaseReq requests. Its protected
 * constructor lets LikeSongInfoUpdateReq reuse the same fields and base setup.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LikeSongInfoReq extends ProtocolBaseReq{
    protected String cpid;
    protected String cpkey;
    protected String ukey;
    protected String songId;

    /**
     * Protected rather than private so the update subclass can call it and then fill the fields
     * itself.
     */
    protected LikeSongInfoReq(final Context context, final MelonHTTPAsyncCallback mCallback) {
        super(context, mCallback);
    }

    // cpid, cpkey 직접 지정
    public LikeSongInfoReq(final Context context, final MelonHTTPAsyncCallback mCallback, final String _cpid, final String _cpkey,
                           final String _ukey, final String _songId) {
        this(context, mCallback);
        this.cpid = _cpid;
        this.cpkey = _cpkey;
        this.ukey = _ukey;
        this.songId = _songId;
    }

    // 약식 표현 : 기본 cpid, cpkey 사용
    public LikeSongInfoReq(final Context context, final MelonHTTPAsyncCallback mCallback, final String _ukey, final String _songId) {
        this(context, mCallback);
        this.cpid = Constants.MELON_CPID;
        this.cpkey = Constants.MELON_CPKEY;
        this.ukey = _ukey;
        this.songId = _songId;
    }

    @Override
    public Class<?> getResponseType() {
        return LikeSongInfoRes.class;
    }

    @Override
    protected List<NameValuePair> makeNameValuePairs() {
        // songId is sent as given, and an empty or null id is not rejected.
        List<NameValuePair> nameValuePairs = new ArrayList<>(2);
        nameValuePairs.add(new BasicNameValuePair("cpid", this.cpid));
        nameValuePairs.add(new BasicNameValuePair("cpkey", this.cpkey));
        nameValuePairs.add(new BasicNameValuePair("ukey", this.ukey));
        nameValuePairs.add(new BasicNameValuePair("songId", this.songId));

        return nameValuePairs;
    }

    @Override
    protected String getApiPath() {
        return "/cds/personal/smartapp/personallike_informLikeSong.json";
    }
}
