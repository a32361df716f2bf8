/*
 * Holds the response listing songs the user likes: a top-level status, contents name and size,
 * plus a list of CONTENTS rows with one song per row. Each row stores flat string fields, except
 * the music-video flag, which setIsmv converts to 0 or 1. The setters fill the object. toString
 * dumps status, contents name, then each row between start and end markers, and size last.
 * setStatus is overridden to write the status field declared in the superclass, which toString
 * prints first.
 */
package com.brametro.melon.protocol;

import java.util.ArrayList;

/**
 * 사용자가 좋아하는 곡들 리스트 응답(마이뮤직)
 * 
 */
public class LikeSongListSongRes extends ProtocolBaseLikeSongRes {
	/**
	 * Set only through setSize and never checked against the length of contents; toString prints
	 * it after all the rows.
	 */
	protected int size;			//정상일때 응답값
	protected String contentsname ;	//정상일때 응답값
	
	/**
	 * One CONTENTS per song. It stays null until setContents runs; toString treats null as an
	 * empty list.
	 */
	private ArrayList<CONTENTS> contents;

	/**
	 * One liked song. Every field is stored as the raw string handed to its setter, except ismv,
	 * whose setter converts its text input to an int.
	 */
	public static class CONTENTS {

		/**
		 * 곡 아이디
		 */
		private String songid;

		/**
		 * 앨범 아이디
		 */
		private String albumid;

		/**
		 * 앨범이름
		 */
		private String albumname;

		/**
		 * 성인유무
		 */
		private String isadult;

		/**
		 * 서비스 유무
		 */
		private String isservice;

		/**
		 * 곡 이름
		 */
		private String songtitle;

		/**
		 * 아티스트 아이디
		 */
		private String artistid;

		/**
		 * 아티스트명
		 */
		private String artistname;
		
		/**
		 * 매뉴아이디
		 */
		private String menuid;
		
		/**
		 * 콘텐츠 타입
		 */
		private String ctype;

		/**
		 * 재생시간
		 */
		private String playtime;
		

		/**
		 * 뮤직비디오유무
		 */
		protected int ismv;

		/**
		 * Kept as text; nothing here parses it as a number.
		 */
		private String likecount;
		
		/**
		 * 보류곡유무
		 */
		private String isholdback;
		
		/**
		 * 예외앨범유무
		 */
		private String isexceptionalbum;

		private String isfree;

		
		
		public String getSongid() {
			return songid;
		}

		public void setSongid(String songid) {
			this.songid = songid;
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

		public String getIsadult() {
			return isadult;
		}

		public void setIsadult(String isadult) {
			this.isadult = isadult;
		}

		public String getIsservice() {
			return isservice;
		}

		public void setIsservice(String isservice) {
			this.isservice = isservice;
		}

		public String getSongtitle() {
			return songtitle;
		}

		public void setSongtitle(String songtitle) {
			this.songtitle = songtitle;
		}

		public void setArtistid(String artistid) {
			this.artistid = artistid;
		}

		public String getArtistid() {
			return artistid;
		}

		public void setArtistname(String artistname) {
			this.artistname = artistname;
		}

		public String getArtistname() {
			return artistname;
		}

		public void setMenuid(String menuid) {
			this.menuid = menuid;
		}

		public String getMenuid() {
			return menuid;
		}

		public void setCtype(String ctype) {
			this.ctype = ctype;
		}

		public String getCtype() {
			return ctype;
		}

		public void setPlaytime(String playtime) {
			this.playtime = playtime;
		}

		public String getPlaytime() {
			return playtime;
		}

		public int getIsmv() {
			return ismv;
		}

		/**
		 * Only the exact, case-sensitive string "true" gives 1, so getIsmv only ever returns 0 or
		 * 1. For example, "true" gives 1, while "True", "1" and null each give 0.
		 */
		public void setIsmv(String ismv) {
			if (ismv != null && ismv.equals("true")) {
				this.ismv = 1;
			} else {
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

		public String getIsexceptionalbum() {
			return isexceptionalbum;
		}

		public void setIsexceptionalbum(String isexceptionalbum) {
			this.isexceptionalbum = isexceptionalbum;
		}

		public String getLikecount() {
			return likecount;
		}

		public void setLikecount(String likecount) {
			this.likecount = likecount;
		}

	}
	@Override
    public String toString() {
        // Output order is fixed: status, contentsname, one start/end block per row, then size.
        StringBuffer strBuffer = new StringBuffer();
        
        strBuffer.append("status:" + status).append("\n");
        strBuffer.append("contentsname:" + contentsname).append("\n");
        
		
		// A null list is dumped like an empty one.
		for (CONTENTS contentSong : contents != null ? contents : new ArrayList<CONTENTS>()) {
			
			strBuffer.append("ContentList start \n");
			
			strBuffer.append("songid=").append(contentSong.getSongid()).append("\n");
			strBuffer.append("songtitle=").append(contentSong.getSongtitle()).append("\n");
			strBuffer.append("albumid=").append(contentSong.getAlbumid()).append("\n");
			strBuffer.append("albumname=").append(contentSong.getAlbumname()).append("\n");
			strBuffer.append("artistid=").append(contentSong.getArtistid()).append("\n");
			strBuffer.append("artistname=").append(contentSong.getArtistname()).append("\n");
			strBuffer.append("ctype=").append(contentSong.getCtype()).append("\n");
			strBuffer.append("playtime=").append(contentSong.getPlaytime()).append("\n");
			strBuffer.append("isservice=").append(contentSong.getIsservice()).append("\n");
			strBuffer.append("isadult=").append(contentSong.getIsadult()).append("\n");
			// The stored 0/1 is turned back into text, so a row set with "True" prints "false"
			// here.
			strBuffer.append("ismv=").append(contentSong.getIsmv()==1?"true":"false").append("\n");
			strBuffer.append("isfree=").append(contentSong.getIsfree()).append("\n");
			strBuffer.append("isholdback=").append(contentSong.getIsholdback()).append("\n");
			strBuffer.append("isexceptionalbum=").append(contentSong.getIsexceptionalbum()).append("\n");
			strBuffer.append("likecount=").append(contentSong.getLikecount()).append("\n");
			strBuffer.append("meunid=").append(contentSong.getMenuid()).append("\n");
			
			strBuffer.append("ContentList end \n");
			
		}
        
        // In this class size comes after the rows, unlike LikeTooSongInfoRes, which prints it
        // before them.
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
	//Setter
	@Override
	public void setStatus(String status) {
		// Writes the inherited status field, the one toString prints on its first line.
		this.status = status;

	}

	
	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in later toString
	 * output.
	 */
	public ArrayList<CONTENTS> getContents() {
		return contents;
	}

	/**
	 * Keeps the reference as given; null is accepted, and toString then prints no rows.
	 */
	public void setContents(ArrayList<CONTENTS> contents) {
		this.contents = contents;
	}
}
