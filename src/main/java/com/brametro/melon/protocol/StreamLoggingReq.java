/*
 * Builds a "stream" Logging request for a played track. The constructors store the caller's
 * values, and the shorter one takes cpid and cpkey from Constants. makeNameValuePairs sends eleven
 * stored fields plus an hwkey read from the device, and getApiPath picks a fixed delivery path
 * whose query depends on isDownloadedPlay. getResponseType names StreamLoggingRes for the reply.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;
import com.brametro.melon.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StreamLoggingReq extends ProtocolBaseReq {
    
    protected String command = "stream";
    protected String act = "Logging";
    protected String cpid;
    protected String cpkey;
    protected String ukey;
    protected String mdn;
    protected String bitrate;
    protected String menuid;
    protected String ctype;
    protected String cid;
    protected String uid;
    /**
     * Only affects getApiPath; it is not sent among the pairs.
     */
    protected boolean isDownloadedPlay = false;
    
    /**
     * Both public constructors chain here so the base class gets the context and listener. The
     * false set here is then overwritten by each constructor's own argument.
     */
    private StreamLoggingReq(Context context, MelonHTTPAsyncCallback listener){
        super(context, listener);
        isDownloadedPlay = false;
    }

    public StreamLoggingReq(Context context, MelonHTTPAsyncCallback listener, 
                    String _cpid, String _cpkey, String _ukey, String _mdn,
                    String _bitrate, String _menuid, String _ctype, String _cid, String _uid, boolean _isDownloadedPlay) {
        this(context, listener);
        this.cpid = _cpid;
        this.cpkey = _cpkey;
        this.ukey = _ukey;
        this.mdn = _mdn;
        this.bitrate = _bitrate;
        this.menuid = _menuid;
        this.ctype = _ctype;
        this.cid = _cid;
        this.uid = _uid;
        this.isDownloadedPlay = _isDownloadedPlay;
    }
    
    /**
     * Same as the full constructor except that cpid and cpkey come from Constants, so the argument
     * list starts at ukey.
     */
    public StreamLoggingReq(Context context, MelonHTTPAsyncCallback listener, 
            String _ukey, String _mdn,
            String _bitrate, String _menuid, String _ctype, String _cid, String _uid, boolean _isDownloadedPlay) {
        this(context, listener);
        this.cpid = Constants.MELON_CPID;
        this.cpkey = Constants.MELON_CPKEY;
        this.mdn = _mdn;
        this.ukey = _ukey;
        this.menuid = _menuid;
        this.ctype = _ctype;
        this.cid = _cid;
        this.uid = _uid;
        this.bitrate = _bitrate;
        this.isDownloadedPlay = _isDownloadedPlay;
    }

    @Override
    public Class<?> getResponseType() {
        return StreamLoggingRes.class;
    }

    @Override
    protected List<NameValuePair> makeNameValuePairs() {
        // A null field is still added, as a pair with a null value.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("command", command));
        nameValuePairs.add(new BasicNameValuePair("act", act));
        nameValuePairs.add(new BasicNameValuePair("cpid", cpid));
        nameValuePairs.add(new BasicNameValuePair("cpkey", cpkey));
        nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
        nameValuePairs.add(new BasicNameValuePair("mdn", mdn));
        nameValuePairs.add(new BasicNameValuePair("bitrate", bitrate));
        nameValuePairs.add(new BasicNameValuePair("menuid", menuid));
        nameValuePairs.add(new BasicNameValuePair("ctype", ctype));
        nameValuePairs.add(new BasicNameValuePair("cid", cid));
        nameValuePairs.add(new BasicNameValuePair("uid", uid));
        // Read at build time from the context returned by getContext(), so each call of
        // makeNameValuePairs asks AppUtils again.
        nameValuePairs.add(new BasicNameValuePair("hwkey", AppUtils.getUniqueDeviceId(getContext())));
        
        return nameValuePairs;
    }

    @Override
    public String getApiPath() {
        // Example: with isDownloadedPlay true the path becomes
        // /cds/delivery/smartapp/mediadelivery_androidDelivery.json?locPl=1; with false it has no
        // query string.
        String temp = "/cds/delivery/smartapp/mediadelivery_androidDelivery.json";
        if(isDownloadedPlay) {
            temp = temp + "?locPl=" + "1";
        }
        
        return temp;
    }
}
