/*
 * Holds one page of the users who added the current user as a friend. The top-level fields carry
 * the status, an error code and message, a raw response string and a size. contents holds one
 * CONTENTS entry per listed user, matching the object name that FriendAddedMeReq passes.
 */
package com.brametro.melon.protocol;

import java.util.ArrayList;

/********************************************************************
 * [v]나를 친구 추가한 사람 목록
 * 		나를 친구 리스트에 추가한 사람들을 페이징하여 보여줍니다.
 ********************************************************************/

public class FriendAddedMeRes extends ProtocolBaseRes {
	private String status;
	private String errorcode;		//상태코드
	private String errormsg;	//에러 메세지
	private String response;
	/**
	 * An int, so it reads 0 until setSize is called. It is stored apart from contents, and nothing
	 * here keeps the two in step.
	 */
	private int size;
	/**
	 * Stays null, not empty, until setContents is called, so callers must check for null before
	 * iterating.
	 */
	private ArrayList<CONTENTS> contents;
	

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

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public ArrayList<CONTENTS> getContents() {
		return contents;
	}

	public void setContents(ArrayList<CONTENTS> contents) {
		this.contents = contents;
	}


	/**
	 * One listed user: member key and nickname, Facebook nickname, the origin of the friend add,
	 * two image strings and a playlist count. Unlike the outer class it extends no base type, and
	 * every field, playlistcnt included, is a String.
	 */
	public static class CONTENTS {
		private String memberkey;
		private String membernicname;
		private String fbnickname;
		private String frendaddorigin;
		private String mypageimg;
		private String fbimageurl;
		private String playlistcnt;

		public String getMemberkey() {
			return memberkey;
		}
		public String getMembernicname() {
			return membernicname;
		}
		public String getFbnickname() {
			return fbnickname;
		}
		public String getFrendaddorigin() {
			return frendaddorigin;
		}
		public String getMypageimg() {
			return mypageimg;
		}
		public String getFbimageurl() {
			return fbimageurl;
		}
		public void setMemberkey(String memberkey) {
			this.memberkey = memberkey;
		}
		
		public void setMembernicname(String membernicname) {
			this.membernicname = membernicname;
		}
		public void setFbnickname(String fbnickname) {
			this.fbnickname = fbnickname;
		}
		public void setFrendaddorigin(String frendaddorigin) {
			this.frendaddorigin = frendaddorigin;
		}
		public void setMypageimg(String mypageimg) {
			this.mypageimg = mypageimg;
		}
		public void setFbimageurl(String fbimageurl) {
			this.fbimageurl = fbimageurl;
		}
		public String getPlaylistcnt() {
			return playlistcnt;
		}
		public void setPlaylistcnt(String playlistcnt) {
			this.playlistcnt = playlistcnt;
		}
	}
}
