package com.brametro.melon.protocol;

import java.util.ArrayList;

/**
 * Reply to AlbumListSongReq. It holds a header (status, contentsname, size) and a list of CONTENTS
 * rows.
 */
public class AlbumListSongRes extends ProtocolBaseMyAlbumRes {


	/**
	 * Set separately through setSize. Nothing here ties it to the number of entries in contents.
	 */
	protected int size;
    protected String contentsname;
    
	/**
	 * One song row. Every field is a String, playtime included, so callers must parse any numbers
	 * themselves.
	 */
	public static class CONTENTS {

		private String songid;

		private String albumid;

		private String albumname;

		private String songtitle;

		private String artistid;
		
		private String artistname;

		private String menuid;

		private String ctype;
		
		private String playtime;

		/**
		 * @return the songid
		 */
		public String getSongid() {
			return songid;
		}

		/**
		 * @param songid
		 *            the songid to set
		 */
		public void setSongid(String songid) {
			this.songid = songid;
		}

		/**
		 * @return the albumid
		 */
		public String getAlbumid() {
			return albumid;
		}

		/**
		 * @param albumid
		 *            the albumid to set
		 */
		public void setAlbumid(String albumid) {
			this.albumid = albumid;
		}

		/**
		 * @return the albumname
		 */
		public String getAlbumname() {
			return albumname;
		}

		/**
		 * @param albumname
		 *            the albumname to set
		 */
		public void setAlbumname(String albumname) {
			this.albumname = albumname;
		}

		/**
		 * @return the songtitle
		 */
		public String getSongtitle() {
			return songtitle;
		}

		/**
		 * @param songtitle
		 *            the songtitle to set
		 */
		public void setSongtitle(String songtitle) {
			this.songtitle = songtitle;
		}
		
	    /**
		 * @param artistid the artistid to set
		 */
		public void setArtistid(String artistid) {
			this.artistid = artistid;
		}

		/**
		 * @return the artistid
		 */
		public String getArtistid() {
			return this.artistid;
		}

		/**
		 * @param artistname the artistname to set
		 */
		public void setArtistname(String artistname) {
			this.artistname = artistname;
		}

		/**
		 * @return the artistname
		 */
		public String getArtistname() {
			return this.artistname;
		}

		/**
		 * @param menuid the menuid to set
		 */
		public void setMenuid(String menuid) {
			this.menuid = menuid;
		}

		/**
		 * @return the menuid
		 */
		public String getMenuid() {
			return this.menuid;
		}
		
		/**
		 * @param ctype the ctype to set
		 */
		public void setCtype(String ctype) {
			this.ctype = ctype;
		}

		/**
		 * @return the ctype
		 */
		public String getCtype() {
			return this.ctype;
		}
		
		/**
		 * @param playtime the playtime to set
		 */
		public void setPlaytime(String playtime) {
			this.playtime = playtime;
		}

		/**
		 * @return the playtime
		 */
		public String getPlaytime() {
			return this.playtime;
		}
	}

	/**
	 * Null until setContents is called.
	 */
	private ArrayList<CONTENTS> contents;

	/**
	 * 결과값을 추출
	 * 
	 * @return 결과값을 String으로 return
	 */
	public String toString() {
		// A null list is dumped like an empty one. Each row is framed by "ContentList start" and
		// "ContentList end" lines.
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("status:" + status).append("\n");
		strBuffer.append("contentsname:" + contentsname).append("\n");

        for (CONTENTS c : contents != null ? contents : new ArrayList<CONTENTS>()) {
            strBuffer.append("ContentList start \n");
            strBuffer.append("songid=").append(c.getSongid()).append("\n");
            strBuffer.append("albumid=").append(c.getAlbumid()).append("\n");
            strBuffer.append("albumname=").append(c.getAlbumname()).append("\n");
            strBuffer.append("artistid=").append(c.getArtistid()).append("\n");
            strBuffer.append("artistname=").append(c.getArtistname()).append("\n");
            strBuffer.append("songtitle=").append(c.getSongtitle()).append("\n");
            strBuffer.append("ctype=").append(c.getCtype()).append("\n");
            strBuffer.append("playtime=").append(c.getPlaytime()).append("\n");
            strBuffer.append("meunid=").append(c.getMenuid()).append("\n");
            strBuffer.append("ContentList end \n");
        }

		// Here size is printed after the rows. The other list replies print it before them.
		strBuffer.append("size:" + size).append("\n");

		return strBuffer.toString();
	}

	/**
	 * @return the size
	 */
	public int getSize() {
		return size;
	}

	/**
	 * @param size
	 *            the size to set
	 */
	public void setSize(int size) {
		this.size = size;
	}

	/**
     * @param contentsname the contentsname to set
     */
    public void setContentsname(String contentsname) {
        this.contentsname = contentsname;
    }

    /**
     * @return the contentsname
     */
    public String getContentsname() {
    	return contentsname;
    }

    /**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		// status is declared in a parent class and only assigned here.
		this.status = status;
	}

	/**
	 * @return the contents
	 */
	public ArrayList<CONTENTS> getContents() {
		return contents;
	}

	/**
	 * Keeps the caller's list as given, so later changes to that list show through getContents.
	 */
	public void setContents(ArrayList<CONTENTS> contents) {
		this.contents = contents;
	}

}
