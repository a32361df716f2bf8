/*
 * Result of a song search: status, error code and message, a contents name, and a list of
 * CONTENTS, one per song. Each song keeps its ids, titles, names, content type, play time and menu
 * id as unparsed strings. The public setters let ProtocolBaseItem fill the outer object by key;
 * for example, setString with key "errormsg" upper-cases both sides to "ERRORMSG" and calls
 * setErrormsg.
 */
package com.brametro.melon.protocol;

import java.util.ArrayList;

public class SearchSongRes extends ProtocolBaseRes
{
	private String status;
	private String errorcode;
	private String errormsg;
	/**
	 * The key that reaches setContensname through setString is "contensname", in any case.
	 */
	private String contensname;
	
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
	
	public String getContensname() {
		return contensname;
	}
	
	public void setContensname(String contensname) {
		this.contensname = contensname;
	}
		
	public ArrayList<CONTENTS> getContents() {
		return contents;
	}

	/**
	 * setObject reaches this setter with an upper-case key ending in "CONTENTS"; because it is
	 * declared here, the getDeclaredMethods lookup there finds it.
	 */
	public void setContents(ArrayList<CONTENTS> contents) {
		this.contents = contents;
	}

	/**
	 * A plain holder that does not extend ProtocolBaseItem, so the base class's reflective setters
	 * do not apply to it.
	 */
	public static class CONTENTS
	{
		private String songid;
		private String songtitle;
		private String albumid;
		private String albumname;
		private String artistid;
		private String artistname;
		private String ctype;
		/**
		 * Play time is kept as the raw string; no unit or format is applied here.
		 */
		private String playtime;
		private String menuid;
		
		public String getSongid() {
			return songid;
		}
		
		public String getSongtitle() {
			return songtitle;
		}
		public String getAlbumid() {
			return albumid;
		}
		public String getAlbumname() {
			return albumname;
		}	
		public String getArtistid() {
			return artistid;
		}
		public String getArtistname() {
			return artistname;
		}
		public String getCtype() {
			return ctype;
		}
		public String getPlaytime() {
			return playtime;
		}
		
		public String getMenuid() {
			return menuid;
		}

		public void setSongid(String songid) {
			this.songid = songid;
		}

		public void setSongtitle(String songtitle) {
			this.songtitle = songtitle;
		}

		public void setAlbumid(String albumid) {
			this.albumid = albumid;
		}

		public void setAlbumname(String albumname) {
			this.albumname = albumname;
		}

		public void setArtistid(String artistid) {
			this.artistid = artistid;
		}

		public void setArtistname(String artistname) {
			this.artistname = artistname;
		}

		public void setCtype(String ctype) {
			this.ctype = ctype;
		}

		public void setPlaytime(String playtime) {
			this.playtime = playtime;
		}

		public void setMenuid(String menuid) {
			this.menuid = menuid;
		}
	}
}
