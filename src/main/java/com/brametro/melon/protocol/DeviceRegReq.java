/*
 * Describes the device registration call on the shared device_opmdProcess.json path. The private
 * two-argument constructor only runs the base setup; both public constructors chain to it and then
 * copy eight values into fields, and the shorter one fills cpid and cpkey from Constants.
 * makeNameValuePairs then sends ten pairs in a fixed order, command and act first. Replies are
 * read as DeviceRegRes.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * DeviceRegReq<br>
 */
public class DeviceRegReq extends ProtocolBaseReq {

    protected String command = "device"; // mandatory
    protected String act = "reg"; // mandatory

    protected String cpid;
    protected String ukey;
    protected String cpkey;
    protected String vendor;
    protected String model;
    protected String hwkey;
    protected String isrep;
    protected String delhwkey;

    /**
     * Private so that every instance also receives its request values. The public constructors
     * reach it through this(context, callback) before assigning any field.
     */
    private DeviceRegReq(Context context, MelonHTTPAsyncCallback callback) {
        super(context, callback);
    }

    public DeviceRegReq(Context context, MelonHTTPAsyncCallback callback, String _cpid, String _cpkey, String _ukey,
            String _vendor, String _model, String _hwkey, String _isrep, String _delhwkey) {
        this(context, callback);

        cpid = _cpid;
        cpkey = _cpkey;
        ukey = _ukey;
        vendor = _vendor;
        model = _model;
        hwkey = _hwkey;
        isrep = _isrep;
        delhwkey = _delhwkey;
    }

    /**
     * Variant that uses the app's own credentials: cpid and cpkey come from Constants instead of
     * the caller, and everything else matches the full constructor.
     */
    public DeviceRegReq(Context context, MelonHTTPAsyncCallback callback, String _ukey,
			String _vendor, String _model, String _hwkey, String _isrep,
			String _delhwkey) {
		this(context, callback);

		cpid = Constants.MELON_CPID;
		cpkey = Constants.MELON_CPKEY;
		ukey = _ukey;
		vendor = _vendor;
		model = _model;
		hwkey = _hwkey;
		isrep = _isrep;
		delhwkey = _delhwkey;
	}

    @Override
    public Class<?> getResponseType() {
        return DeviceRegRes.class;
    }

    @Override
    protected List<NameValuePair> makeNameValuePairs() {
        // A new list is built on each call from the current field values, and nothing here skips a
        // field that is null.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

        nameValuePairs.add(new BasicNameValuePair("command", command));
        nameValuePairs.add(new BasicNameValuePair("act", act));
        nameValuePairs.add(new BasicNameValuePair("cpid", cpid));
        nameValuePairs.add(new BasicNameValuePair("cpkey", cpkey));
        nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
        nameValuePairs.add(new BasicNameValuePair("vendor", vendor));
        nameValuePairs.add(new BasicNameValuePair("model", model));
        nameValuePairs.add(new BasicNameValuePair("hwkey", hwkey));
        nameValuePairs.add(new BasicNameValuePair("isrep", isrep));
        nameValuePairs.add(new BasicNameValuePair("delhwkey", delhwkey));

        return nameValuePairs;
    }

    @Override
    protected String getApiPath() {
        return "/cds/device/smartapp/device_opmdProcess.json";
    }
}
