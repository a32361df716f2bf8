/*
 * Describes the request to confirm disconnecting the Facebook account link. It holds no fields and
 * takes only a context and a callback. makeNameValuePairs builds three pairs on each call from
 * cpid and cpkey in Constants and the member key from AppUtils.getMemberKey. The request posts to
 * facebook_confirmFBDisconnect.json, and replies are read as FacebookConfirmDisconnectRes.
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
 * 페이스북 계정 연결 해제 확인 요청<br>
 */

public class FacebookConfirmDisconnectReq extends ProtocolBaseReq {
    
    public FacebookConfirmDisconnectReq(Context context, MelonHTTPAsyncCallback callback) {
        super(context, callback);
    }

    @Override
    protected List<NameValuePair> makeNameValuePairs() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("cpid", Constants.MELON_CPID));
        nameValuePairs.add(new BasicNameValuePair("cpkey", Constants.MELON_CPKEY));
        // Read when the list is built, not at construction, so it uses whatever member key is
        // current when makeNameValuePairs runs.
        nameValuePairs.add(new BasicNameValuePair("ukey", AppUtils.getMemberKey()));
        return nameValuePairs;
    }

    @Override
    public Class<?> getResponseType() {
        return FacebookConfirmDisconnectRes.class;
    }

    @Override
    protected String getApiPath() {
        return "/members/login/android2/facebook_confirmFBDisconnect.json";
    }
}
