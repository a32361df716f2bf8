/*
 * Builds the form parameters for a stream "getSmartInfo" request and names StreamGetSmartInfoRes
 * as the response type. Both public constructors chain to the private one and then store the ids;
 * the shorter one takes cpid and cpkey from Constants. makeNameValuePairs emits the same ten
 * pairs, in a fixed order, each time it is called.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StreamGetSmartInfoReq extends ProtocolBaseReq {
    protected String command = "stream";
    protected String act = "getSmartInfo";
    protected String cpid;
    protected String cpkey;
    protected String mdn;
    protected String ukey;
    protected String menuid;
    protected String ctype;
    protected String cid;
    protected String uid;

    /**
     * Private, so construction always passes through a public constructor. It registers "CONTENT",
     * the simple name of the response's nested item class.
     */
    private StreamGetSmartInfoReq (Context context, MelonHTTPAsyncCallback callback) {
        super(context, callback);
        this.setObjectName(StreamGetSmartInfoRes.CONTENT.class.getSimpleName());
    }

    /**
     * The argument order is mdn, ctype, menuid, ukey, cid, uid, which differs from the field
     * order. Positional callers must follow this signature rather than the field list.
     */
    public StreamGetSmartInfoReq (Context context, MelonHTTPAsyncCallback callback, String _cpid, String _cpkey, String _mdn,
                                  String _ctype, String _menuid, String _ukey, String _cid, String _uid) {
        this(context, callback);

        this.cpid = _cpid;
        this.cpkey = _cpkey;
        this.mdn = _mdn;
        this.ctype = _ctype;
        this.menuid = _menuid;
        this.ukey = _ukey;
        this.cid = _cid;
        this.uid = _uid;
        this.setObjectName(StreamGetSmartInfoRes.CONTENT.class.getSimpleName());
    }

    /**
     * Same as the full form, except that cpid and cpkey come from Constants instead of arguments.
     */
    public StreamGetSmartInfoReq (Context context, MelonHTTPAsyncCallback callback, String _mdn, String _ctype,
                                  String _menuid, String _ukey, String _cid, String _uid) {
        this(context, callback);

        this.cpid = Constants.MELON_CPID;
        this.cpkey = Constants.MELON_CPKEY;
        this.mdn = _mdn;
        this.ukey = _ukey;
        this.menuid = _menuid;
        this.ctype = _ctype;
        this.cid = _cid;
        this.uid = _uid;
        this.setObjectName(StreamGetSmartInfoRes.CONTENT.class.getSimpleName());
    }

    @Override
    public Class<?> getResponseType() {
        return StreamGetSmartInfoRes.class;
    }

    @Override
    protected List<NameValuePair> makeNameValuePairs() {
        // The list is built fresh on each call, so nothing carries over between calls. Every field
        // is added, whether or not it is null.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("command", command));
        nameValuePairs.add(new BasicNameValuePair("act", act));
        nameValuePairs.add(new BasicNameValuePair("cpid", cpid));
        nameValuePairs.add(new BasicNameValuePair("cpkey", cpkey));
        nameValuePairs.add(new BasicNameValuePair("mdn", mdn));
        nameValuePairs.add(new BasicNameValuePair("ctype", ctype));
        nameValuePairs.add(new BasicNameValuePair("menuid", menuid));
        nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
        nameValuePairs.add(new BasicNameValuePair("cid", cid));
        nameValuePairs.add(new BasicNameValuePair("uid", uid));
        return nameValuePairs;
    }

    @Override
    protected String getApiPath() {
        return null;
    }

}
