/*
 * Holds the version check reply: a check flag, three URLs, a version string and a notification
 * flag, each with a getter and setter, plus result and message from the base class. toString lists
 * them one per line.
 */
package com.brametro.melon.protocol;

public class VersionCheckAppRes extends ProtocolBaseRes {
	
	/**
	 * Fields start as empty strings, so a getter returns "" rather than null when the reply never
	 * set that field, unless a setter was passed null.
	 */
	protected String chkflag = "";
	protected String url1 = "";
	protected String url2 = "";
	protected String url3 = "";
	protected String dpversion = "";
	protected String notiflag = "";
	
	@Override
    public String toString(){
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("result:" + result).append("\n");
        // The check flag is labelled chk_flag, and message is printed too, unlike in the other
        // replies here.
        strBuffer.append("chk_flag:" + chkflag).append("\n");
        strBuffer.append("message:" + message).append("\n");
        strBuffer.append("url1:" + url1).append("\n");
        strBuffer.append("url2:" + url2).append("\n");
        strBuffer.append("url3:" + url3).append("\n");
        strBuffer.append("dpversion:" + dpversion).append("\n");
        strBuffer.append("notiflag:" + notiflag).append("\n");
        
        return strBuffer.toString();
    }

    public String getChkflag() {
		return chkflag;
	}

	public void setChkflag(String chkflag) {
		this.chkflag = chkflag;
	}

	public String getUrl1() {
		return url1;
	}

	public void setUrl1(String url1) {
		this.url1 = url1;
	}

	public String getUrl2() {
		return url2;
	}

	public void setUrl2(String url2) {
		this.url2 = url2;
	}

	public String getUrl3() {
		return url3;
	}

	public void setUrl3(String url3) {
		this.url3 = url3;
	}
	
	/**
	 * Only delegates to the base class.
	 */
	@Override
    public void setAction(String action) {
    	super.setAction(action);
    }

	@Override
	public void setMessage(String msg) {
		super.setMessage(msg);
	}

	@Override
	public void setResult(String result) {
		super.setResult(result);
	}

	public String getDpversion() {
        return dpversion;
    }

    public void setDpversion(String dpversion) {
        this.dpversion = dpversion;
    }

    public String getNotiflag() {
        return notiflag;
    }

    public void setNotiflag(String notiflag) {
        this.notiflag = notiflag;
    }
}
