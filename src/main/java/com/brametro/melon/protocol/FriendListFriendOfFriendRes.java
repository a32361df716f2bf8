/*
 * Holds a parsed friend-of-friend list reply. It carries a status, an error code and message, a
 * contents name, a size and a list of CONTENTS entries, each entry describing one member. The
 * outer class has only plain getters and setters and nothing derives or checks values, so size and
 * the length of contents are separate fields that need not agree. CONTENTS fields start as empty
 * strings, or "0" for the counts, so a field whose setter never runs reads back as that default
 * instead of null.
 */
package com.brametro.melon.protocol;

import java.util.ArrayList;

public class FriendListFriendOfFriendRes extends ProtocolBaseRes {

	private String status;
	private String errorcode;
	private String errormsg;
	private String contentsname;
	private int    size;
	/**
	 * Has no initializer, so it is null until setContents runs, and callers must check it before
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
	
	
	public String getContentsname() {
		return contentsname;
	}
	
	
	public void setContentsname(String contentsname) {
		this.contentsname = contentsname;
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
	 * One member row. All values, counts included, are strings, so any arithmetic needs parsing by
	 * the caller.
	 */
	public static class CONTENTS {
		
		private String ukey = "";
		private String membernickname = "";
		private String fbnickname  = "";
		private String memberid = "";
		private String frendaddorigin = "";
		private String fbimageurl = "";
		private String mypageimg = "";
		/**
		 * Kept as a string here, while FriendProfileInfoRes holds a field of the same name as a
		 * boolean.
		 */
		private String ismyfriend = "";
		/**
		 * The three count fields start at "0" rather than empty, so parsing an unset count gives
		 * zero instead of failing on "".
		 */
		private String likesongcnt = "0";
		private String friendcnt = "0";
		private String playlistcnt = "0";
		
		public String getUkey() {
			return ukey;
		}
		
		
		public void setUkey(String ukey) {
			this.ukey = ukey;
		}
		
		
		public String getMembernickname() {
			return membernickname;
		}
		
		
		public void setMembernickname(String membernickname) {
			this.membernickname = membernickname;
		}
		
		
		public String getFbnickname() {
			return fbnickname;
		}
		
		
		public void setFbnickname(String fbnickname) {
			this.fbnickname = fbnickname;
		}
		
		
		public String getMemberid() {
			return memberid;
		}
		
		
		public void setMemberid(String memberid) {
			this.memberid = memberid;
		}
		
		
		public String getFrendaddorigin() {
			return frendaddorigin;
		}
		
		
		public void setFrendaddorigin(String frendaddorigin) {
			this.frendaddorigin = frendaddorigin;
		}
		
		
		public String getFbimageurl() {
			return fbimageurl;
		}
		
		
		public void setFbimageurl(String fbimageurl) {
			this.fbimageurl = fbimageurl;
		}
		
		
		public String getMypageimg() {
			return mypageimg;
		}
		
		
		public void setMypageimg(String mypageimg) {
			this.mypageimg = mypageimg;
		}


		public String getIsmyfriend() {
			return ismyfriend;
		}


		public void setIsmyfriend(String ismyfriend) {
			this.ismyfriend = ismyfriend;
		}
		
		public String getLikesongcnt() {
			return likesongcnt;
		}


		public void setLikesongcnt(String likesongcnt) {
			this.likesongcnt = likesongcnt;
		}


		public String getFriendcnt() {
			return friendcnt;
		}


		public void setFriendcnt(String friendcnt) {
			this.friendcnt = friendcnt;
		}
		
		public String getPlaylistcnt() {
			return playlistcnt;
		}


		public void setPlaylistcnt(String playlistcnt) {
			this.playlistcnt = playlistcnt;
		}
	}
}
