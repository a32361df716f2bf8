/*
 * Holds the parsed reply to the album rename call: the status string and the contents name.
 * toString prints both as "name:value" lines for logging.
 */
package com.brametro.melon.protocol;

public class MyAlbumRenameAlbumRes extends ProtocolBaseMyAlbumRes {

	// 이름변경 성공시 성공 메시지.
	protected String contentsname;

	@Override
	public String toString() {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("status:" + status).append("\n");
		strBuffer.append("contentsname:" + contentsname).append("\n");

		return strBuffer.toString();
	}

	public void setContentsname(String contentsname) {
		this.contentsname = contentsname;
	}

	public String getContentsname() {
		return contentsname;
	}

	/**
	 * Assigns straight to the inherited status field.
	 */
	@Override
	public void setStatus(String status) {
		this.status = status;
	}
}
