/*
 * Holds the parsed login reply: success and event flags, error code and message, member key,
 * session id, adult and real-name fields, the raw HTTP headers and an optional nested OPTION. The
 * OPTION carries an action, a message, a page URL and a link type. Values arrive only through
 * setters, and nothing here checks or derives them. toString prints every scalar field in a fixed
 * order, then prints three option fields between start and end markers when an option is present.
 */
package com.brametro.melon.protocol;

import org.apache.http.Header;

public class LoginRes extends ProtocolBaseItem {
	/**
	 * Null unless setOption is called; getOption returns it as it is, so callers must check for
	 * null.
	 */
	private OPTION option;

	protected boolean result;
	protected boolean event;
	protected String event_msg;
	protected String mac_ok;
	protected String min;
    /**
     * Stored as an int, so it reads 0 when it was never set.
     */
    protected int member_key;
	protected String error_code;
	protected String error_msg;
	protected String session_id;
	/**
	 * Raw response headers as handed to setHeader; getHeader returns this same array, so changes
	 * made through either reference show in both.
	 */
	private Header[] header;
    private String isadult;
    private String real_name;

	public boolean getResult() {
		return this.result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public boolean getEvent() {
		return this.event;
	}

	public void setEvent(boolean event) {
		this.event = event;
	}

	public String getEvent_msg() {
		return this.event_msg;
	}

	public void setEvent_msg(String event_msg) {
		this.event_msg = event_msg;
	}

	public String getMac_ok() {
		return this.mac_ok;
	}

	public void setMac_ok(String mac_ok) {
		this.mac_ok = mac_ok;
	}

	public String getMin() {
		return this.min;
	}

	public void setMin(String min) {
		this.min = min;
	}
	
	public OPTION getOption() {
		return this.option;
	}

	public void setOption(OPTION option) {
		this.option = option;
	}

    public int getMember_key() {
        return this.member_key;
    }

    public void setMember_key(int member_key) {
        this.member_key = member_key;
    }

    public String getError_code() {
        return this.error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getError_msg() {
        return this.error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

	public String getSession_id() {
		return this.session_id;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	public String toString() {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("result:" + this.result).append("\n");
		strBuffer.append("event:" + this.event).append("\n");
		strBuffer.append("event_msg:" + this.event_msg).append("\n");
        strBuffer.append("error_code:" + this.error_code).append("\n");
        strBuffer.append("error_msg:" + this.error_msg).append("\n");
		strBuffer.append("member_key:" + this.member_key).append("\n");
		strBuffer.append("mac_ok:" + this.mac_ok).append("\n");
		strBuffer.append("min:" + this.min).append("\n");
		strBuffer.append("session_id:" + this.session_id).append("\n");
        strBuffer.append("isadult:" + this.isadult).append("\n");
        strBuffer.append("real_name:" + this.real_name).append("\n");
		strBuffer.append("option start" + " \n");
		// This guard keeps toString from throwing when no option was set; the start and end
		// markers print either way, with nothing between them.
		if (this.option != null) {
			strBuffer.append("action:" + this.option.getAction()).append("\n");
			strBuffer.append("message:" + this.option.getMessage()).append("\n");
			strBuffer.append("pageurl:" + this.option.getPageurl()).append("\n");
		}
		strBuffer.append("option end" + " \n");

		return strBuffer.toString();
	}

	/**
	 * Nested block of the login reply, filled through its setters; the outer toString prints
	 * action, message and pageurl but not linktype.
	 */
	public static class OPTION extends ProtocolBaseItem {
		protected String action;
		protected String message;
		protected String pageurl;
		protected String linktype;

		public String getAction() {
			return this.action;
		}

		public void setAction(String action) {
			this.action = action;
		}

		public String getMessage() {
			return this.message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getPageurl() {
			return this.pageurl;
		}

		public void setPageurl(String pageurl) {
			this.pageurl = pageurl;
		}

		public String getLinktype() {
			return this.linktype;
		}

		public void setLinktype(String linktype) {
			this.linktype = linktype;
		}

	}

	public void setHeader(Header[] header) {
		this.header = header;
	}

	public Header[] getHeader() {
		return this.header;
	}


    public String getIsadult() {
        return isadult;
    }

    public void setIsadult(String isadult) {
        this.isadult = isadult;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }
}
