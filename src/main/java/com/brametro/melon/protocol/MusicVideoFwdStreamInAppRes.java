/*
 * Holds the reply to a music video stream request as six text fields, each with a getter and a
 * setter, plus a text dump with one line per field.
 */
package com.brametro.melon.protocol;

/**
 * Relies on its implicit no-argument constructor, since requestSync builds it by reflection from
 * the request's response type.
 */
public class MusicVideoFwdStreamInAppRes extends ProtocolBaseMyAlbumRes{
	private String mimetype;
	private String ukey;
	private String menuid;
	private String ctype;
	private String cid;
	private String postdata;

	public String getMimetype() {
		return mimetype;
	}

	public void setMimetype(String mimetype) {
		this.mimetype = mimetype;
	}

	public String getUkey() {
		return ukey;
	}

	public void setUkey(String ukey) {
		this.ukey = ukey;
	}

	public String getMenuid() {
		return menuid;
	}

	public void setMenuid(String menuid) {
		this.menuid = menuid;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getPostdata() {
		return postdata;
	}

	public void setPostdata(String postdata) {
		this.postdata = postdata;
	}

	@Override
	public String toString() {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("mimetype:"+mimetype).append("\n");
		strBuffer.append("ukey:"+ukey).append("\n");
		strBuffer.append("menuid:"+menuid).append("\n");
		strBuffer.append("ctype:"+ctype).append("\n");
		strBuffer.append("cid:"+cid).append("\n");
		strBuffer.append("postdata:"+postdata).append("\n");
		return strBuffer.toString();
	}
}
