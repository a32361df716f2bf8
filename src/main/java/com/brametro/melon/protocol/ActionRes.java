package com.brametro.melon.protocol;

import java.util.HashMap;

/**
 * Reply carrying ukey, mimetype and postdata. postdata is also split into a name-to-value map for
 * lookups by key.
 */
public class ActionRes extends ProtocolBaseRes {

	protected String ukey = "";
	protected String mimetype = "";
	protected String postdata = "";
	

	/**
	 * Stays null until setPostdata runs for the first time.
	 */
	private HashMap<String,String> mPostDataMap = null;
	/**
	 * @return the ukey
	 */
	public String getUkey() {
		return ukey;
	}
	/**
	 * @param ukey the ukey to set
	 */
	public void setUkey(String ukey) {
		this.ukey = ukey;
	}
	/**
	 * @return the mimetype
	 */
	public String getMimetype() {
		return mimetype;
	}
	/**
	 * @param mimetype the mimetype to set
	 */
	public void setMimetype(String mimetype) {
		this.mimetype = mimetype;
	}
	/**
	 * @param postdata the postdata to set
	 */
	public void setPostdata(String postdata) {
		this.postdata = postdata;
		// The map is created once and never cleared. Keys from an earlier call stay unless a later
		// call overwrites them.
		if (mPostDataMap == null)
			mPostDataMap = new HashMap<String, String>();

		// "name=value&name=value" 형식을 map으로 분리
		String[] preParamList = postdata.split("&");
		for ( String tSplitString  : preParamList) {
			// A piece is kept only if it has a nonempty value after "=". Both "a" and "a=" are
			// skipped, because String.split drops trailing empty strings. "=x" is kept under the
			// key "".
			if (1 < tSplitString.split("=").length ) {
				String name = tSplitString.split("=")[0] ;
				// For "a=b=c" only "b" is stored. Anything after a second "=" is dropped.
				String value = tSplitString.split("=")[1] ;
				mPostDataMap.put(name, value);
			}
		}
	}

	/**
	 * @return the postdata value for the given key
	 */
	public String getPostdata(String key) {
		// setPostdata must have run first, since the map is created there. Returns null for a name
		// that was not in postdata.
		return mPostDataMap.get(key);
	}
	/**
	 * 결과값을 추출
	 * 
	 * @return 결과값을 String으로 return
	 */
	public String toString() {
		StringBuffer strBuffer = new StringBuffer();
		// result is an inherited field, not one declared here.
		strBuffer.append("result:" + result).append("\n");
		strBuffer.append("ukey:" + ukey).append("\n");
		strBuffer.append("mimetype:" + mimetype).append("\n");
		strBuffer.append("postdata:" + postdata).append("\n");

		return strBuffer.toString();
	}

}
