/*
 * Holds the reply listing liked albums: a status, contentsname, a size value and a list of
 * CONTENTS entries, one per album. toString prints status and contentsname, then a block per
 * entry, then size. The nested CONTENTS class keeps each album's fields as plain strings with
 * getters and setters.
 */
package com.brametro.melon.protocol;

import java.util.ArrayList;

/**
 * 
 * 앨범 좋아요 리스트
 *
 */
public class LikeAlbumListSongRes extends ProtocolBaseLikeSongRes{


	/**
	 * size is set on its own and is not derived from contents.
	 */
	protected String contentsname;
	protected int size;

	/**
	 * May be null until setContents is called; getContents returns it as-is, null included.
	 */
	private ArrayList<CONTENTS> contents;
	
	@Override
	public String toString() {
		StringBuffer strBuffer = new StringBuffer();
		
		strBuffer.append("status:"+status).append("\n");
		strBuffer.append("contentsname:"+contentsname).append("\n");
		// A null contents is replaced by an empty list, so toString still works. With no entries,
		// it prints only status, contentsname and size.
		for(CONTENTS c : contents != null ? contents : new ArrayList<CONTENTS>()){
			strBuffer.append("ContentList start \n");
			strBuffer.append("albumid="+c.getAlbumid()).append("\n");
			strBuffer.append("albumname="+ c.getAlbumname()).append("\n");
			strBuffer.append("artistname="+ c.getArtistname()).append("\n");
			strBuffer.append("artistid="+ c.getArtistid()).append("\n");
			strBuffer.append("albumimg="+ c.getAlbumimg()).append("\n");
			
			strBuffer.append("likecount="+ c.getLikecount()).append("\n");
			strBuffer.append("issuedate="+c.getIssuedate()).append("\n");
			strBuffer.append("isservice="+ c.getIsservice()).append("\n");
			strBuffer.append("isexceptionalbum="+ c.getIsexceptionalbum()).append("\n");
			
			// Each entry is wrapped in "ContentList start" and "ContentList end" lines.
			strBuffer.append("ContentList end \n");
		}
		// Printed after all entries.
		strBuffer.append("size:"+size).append("\n");
		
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

	
	
/**
 * One liked album. Counts and dates such as likecount and issuedate are strings, stored and
 * returned without conversion.
 */
public static class CONTENTS{
		
		private String albumid;
		private String albumname;
		private String artistname;
		private String artistid;
		private String albumimg;
		private String likecount;
		private String issuedate;
		private String isservice;
		private String isexceptionalbum;
		/**
		 * The only entry field that toString does not print.
		 */
		private String menuid;
		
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

		public String getArtistname() {
			return artistname;
		}

		public void setArtistname(String artistname) {
			this.artistname = artistname;
		}

		public String getArtistid() {
			return artistid;
		}

		public void setArtistid(String artistid) {
			this.artistid = artistid;
		}

		public String getAlbumimg() {
			return albumimg;
		}

		public void setAlbumimg(String albumimg) {
			this.albumimg = albumimg;
		}
		
		public String getLikecount() {
			return likecount;
		}
		public void setLikecount(String likecount) {
			this.likecount = likecount;
		}

		public String getIssuedate() {
			return issuedate;
		}
		public void setIssuedate(String issuedate) {
			this.issuedate = issuedate;
		}

		public String getIsservice() {
			return isservice;
		}
		public void setIsservice(String isservice) {
			this.isservice = isservice;
		}

		public String getIsexceptionalbum() {
			return isexceptionalbum;
		}
		public void setIsexceptionalbum(String isexceptionalbum) {
			this.isexceptionalbum = isexceptionalbum;
		}

		public String getMenuid() {
			return menuid;
		}

		public void setMenuid(String menuid) {
			this.menuid = menuid;
		}	
		

		
	}
	
	

}
