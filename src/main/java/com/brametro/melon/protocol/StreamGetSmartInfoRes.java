/*
 * Holds the decoded result of a getSmartInfo request: a count string and a list of CONTENT items
 * describing tracks. The setters store what they receive without checking it. Because the count is
 * kept as text, it is never compared against the list size in this class. toString writes the
 * result and every item's fields for logging, and skips the list when it is null.
 */
package com.brametro.melon.protocol;

import java.util.ArrayList;

public class StreamGetSmartInfoRes extends ProtocolBaseRes {
	/**
	 * Stored exactly as received; nothing here parses it as a number.
	 */
	protected String count;
    
	private ArrayList<CONTENT> contentlist;
	
	/**
	 * count is printed under the label "mCount=". Each item is framed by "ContentList start" and
	 * "ContentList end" lines, so an empty list prints only the first two lines.
	 */
	public String toString()
    {
    	StringBuilder rtnStr = new StringBuilder();
        rtnStr.append("result:" + result).append("\n");
        rtnStr.append("mCount=").append(count).append("\n");
        if(contentlist != null) {
            for (CONTENT c : contentlist) {
            	rtnStr.append("ContentList start \n");
	        	rtnStr.append("content_id=").append(c.getContentid()).append("\n");
	        	rtnStr.append("ctype=").append(c.getCtype()).append("\n");
	        	rtnStr.append("title=").append(c.getTitle()).append("\n");
	        	rtnStr.append("artist=").append(c.getArtist()).append("\n");
	        	rtnStr.append("artistid=").append(c.getArtistid()).append("\n");
	        	rtnStr.append("album=").append(c.getAlbum()).append("\n");
	        	rtnStr.append("albumid=").append(c.getAlbumid()).append("\n");
	        	rtnStr.append("playtime=").append(c.getPlaytime()).append("\n");
	        	rtnStr.append("ContentList end \n");
            }
        }
        return rtnStr.toString();
    }
	
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	
	public ArrayList<CONTENT> getContentlist() {
		return contentlist;
	}
	public void setContentlist(ArrayList<CONTENT> contentlist) {
		this.contentlist = contentlist;
	}

    /**
     * These overrides only pass the value to the base class setters.
     */
    @Override
    public void setAction(String action) {
        super.setAction(action);
    }

    @Override
    public void setMessage(String message) {
        super.setMessage(message);
    }

    @Override
    public void setResult(String result) {
        super.setResult(result);
    }

    /**
     * One track entry. Every field is a String, including playtime and the ids, and each starts as
     * null.
     */
    public static class CONTENT {
		protected String album;
		protected String albumid;
		protected String artist;
		protected String artistid;
		protected String contentid;
		protected String ctype;
		protected String playtime;
		protected String title;

		public String getContentid() {
			return contentid;
		}

        /**
         * The parameter is named contentId, but it writes the contentid field, which toString
         * prints as content_id.
         */
        public void setContentid(String contentId) {
            this.contentid = contentId;
        }

        public String getCtype() {
            return ctype;
        }

        public void setCtype(String ctype) {
            this.ctype = ctype;
        }

		public String getTitle() {
			return title;
		}

        public void setTitle(String title) {
            this.title = title;
        }

        public String getArtist() {
            return artist;
        }

        public void setArtist(String artist) {
            this.artist = artist;
        }

		public String getArtistid() {
			return artistid;
		}

        public void setArtistid(String artistid) {
            this.artistid = artistid;
        }

        public String getAlbum() {
            return album;
        }

        /**
         * Spelled setalbum with a lower-case a, unlike the other setters; callers must use this
         * exact name.
         */
        public void setalbum(String album) {
            this.album = album;
        }

        public String getAlbumid() {
            return albumid;
        }

        public void setAlbumid(String albumid) {
            this.albumid = albumid;
        }

		public String getPlaytime() {
			return playtime;
		}

		public void setPlaytime(String playtime) {
			this.playtime = playtime;
		}
	}
}
