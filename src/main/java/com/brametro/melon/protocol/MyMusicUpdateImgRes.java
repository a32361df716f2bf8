/*
 * Holds the reply to the profile image upload: status, the updated image name, an error code and
 * message, and the image path. Every field starts as an empty string, so toString and the getters
 * return "" rather than null for any field not set. Unlike the sibling responses, it extends
 * ProtocolBaseItem and declares its own status field and accessors.
 */
package com.brametro.melon.protocol;

public class MyMusicUpdateImgRes extends ProtocolBaseItem {

	// 실행 결과
	protected String status = "";
	// OK시 업데이트된 이미지명
	protected String contentsname = "";
	// NOK시 에러코드
	protected String errorcode = "";
	// NOK시 에러메시지
	protected String errormsg = "";
	/**
	 * Empty by default like the others, so a fresh object's toString prints "mypageimg:" with
	 * nothing after it.
	 */
	protected String mypageimg = "";

	@Override
	public String toString() {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("status:" + status).append("\n");
		strBuffer.append("contentsname:" + contentsname).append("\n");
		strBuffer.append("errorcode:" + errorcode).append("\n");
		strBuffer.append("errormsg:" + errormsg).append("\n");
		strBuffer.append("mypageimg:" + mypageimg).append("\n");

		return strBuffer.toString();
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getContentsname() {
		return contentsname;
	}

	public void setContentsname(String contentsname) {
		this.contentsname = contentsname;
	}

	public String getErrormsg() {
		return errormsg;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}

	public String getErrorcode() {
		return errorcode;
	}

	public void setErrorcode(String errorcode) {
		this.errorcode = errorcode;
	}

	public String getMypageimg() {
		return mypageimg;
	}

	public void setMypageimg(String mypageimg) {
		this.mypageimg = mypageimg;
	}
}
