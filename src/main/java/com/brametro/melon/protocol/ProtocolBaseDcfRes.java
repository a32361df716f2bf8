/*
 * Base of the DCF replies, holding result, errorcode and errormsg strings with getters and
 * setters. Each field starts as "", so it reads non-null until a setter is passed null.
 */
package com.brametro.melon.protocol;

/**
 * Base of the DCF (downloaded file) replies: result with errorcode and errormsg.
 */
public abstract class ProtocolBaseDcfRes extends ProtocolBaseItem {
	protected String result = "";
	protected String errorcode = "";
	protected String errormsg = "";

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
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
