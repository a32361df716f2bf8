/*
 * Describes the device check call. Both public constructors store cpid, cpkey, ukey and hwkey,
 * taking cpid and cpkey either from the caller or from Constants. makeNameValuePairs turns the
 * fields into six form pairs on each call. The check, registration and validation requests all
 * post to the same device_opmdProcess.json path and differ only in the act value and the
 * parameters sent. Replies are read as DeviceCheckRes.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * DeviceCheckReq<br>
 */
public class DeviceCheckReq extends ProtocolBaseReq {
    /**
     * With act, this is what sets the call apart from DeviceRegReq and DeviceValidationReq, which
     * post to the same path. Both values are fixed field initialisers and are always sent as the
     * first two pairs.
     */
    protected String command = "device"; // mandatory
    protected String act = "check"; // mandatory

    protected String cpkey;
    protected String hwkey;

    protected String cpid;
    protected String ukey;

    private DeviceCheckReq(Context context, MelonHTTPAsyncCallback callback) {
        super(context, callback);
    }

    public DeviceCheckReq(Context context, MelonHTTPAsyncCallback callback, String _cpid, String _cpkey, String _ukey,
            String _hwkey) {
        this(context, callback);

        cpid = _cpid;
        cpkey = _cpkey;
        ukey = _ukey;
        hwkey= _hwkey;

    }

	public DeviceCheckReq(Context context, MelonHTTPAsyncCallback callback, String _ukey,
			String _hwkey) {
		this(context, callback);

		cpid = Constants.MELON_CPID;
		cpkey = Constants.MELON_CPKEY;
		ukey = _ukey;
		hwkey = _hwkey;

	}

    @Override
    public Class<?> getResponseType() {
        return DeviceCheckRes.class;
    }

    @Override
    protected List<NameValuePair> makeNameValuePairs() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

        nameValuePairs.add(new BasicNameValuePair("command", command));
        nameValuePairs.add(new BasicNameValuePair("act", act));
        nameValuePairs.add(new BasicNameValuePair("cpid", cpid));
        nameValuePairs.add(new BasicNameValuePair("cpkey", cpkey));
        nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
        nameValuePairs.add(new BasicNameValuePair("hwkey", hwkey));


        return nameValuePairs;
    }

    @Override
    protected String getApiPath() {
        return "/cds/device/smartapp/device_opmdProcess.json";
    }
}
