/*
 * Builds the form parameters for a stream "getPath" call and names the response class the base
 * request should produce. A caller picks one of the two public constructors. Both chain to the
 * private one, so the base class gets the context and callback before any field is set.
 * makeNameValuePairs then turns the stored fields into name/value pairs in a fixed order, reading
 * the device id at that moment instead of storing it. getApiPath supplies the delivery endpoint,
 * and getResponseType points at StreamGetPathRes.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;
import com.brametro.melon.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StreamGetPathReq extends ProtocolBaseReq {
    /**
     * command and act are fixed for the class and sent as the first two pairs, so every instance
     * issues the same "stream"/"getPath" action.
     */
    protected String command = "stream";
    protected String act = "getPath";
    protected String cpid;
    protected String cpkey;
    protected String mdn;
    protected String auth;
    protected String ukey;
    protected String menuid;
    protected String ctype;
    protected String cid;
    protected String uid;
    protected String metatype;
    protected String session_id;
    protected String bitrate;
    protected String isadult;

    protected String realName;

    /**
     * lte 알람 서비스
     */
    protected String lteAlert;

    /**
     * changeST값이 'Y'일 때만 파라미터로 보낸다
     */
    protected String changeST;

    /**
     * Private, so every instance goes through a public constructor that fills the fields. It
     * registers "OPTION", the simple name of the response's nested item class, with the base
     * request.
     */
    private StreamGetPathReq(Context context, MelonHTTPAsyncCallback callback) {
        super(context, callback);
        this.setObjectName(StreamGetPathRes.OPTION.class.getSimpleName());
    }

    /**
     * Full form, where the caller supplies cpid, cpkey and a changeST value. Every argument is
     * stored as given, and _adult goes into isadult.
     */
    public StreamGetPathReq(Context context, MelonHTTPAsyncCallback callback, String _cpid, String _cpkey, String _mdn,
                            String _auth, String _ukey, String _menuid, String _ctype, String _cid, String _uid,
                            String _metatype, String _session_id, String _changeST, String _bitrate, String _adult,
                            String _realName, String _lteAlert) {
        this(context, callback);

        this.cpid = _cpid;
        this.cpkey = _cpkey;
        this.mdn = _mdn;
        this.auth = _auth;
        this.ukey = _ukey;
        this.menuid = _menuid;
        this.ctype = _ctype;
        this.cid = _cid;
        this.uid = _uid;
        this.metatype = _metatype;
        this.session_id = _session_id;
        this.changeST = _changeST;
        this.bitrate = _bitrate;
        this.isadult = _adult;
        this.realName = _realName;
        this.lteAlert = _lteAlert;
        this.setObjectName(StreamGetPathRes.OPTION.class.getSimpleName());
    }

    /**
     * Short form that uses the default credentials: cpid and cpkey come from Constants. changeST
     * is not taken here, so it stays null and the changeST pair is never sent for requests built
     * this way.
     */
    public StreamGetPathReq(Context context, MelonHTTPAsyncCallback callback, String _mdn, String _auth, String _ukey,
                            String _menuid, String _ctype, String _cid, String _uid, String _metatype,
                            String _session_id, String _bitrate, String _adult, String _realName, String _lteAlert) {
        this(context, callback);

        this.cpid = Constants.MELON_CPID;
        this.cpkey = Constants.MELON_CPKEY;
        this.mdn = _mdn;
        this.auth = _auth;
        this.ukey = _ukey;
        this.menuid = _menuid;
        this.ctype = _ctype;
        this.cid = _cid;
        this.uid = _uid;
        this.metatype = _metatype;
        this.session_id = _session_id;
        this.bitrate = _bitrate;
        this.isadult = _adult;
        this.realName = _realName;
        this.lteAlert = _lteAlert;
        this.setObjectName(StreamGetPathRes.OPTION.class.getSimpleName());
    }

    @Override
    public Class<?> getResponseType() {
        return StreamGetPathRes.class;
    }

    @Override
    protected List<NameValuePair> makeNameValuePairs() {
        // Pairs are appended in a fixed order. Fields that are still null are added with null
        // values rather than skipped; changeST is the only exception.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("command", command));
        nameValuePairs.add(new BasicNameValuePair("act", act));
        nameValuePairs.add(new BasicNameValuePair("cpid", cpid));
        nameValuePairs.add(new BasicNameValuePair("cpkey", cpkey));
        nameValuePairs.add(new BasicNameValuePair("mdn", mdn));
        nameValuePairs.add(new BasicNameValuePair("auth", auth));
        nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
        nameValuePairs.add(new BasicNameValuePair("menuid", menuid));
        nameValuePairs.add(new BasicNameValuePair("ctype", ctype));
        nameValuePairs.add(new BasicNameValuePair("cid", cid));
        // hwkey has no field; it is looked up from the context each time the pairs are built.
        nameValuePairs.add(new BasicNameValuePair("hwkey", AppUtils.getUniqueDeviceId(getContext())));
        nameValuePairs.add(new BasicNameValuePair("uid", uid));
        nameValuePairs.add(new BasicNameValuePair("metatype", metatype));
        nameValuePairs.add(new BasicNameValuePair("session_id", session_id));
        // Only the exact, case-sensitive "Y" adds the pair. "y", "N", null or an empty value leave
        // it out entirely.
        if ("Y".equals(changeST)) {
            nameValuePairs.add(new BasicNameValuePair("changeST", changeST));
        }

        nameValuePairs.add(new BasicNameValuePair("bitrate", bitrate));

        nameValuePairs.add(new BasicNameValuePair("isadult", isadult));

        // The wire names differ from the field names here: realName is sent as real_name and
        // lteAlert as lte_alert.
        nameValuePairs.add(new BasicNameValuePair("real_name", realName));

        nameValuePairs.add(new BasicNameValuePair("lte_alert", lteAlert));

        return nameValuePairs;
    }

    @Override
    protected String getApiPath() {
        return "/cds/delivery/smartapp/mediadelivery_androidDelivery.json";
    }

}
