/*
 * Describes the device validation call, which mirrors the check request: the same six pairs and
 * the same device_opmdProcess.json path, but with act set to validation. Unlike the check request,
 * its private constructor also passes the simple name of
 * DeviceValidationRes.DeviceValidationACTION to setObjectName. Every public constructor chains to
 * it first, so that name is set before the fields are filled. Replies are read as
 * DeviceValidationRes.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * DeviceValidationReq<br>
 */
public class DeviceValidationReq extends ProtocolBaseReq {

    protected String command = "device"; // mandatory
    protected String act = "validation"; // mandatory

    protected String cpkey;
    protected String hwkey;

    protected String cpid;
    protected String ukey;

    private DeviceValidationReq(Context context, MelonHTTPAsyncCallback callback) {
        super(context, callback);
        // Runs for both public constructors because each begins with this(context, callback). The
        // value passed is the nested class's simple name, DeviceValidationACTION.
        setObjectName(DeviceValidationRes.DeviceValidationACTION.class.getSimpleName());
    }

    public DeviceValidationReq(Context context, MelonHTTPAsyncCallback callback, String _cpid, String _cpkey, String _ukey,
            String _hwkey) {
        this(context, callback);

        cpid = _cpid;
        cpkey = _cpkey;
        ukey = _ukey;
        hwkey= _hwkey;

    }

	public DeviceValidationReq(Context context, MelonHTTPAsyncCallback callback, String _ukey,
			String _hwkey) {
		this(context, callback);

		cpid = Constants.MELON_CPID;
		cpkey = Constants.MELON_CPKEY;
		ukey = _ukey;
		hwkey = _hwkey;
	}

    @Override
    public Class<?> getResponseType() {
        return DeviceValidationRes.class;
    }

    @Override
    protected List<NameValuePair> makeNameValuePairs() {
        // Rebuilt on every call, so changes to the protected fields after construction show up in
        // the next request.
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
