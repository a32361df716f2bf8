/*
 * Builds the login request. The constructors capture the account, device and market values,
 * makeNameValuePairs turns them into thirteen named form pairs, and getResponseType tells the base
 * request to expect a LoginRes. The request goes to the HTTPS base URL constant with the login
 * path from Constants. One public constructor takes cpid and cpkey from the caller and the other
 * fills them from Constants. Both chain to the private constructor, which passes the context and
 * callback to ProtocolBaseReq.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginReq extends ProtocolBaseReq {

    protected String cpid;
    protected String cpkey;
    protected String id;
    protected String pwd;
    protected String mdn;
    protected String min;
    protected String dcf;
    protected String phonetype;
    protected String device_id;
    protected String mac;
    protected String skt_flag;
    protected String drmInst;
    protected String market;


    /**
     * Common start for both public constructors; it registers the simple name of LoginRes.OPTION,
     * the text OPTION, through setObjectName.
     */
    private LoginReq(Context context, MelonHTTPAsyncCallback callback) {
        super(context, callback);
        this.setObjectName(LoginRes.OPTION.class.getSimpleName());
    }

    public LoginReq(Context context, MelonHTTPAsyncCallback callback,
                    final String _cpid, final String _cpkey, final String _id,
                    final String _pwd, final String _mdn, final String _min, final String _dcf,
                    final String _phonetype, final String _device_id, final String _mac,
                    final String _skt_flag, final String _drmInst, final String _market) {
        this(context, callback);

        this.cpid = _cpid;
        this.cpkey = _cpkey;
        this.id = _id;
        this.pwd = _pwd;
        this.mdn = _mdn;
        this.min = _min;
        this.dcf = _dcf;
        this.phonetype = _phonetype;
        this.device_id = _device_id;
        this.mac = _mac;
        this.skt_flag = _skt_flag;
        this.drmInst = _drmInst;
        this.market = _market;

        // Sets the same object name the chained constructor already set, so the result is that
        // name either way.
        this.setObjectName(LoginRes.OPTION.class.getSimpleName());

    }


    public LoginReq(Context context, MelonHTTPAsyncCallback callback, final String _id, final String _pwd,
                    final String _mdn, final String _min, final String _dcf, final String _phonetype,
                    final String _device_id, final String _mac, final String _skt_flag, final String _drmInst,
                    final String _market) {

        this(context, callback);
        // Variant for callers without their own client id and key: both come from Constants, so
        // callers pass only the account and device values.
        this.cpid = Constants.MELON_CPID;
        this.cpkey = Constants.MELON_CPKEY;
        this.id = _id;
        this.pwd = _pwd;
        this.mdn = _mdn;
        this.min = _min;
        this.dcf = _dcf;
        this.phonetype = _phonetype;
        this.device_id = _device_id;
        this.mac = _mac;
        this.skt_flag = _skt_flag;
        this.drmInst = _drmInst;
        this.market = _market;

        this.setObjectName(LoginRes.OPTION.class.getSimpleName());

    }

    @Override
    public Class<?> getResponseType() {
        return LoginRes.class;
    }

    @Override
    protected List<NameValuePair> makeNameValuePairs() {

        // The 2 is only a starting capacity; the ArrayList grows as the thirteen pairs below are
        // added.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

        // Pairs go out in this order under these exact keys; a null field is still added as a pair
        // with a null value rather than skipped.
        nameValuePairs.add(new BasicNameValuePair("cpid", this.cpid));
        nameValuePairs.add(new BasicNameValuePair("cpkey", this.cpkey));
        nameValuePairs.add(new BasicNameValuePair("id", this.id));
        nameValuePairs.add(new BasicNameValuePair("pwd", this.pwd));
        nameValuePairs.add(new BasicNameValuePair("mdn", this.mdn));
        nameValuePairs.add(new BasicNameValuePair("min", this.min));
        nameValuePairs.add(new BasicNameValuePair("dcf", this.dcf));
        nameValuePairs.add(new BasicNameValuePair("phonetype", this.phonetype));
        nameValuePairs.add(new BasicNameValuePair("device_id", this.device_id));
        nameValuePairs.add(new BasicNameValuePair("mac", this.mac));
        nameValuePairs.add(new BasicNameValuePair("skt_flag", this.skt_flag));
        nameValuePairs.add(new BasicNameValuePair("drmInst", this.drmInst));
        nameValuePairs.add(new BasicNameValuePair("market", this.market));

        return nameValuePairs;
    }

    /**
     * Overrides the inherited base URL so login uses the HTTPS base constant.
     */
    @Override
    protected String getBaseUrl() {
        return Constants.MELON_PROTOCOL_BASE_HTTPS_URL;
    }

    @Override
    protected String getApiPath() {
        return Constants.LOGIN_URL;
    }

}
