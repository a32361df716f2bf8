/*
 * Holds the parsed list of recommended songs: a status, a contents name, a list of CONTENTS items
 * and a separate size count. Each item carries one recommended song with its album, artist, flags,
 * image, comment and recommender. Item fields are strings kept as received, except the music video
 * flag, which the setter turns from a string into 0 or 1 so that getIsmv returns an int. toString
 * walks the item list, treating a null list as empty, and prints each item between start and end
 * markers, followed by the stored size.
 */
package com.brametro.melon.protocol;

import java.util.ArrayList;

public class MyMusicRecommandRes extends ProtocolBaseLikeSongRes {

	protected String contentsname;

	/**
	 * Stays null until setContents is called. getContents returns this same list reference, not a
	 * copy.
	 */
	private ArrayList<CONTENTS> contents;
	/**
	 * Stored independently of contents; nothing here keeps it equal to contents.size().
	 */
	protected int size;

	/**
	 * One recommended song entry. Its simple name is the value MyMusicRecommandReq passes to
	 * setObjectName.
	 */
	public static class CONTENTS {
		private String memberid;
		private String songid;
		private String songtitle;
		private String albumid;
		private String albumname;
		private String artistid;
		private String artistname;

		private String ctype;
		private String playtime;
		private String isservice;
		private String isadult;
		private int ismv;
		private String isfree;
		private String isholdback;
		private String albumimg;
		private String recmcmt;
		private String membernickname;
		private String menuid;
		private String recmseq;

		public String getMemberid() {
			return memberid;
		}

		public void setMemberid(String memberid) {
			this.memberid = memberid;
		}

		public String getSongid() {
			return songid;
		}

		public void setSongid(String songid) {
			this.songid = songid;
		}

		public String getSongtitle() {
			return songtitle;
		}

		public void setSongtitle(String songtitle) {
			this.songtitle = songtitle;
		}

		public String getAlbumid() {
			return albumid;
		}

		public void setAlbumid(String albumid) {
			this.albumid = albumid;
		}

		public String getAlbumname() {
			return albumname;
		}

		public void setAlbumname(String albumname) {
			this.albumname = albumname;
		}

		public String getArtistid() {
			return artistid;
		}

		public void setArtistid(String artistid) {
			this.artistid = artistid;
		}

		public String getArtistname() {
			return artistname;
		}

		public void setArtistname(String artistname) {
			this.artistname = artistname;
		}

		public String getCtype() {
			return ctype;
		}

		public void setCtype(String ctype) {
			this.ctype = ctype;
		}

		public String getPlaytime() {
			return playtime;
		}

		public void setPlaytime(String playtime) {
			this.playtime = playtime;
		}

		public String getIsservice() {
			return isservice;
		}

		public void setIsservice(String isservice) {
			this.isservice = isservice;
		}

		public String getIsadult() {
			return isadult;
		}

		public void setIsadult(String isadult) {
			this.isadult = isadult;
		}

		/**
		 * Returns 1 or 0 as set by setIsmv, or 0, the int default, when the setter was never
		 * called.
		 */
		public int getIsmv() {
			return ismv;
		}

		/**
		 * Takes a string although the getter returns an int. Exactly "true" gives 1, while null,
		 * "false", "TRUE", "1" or any other text give 0, because equals is case-sensitive.
		 */
		public void setIsmv(String ismv) {
			if(ismv != null && ismv.equals("true")) {
				this.ismv = 1;
			}else {
				this.ismv = 0;
			}
		}

		public String getIsfree() {
			return isfree;
		}

		public void setIsfree(String isfree) {
			this.isfree = isfree;
		}

		public String getIsholdback() {
			return isholdback;
		}

		public void setIsholdback(String isholdback) {
			this.isholdback = isholdback;
		}

		public String getAlbumimg() {
			return albumimg;
		}

		public void setAlbumimg(String albumimg) {
			this.albumimg = albumimg;
		}

		public String getRecmcmt() {
			return recmcmt;
		}

		public void setRecmcmt(String recmcmt) {
			this.recmcmt = recmcmt;
		}

		public String getMembernickname() {
			return membernickname;
		}

		public void setMembernickname(String membernickname) {
			this.membernickname = membernickname;
		}

		public String getMenuid() {
			return menuid;
		}

		public void setMenuid(String menuid) {
			this.menuid = menuid;
		}

		public String getRecmseq() {
			return recmseq;
		}

		public void setRecmseq(String recmseq) {
			this.recmseq = recmseq;
		}
	}

	@Override
	public String toString() {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("status:" + status).append("\n");
		strBuffer.append("contentsname:" + contentsname).append("\n");
		// A null list is swapped for an empty one, so the loop runs zero times instead of
		// throwing. With two items, two start/end blocks are written.
		for (CONTENTS c : (contents != null) ? contents : new ArrayList<CONTENTS>()) {
			strBuffer.append("ContentList start \n");
			strBuffer.append("memberid=").append(c.getMemberid()).append("\n");
			strBuffer.append("membernickname=").append(c.getMembernickname()).append("\n");
			strBuffer.append("songid=").append(c.getSongid()).append("\n");
			strBuffer.append("songtitle=").append(c.getSongtitle()).append("\n");
			strBuffer.append("albumid=").append(c.getAlbumid()).append("\n");
			strBuffer.append("albumname=").append(c.getAlbumname()).append("\n");
			strBuffer.append("artistid=").append(c.getArtistid()).append("\n");
			strBuffer.append("ctype=").append(c.getCtype()).append("\n");
			strBuffer.append("playtime=").append(c.getPlaytime()).append("\n");
			strBuffer.append("isservice=").append(c.getIsservice()).append("\n");
			strBuffer.append("isadult=").append(c.getIsadult()).append("\n");
			// Converts the stored int back to text, so an item set with "TRUE" prints "false"
			// here.
			strBuffer.append("ismv=").append((c.getIsmv() == 1) ? "true" : "false").append("\n");
			strBuffer.append("isfree=").append(c.getIsfree()).append("\n");
			strBuffer.append("isholdback=").append(c.getIsholdback()).append("\n");
			strBuffer.append("artistname=").append(c.getArtistname()).append("\n");
			strBuffer.append("albumimg=").append(c.getAlbumimg()).append("\n");
			strBuffer.append("recmcmt=").append(c.getRecmcmt()).append("\n");
			strBuffer.append("ContentList end \n");
		}

		strBuffer.append("size:" + size).append("\n");

		return strBuffer.toString();
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setContentsname(String contentsname) {
		this.contentsname = contentsname;
	}

	public String getContentsname() {
		return contentsname;
	}

	@Override
	public void setStatus(String status) {
		this.status = status;
	}

	public ArrayList<CONTENTS> getContents() {
		return contents;
	}

	public void setContents(ArrayList<CONTENTS> contents) {
		this.contents = contents;
	}
}
