/*
 * Holds a parsed reply that lists a user's playlists: status and error fields, a contents name, a
 * size and a list of CONTENTS rows, each row one playlist. Only plain accessors are present and
 * there are no defaults, so unset fields read as null, or zero for size.
 */
package com.brametro.melon.protocol;

import java.util.ArrayList;

public class FriendPlayListRes extends ProtocolBaseRes {

	private String status;
	private String errorcode;
	private String errormsg;
	private String contentsname;
	private int    size;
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
	 * One playlist row. Its myalbumid has the same name as the parameter FriendOthersPlayListReq
	 * sends when it asks for a playlist's songs.
	 */
	public static class CONTENTS {
		private String myalbumtitle;
		private String myalbumid;
		/**
		 * songcnt and likecount are strings, so they need parsing before any sum or comparison.
		 */
		private String songcnt;
		private String myalbumimg;
		private String likecount;
		/**
		 * A string flag stored as received; nothing here turns it into a boolean.
		 */
		private String existuserlike;
		
		
		public String getMyalbumtitle() {
			return myalbumtitle;
		}
		
		
		public void setMyalbumtitle(String myalbumtitle) {
			this.myalbumtitle = myalbumtitle;
		}
		
		
		public String getMyalbumid() {
			return myalbumid;
		}
		
		
		public void setMyalbumid(String myalbumid) {
			this.myalbumid = myalbumid;
		}
		
		
		public String getSongcnt() {
			return songcnt;
		}
		
		
		public void setSongcnt(String songcnt) {
			this.songcnt = songcnt;
		}
		
		
		public String getMyalbumimg() {
			return myalbumimg;
		}
		
		
		public void setMyalbumimg(String myalbumimg) {
			this.myalbumimg = myalbumimg;
		}
		
		
		public String getLikecount() {
			return likecount;
		}
		
		
		public void setLikecount(String likecount) {
			this.likecount = likecount;
		}
		
		
		public String getExistuserlike() {
			return existuserlike;
		}
		
		
		public void setExistuserlike(String existuserlike) {
			this.existuserlike = existuserlike;
		}
	}
}
