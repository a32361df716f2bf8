/*
 * Builds a paged request for a user's liked songs, sending an artistid along with the paging and
 * ordering values to the personallike_list endpoint, with LikeSongListSongRes as the reply type.
 * Each public constructor first runs the private one, which does the LikeSongBaseReq setup and
 * records the simple name of LikeSongListSongRes.CONTENTS as the object name, and then assigns the
 * fields. makeNameValuePairs sends seven parameters in a fixed order.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LikeSongListSongReq extends LikeSongBaseReq {
    protected String cpid;  // necessity
    protected String cpkey; // necessity
    protected String ukey;
    protected String startRow;
    protected String rowCount;
    /**
     * Passed through untouched; the request does not check it against the other fields.
     */
    protected String artistid;
    protected String orderby;

    private LikeSongListSongReq(final Context context, final MelonHTTPAsyncCallback mCallback) {
        super(context, mCallback);
        // Recorded before either public constructor assigns any field.
        setObjectName(LikeSongListSongRes.CONTENTS.class.getSimpleName());
    }

    // cpid, cpkey 직접 지정
    public LikeSongListSongReq(final Context context, final MelonHTTPAsyncCallback mCallback, final String _cpid, final String _cpkey,
                               final String _ukey, final String _startRow, final String _rowCount, final String _artistid, final String _orderby) {
        this(context, mCallback);
        this.cpid = _cpid;
        this.cpkey = _cpkey;
        this.ukey = _ukey;
        this.startRow = _startRow;
        this.rowCount = _rowCount;
        this.artistid = _artistid;
        this.orderby = _orderby;
    }

    // 약식 표현 : 기본 cpid, cpkey 사용
    public LikeSongListSongReq(final Context context, final MelonHTTPAsyncCallback mCallback, final String _ukey,
                               final String _startRow, final String _rowCount, final String _artistid, final String _orderby) {
        this(context, mCallback);
        this.cpid = Constants.MELON_CPID;
        this.cpkey = Constants.MELON_CPKEY;
        this.ukey = _ukey;
        this.startRow = _startRow;
        this.rowCount = _rowCount;
        this.artistid = _artistid;
        this.orderby = _orderby;
    }

    @Override
    protected List<NameValuePair> makeNameValuePairs() {
        // Seven pairs go out in the order cpid, cpkey, ukey, startRow, rowCount, artistid,
        // orderby, and null fields are still added.
        List<NameValuePair> nameValuePairs = new ArrayList<>(2);
        nameValuePairs.add(new BasicNameValuePair("cpid", this.cpid));
        nameValuePairs.add(new BasicNameValuePair("cpkey", this.cpkey));
        nameValuePairs.add(new BasicNameValuePair("ukey", this.ukey));
        nameValuePairs.add(new BasicNameValuePair("startRow", this.startRow));
        nameValuePairs.add(new BasicNameValuePair("rowCount", this.rowCount));
        nameValuePairs.add(new BasicNameValuePair("artistid", this.artistid));
        nameValuePairs.add(new BasicNameValuePair("orderby", this.orderby));

        return nameValuePairs;
    }

    /**
     * Only ukey has a public getter. The other fields are protected, so they can be read only from
     * this package or from subclasses.
     */
    public String getUkey() {
        return ukey;
    }

    @Override
    public Class<?> getResponseType() {
        return LikeSongListSongRes.class;
    }

    @Override
    protected String getApiPath() {
        return "/cds/personal/smartapp/personallike_list.json";
    }
}
