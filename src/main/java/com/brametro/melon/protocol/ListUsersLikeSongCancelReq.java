/*
 * Sends a like-playlist update request to the personallike_updateLikePlaylist endpoint and names
 * ListUsersLikeSongCancelRes as the type of its response. All six form parameters are fixed in the
 * constructor, with cpid and cpkey taken from Constants.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ListUsersLikeSongCancelReq extends ProtocolBaseReq {
    public static final int UKEY_ANONYMOUS = 0; // 비회원

    /**
     * Filled once in the constructor. makeNameValuePairs returns this same instance every time, so
     * any edit a caller makes to it stays in later calls.
     */
    private List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

    public ListUsersLikeSongCancelReq(Context context, MelonHTTPAsyncCallback callback, String existUserLike, String ukey, String oUkey,
            String myalbumId) {
        super(context, callback);
        // Pairs are added in a fixed order, and each caller value is sent exactly as passed, null
        // included.
        nameValuePairs.add(new BasicNameValuePair("cpid", Constants.MELON_CPID));
        nameValuePairs.add(new BasicNameValuePair("cpkey", Constants.MELON_CPKEY));
        nameValuePairs.add(new BasicNameValuePair("existUserLike", existUserLike));
        nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
        nameValuePairs.add(new BasicNameValuePair("oUkey", oUkey));
        nameValuePairs.add(new BasicNameValuePair("myalbumId", myalbumId));
    }

    @Override
    public Class<?> getResponseType() {
        return ListUsersLikeSongCancelRes.class;
    }

    @Override
    protected String getApiPath() {
        return "/cds/personal/smartapp/personallike_updateLikePlaylist.json";
    }

    @Override
    protected List<NameValuePair> makeNameValuePairs() {
        return nameValuePairs;
    }

}
