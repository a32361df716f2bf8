/*
 * Builds the parameters for the dcfUpdateLogging call. The constructor fills a fixed list of seven
 * name/value pairs once: cpid and cpkey from Constants, ukey, ctype, cid and lcode from the
 * caller, and hwkey from AppUtils.getUniqueDeviceId. The base request then reads that list, the
 * response class and the API path through the three overrides.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;
import com.brametro.melon.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * DcfExtend_RequestCalculateReq<br>
 */
public class DcfExtend_RequestCalculateReq extends ProtocolBaseReq{
    /**
     * Filled only in the constructor. makeNameValuePairs hands back this same instance on every
     * call, so the values it sends are fixed at construction.
     */
    private List<NameValuePair> nameValuePairs = null;
    
    public DcfExtend_RequestCalculateReq( Context context, MelonHTTPAsyncCallback callback , String ukey , String ctype , String cid , String lcode){
        super(context, callback);
        nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("cpid", Constants.MELON_CPID));
        nameValuePairs.add(new BasicNameValuePair("cpkey", Constants.MELON_CPKEY));
        nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
        nameValuePairs.add(new BasicNameValuePair("ctype", ctype));
        nameValuePairs.add(new BasicNameValuePair("cid", cid));
        nameValuePairs.add(new BasicNameValuePair("lcode", lcode));
        nameValuePairs.add(new BasicNameValuePair("hwkey", AppUtils.getUniqueDeviceId(context)));
    }
    
    public Class<?> getResponseType() {
        return DcfExtend_RequestCalculateRes.class;
    }
    
    @Override
    protected List<NameValuePair> makeNameValuePairs() {
        return nameValuePairs;
    }

    @Override
    protected String getApiPath() {
        return "/cds/support/smartapp/dcfupdate_dcfUpdateLogging.json";
    }
}
