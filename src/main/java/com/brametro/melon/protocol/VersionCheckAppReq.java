/*
 * Builds a ver_check request that sends the app's version, deploy type and platform along with the
 * user's mdn, ukey and uid. The constructors fill the fields, taking cpid and cpkey either from
 * the caller or from Constants. makeNameValuePairs emits ten pairs in a fixed order, getApiPath
 * returns a fixed device check path, and getResponseType names VersionCheckAppRes for the reply.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VersionCheckAppReq extends ProtocolBaseReq {

	/**
	 * command and act are constant for this request. Field initializers run after the base
	 * constructor and before each constructor body.
	 */
	protected String command = "ver_check";
	protected String act = "checkAppVersion";
    protected String cpid;
    protected String cpkey;
    protected String version;
    protected String deploy_type;
    protected String platform;
    protected String mdn;
	protected String ukey;
    protected String uid;
	
	/**
	 * Private, so callers must use one of the constructors that also set every request field.
	 */
	private VersionCheckAppReq(Context context, MelonHTTPAsyncCallback listener){
		super(context, listener);
	}
	
	public VersionCheckAppReq(Context context, MelonHTTPAsyncCallback listener, 
			                  String _cpid, String _cpkey, String _version, String _deploy_type, String _platform, String _mdn, String _ukey, String _uid){
		this(context, listener);
		
		this.cpid = _cpid;
		this.cpkey = _cpkey;
		this.version = _version;
		this.deploy_type = _deploy_type;
		this.platform = _platform;
		this.mdn = _mdn;
		this.ukey = _ukey;
		this.uid = _uid;
	}
	
	public VersionCheckAppReq(Context context, MelonHTTPAsyncCallback listener, 
            String _version, String _deploy_type, String _platform, String _mdn, String _ukey, String _uid){
        this(context, listener);
        this.cpid = Constants.MELON_CPID;
        this.cpkey = Constants.MELON_CPKEY;
        this.version = _version;
        this.deploy_type = _deploy_type;
        this.platform = _platform;
        this.mdn = _mdn;
        this.ukey = _ukey;
        this.uid = _uid;
    }

	@Override
	public Class<?> getResponseType() {
		return VersionCheckAppRes.class;
	}

	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		// Parameter names match the field names, deploy_type included, and a null field goes out
		// as a pair with a null value.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("command", command));
		nameValuePairs.add(new BasicNameValuePair("act", act));
		nameValuePairs.add(new BasicNameValuePair("cpid", cpid));
		nameValuePairs.add(new BasicNameValuePair("cpkey", cpkey));
		nameValuePairs.add(new BasicNameValuePair("version", version));
		nameValuePairs.add(new BasicNameValuePair("deploy_type", deploy_type));
		nameValuePairs.add(new BasicNameValuePair("platform", platform));
		nameValuePairs.add(new BasicNameValuePair("mdn", mdn));
		nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
		nameValuePairs.add(new BasicNameValuePair("uid", uid));
		return nameValuePairs;
	}
	
	@Override
	protected String getApiPath() {
		return "/cds/device/smartapp/device_androidAppCheck.json";
	}
}
