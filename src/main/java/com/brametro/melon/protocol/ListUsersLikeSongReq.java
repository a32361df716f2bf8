/*
 * Requests the users who liked a given song from the personallike_listSameSongLikeUser endpoint
 * and names ListUsersLikeSongRes as the type of its response. The constructor registers the
 * CONTENTS row name and builds all six form pairs once. makeNameValuePairs then returns that same
 * list.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ListUsersLikeSongReq extends ProtocolBaseReq {

    public static final int UKEY_ANONYMOUS = 0; // 비회원

    /**
     * A list of pairs despite its name. It is filled only in the constructor and returned as is.
     */
    private List<NameValuePair> map = new ArrayList<NameValuePair>();

    public ListUsersLikeSongReq(Context context,
            MelonHTTPAsyncCallback callback, String ukey, String songId) {
        super(context, callback);
        this.setObjectName(ListUsersLikeSongRes.CONTENTS.class.getSimpleName());
        map.add(new BasicNameValuePair("cpid", Constants.MELON_CPID));
        map.add(new BasicNameValuePair("cpkey",Constants.MELON_CPKEY));
        // Paging is fixed: startRow "1" with rowCount "50" asks for the first fifty rows. No
        // constructor parameter changes either value.
        map.add(new BasicNameValuePair("startRow","1"));
        map.add(new BasicNameValuePair("rowCount", "50"));
        map.add(new BasicNameValuePair("ukey", ukey));
        map.add(new BasicNameValuePair("songId", songId));
    }

    @Override
    public Class<?> getResponseType() {
        return ListUsersLikeSongRes.class;
    }

    @Override
    protected List<NameValuePair> makeNameValuePairs() {
        return map;
    }

    @Override
    protected String getApiPath() {
        return "/cds/personal/smartapp/personallike_listSameSongLikeUser.json";
    }
}
