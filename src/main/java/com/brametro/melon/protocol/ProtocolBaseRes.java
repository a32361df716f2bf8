package com.brametro.melon.protocol;

/**
 * Base of the replies that answer with result, action and message (and popcd/popmsg for a popup).
 * The fields start as "" so callers can compare them without a null check.
 */
public abstract class ProtocolBaseRes extends ProtocolBaseItem {
	protected String result = "";
	protected String action = "";
	protected String message = "";
	protected String popcd = "";
	protected String popmsg = "";

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPopcd() {
		return popcd;
	}

	public void setPopcd(String popcd) {
		this.popcd = popcd;
	}

	public String getPopmsg() {
		return popmsg;
	}

	public void setPopmsg(String popmsg) {
		this.popmsg = popmsg;
	}
}
