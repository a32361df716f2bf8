/*
 * Holds the reply to the open-flag update: the inherited status plus the openflag and contentsname
 * strings, filled through the setters.
 */
package com.brametro.melon.protocol;

public class MyMusicUpdateOpenFlagRes extends ProtocolBaseMyAlbumRes {
	protected String openflag;
	protected String contentsname;
	
	/**
	 * Prints only status and openflag, one per line, and leaves contentsname out.
	 */
	public String toString() {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("status:" + status).append("\n");
		strBuffer.append("openflag:" + openflag).append("\n");
		return strBuffer.toString();
	}
	
	public void setContentsname(String contentsname) {
		this.contentsname = contentsname;
	}

	public String getContentsname() {
		return contentsname;
	}

	public String getOpenflag() {
		return openflag;
	}

	public void setOpenflag(String flag) {
		this.openflag = flag;
	}
}
