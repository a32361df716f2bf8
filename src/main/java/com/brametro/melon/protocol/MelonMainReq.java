/*
 * Describes a request to Constants.MAIN_PROTOCOL_URL that sends cpid, cpkey and osType as
 * name-value pairs, plus rowsCnt when it is positive. It maps the response to MelonMainRes. The
 * context and callback go to ProtocolBaseReq, and the overrides supply the parameters, the
 * response class and the path.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MelonMainReq extends ProtocolBaseReq {

    protected String cpid;
    protected String osType;
    protected String cpkey;
    protected int rowsCnt;

    /**
     * Only used for chaining, so the request fields are always filled by the public constructors.
     */
    private MelonMainReq(Context context, MelonHTTPAsyncCallback callback) {
        super(context, callback);
    }

    public MelonMainReq(Context context, MelonHTTPAsyncCallback callback, String _cpid, String _cpkey, String _osType) {
        // Uses -1 so that makeNameValuePairs omits rowsCnt.
        this(context, callback, _cpid, _cpkey, _osType, -1);
    }

    public MelonMainReq(Context context, MelonHTTPAsyncCallback callback, String _cpid, String _cpkey, String _osType, int _rowsCnt) {
        this(context, callback);
        cpid = _cpid;
        cpkey = _cpkey;
        osType = _osType;
        rowsCnt = _rowsCnt;
    }

    @Override
    public Class<?> getResponseType() {
        return MelonMainRes.class;
    }

    @Override
    protected List<NameValuePair> makeNameValuePairs() {
        // The capacity of 2 is only the starting size; the list grows to three or four pairs.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("cpid", cpid));
        nameValuePairs.add(new BasicNameValuePair("cpkey", cpkey));
        nameValuePairs.add(new BasicNameValuePair("osType", osType));

        // A value of 0 or below, such as the default -1, leaves the parameter out; 20 sends
        // rowsCnt=20.
        if (rowsCnt > 0) {
            nameValuePairs.add(new BasicNameValuePair("rowsCnt", String.valueOf(rowsCnt)));
        }

        return nameValuePairs;
    }

    @Override
    protected String getApiPath() {
        return Constants.MAIN_PROTOCOL_URL;
    }
}
