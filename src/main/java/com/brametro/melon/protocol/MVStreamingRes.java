/*
 * Holds the streaming reply for a music video as seven plain String fields beside the result
 * inherited from ProtocolBaseRes, all filled through setters. toString lists the result first,
 * then each field as name=value on its own line, and prints null for any field never set.
 */
package com.brametro.melon.protocol;

public class MVStreamingRes extends ProtocolBaseRes {

    /**
     * All seven values are kept as text with no parsing or checks; each getter returns exactly
     * what was last set, or null.
     */
    private String mimetype, ukey, menuid, ctype, cid, postdata, uid;


    @Override
	public String toString() {

        // A StringBuilder is enough because the text is built and returned within this one call.
        StringBuilder rtnStr = new StringBuilder();
        rtnStr.append("result:" + this.result).append("\n");
        rtnStr.append("mimetype=").append(this.mimetype).append("\n");
        rtnStr.append("ukey=").append(this.ukey).append("\n");
        rtnStr.append("menuid=").append(this.menuid).append("\n");
        rtnStr.append("ctype=").append(this.ctype).append("\n");
        rtnStr.append("cid=").append(this.cid).append("\n");
        rtnStr.append("postdata=").append(this.postdata).append("\n");
        rtnStr.append("uid=").append(this.uid).append("\n");

		return rtnStr.toString();
	}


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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
