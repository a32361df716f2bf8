package com.brametro.melon.protocol;

/**
 * Base of the personal (my album, my music) replies: status with errorcode and errormsg.
 */
public abstract class ProtocolBaseMyAlbumRes extends ProtocolBaseItem {
	protected String status = "";
	protected String errorcode = "";
	protected String errormsg = "";

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getErrorcode() {
		return errorcode;
	}

	public void setErrorcode(String errorcode) {
		this.errorcode = errorcode;
	}

	public String getErrormsg() {
		return errormsg;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}
}
