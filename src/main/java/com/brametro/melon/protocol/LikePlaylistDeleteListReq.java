/*
 * Builds a request that sends a user key, other user keys and content ids to the
 * delete-liked-playlist endpoint, always with the cpid and cpkey from Constants. The public
 * constructor first runs the private one, which only passes context and callback to the
 * MyAlbumBaseReq superclass, then stores the five fields. makeNameValuePairs turns those fields
 * into form parameters, and getResponseType tells the base class to parse the reply as
 * LikePlaylistDeleteListRes.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LikePlaylistDeleteListReq extends MyAlbumBaseReq{
    protected String cpid;  // necessity
    protected String cpkey; // necessity
    protected String ukey;
    protected String oUkeys;
    protected String contsIds;

    /**
     * Private, so callers must use the public constructor, which sets all five fields.
     */
    private LikePlaylistDeleteListReq(final Context context, final MelonHTTPAsyncCallback mCallback) {
        super(context, mCallback);
    }

    // 약식 표현 : 기본 cpid, cpkey 사용
    public LikePlaylistDeleteListReq(final Context context, final MelonHTTPAsyncCallback mCallback, final String _ukey, final String _oUkeys, final String _contsIds) {
        this(context, mCallback);
        this.cpid = Constants.MELON_CPID;
        this.cpkey = Constants.MELON_CPKEY;
        this.ukey = _ukey;
        this.oUkeys = _oUkeys;
        this.contsIds = _contsIds;
    }

    @Override
    protected List<NameValuePair> makeNameValuePairs() {
        // The five pairs are added in a fixed order, and none is skipped, so a null field is still
        // sent as a pair with a null value.
        List<NameValuePair> nameValuePairs = new ArrayList<>(2);
        nameValuePairs.add(new BasicNameValuePair("cpid", this.cpid));
        nameValuePairs.add(new BasicNameValuePair("cpkey", this.cpkey));
        nameValuePairs.add(new BasicNameValuePair("ukey", this.ukey));
        nameValuePairs.add(new BasicNameValuePair("oUkeys", this.oUkeys));
        nameValuePairs.add(new BasicNameValuePair("contsIds", this.contsIds));

        return nameValuePairs;
    }

    public String getcontsIds() {
        return contsIds;
    }

    public String getUkey() {
        return ukey;
    }

    public String getoUkeys() {
        return oUkeys;
    }

    @Override
    public Class<?> getResponseType() {
        return LikePlaylistDeleteListRes.class;
    }

    @Override
    protected String getApiPath() {
        return "/cds/personal/smartapp/personallike_deleteLikePlaylist.json";
    }


}
