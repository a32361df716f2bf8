/*
 * Holds the reply to a liked-album delete: a status, contentsname and an integer deleteresult.
 * toString prints all three on separate lines.
 */
package com.brametro.melon.protocol;

public class LikeAlbumDeleteAlbumRes extends ProtocolBaseMyAlbumRes {

	protected String contentsname;
	/**
	 * An int, so it reads 0 until setDeleteresult is called.
	 */
	protected int deleteresult;
	
	@Override
	public String toString() {
		StringBuffer strBuffer = new StringBuffer();
		
		strBuffer.append("status:"+status).append("\n");
		strBuffer.append("contentsname:"+contentsname).append("\n");
		strBuffer.append("deleteresult:"+deleteresult).append("\n");
		return strBuffer.toString();
	}
	
	public void setContentsname(String contentsname) {
		this.contentsname = contentsname;
	}
	
	/**
	 * Writes the inherited status field directly instead of calling the base setter.
	 */
	@Override
	public void setStatus(String status) {
		this.status = status;
	}
	public String getContentsname() {
		return contentsname;
	}
	public int getDeleteresult() {
		return deleteresult;
	}

	public void setDeleteresult(int deleteresult) {
		this.deleteresult = deleteresult;
	}

	
}
