/*
 * Holds the decoded result of a getSongInfo request: a count string and a list of CONTENT items
 * describing songs. It matches the getSmartInfo response, except that each item carries an ismv
 * flag whose setter turns text into 1 or 0. toString dumps the result, the count and every item,
 * ismv included.
 */
package com.brametro.melon.protocol;

import java.util.ArrayList;

public class StreamGetSongInfoRes extends ProtocolBaseRes {
	/**
	 * Kept as text exactly as set; nothing here checks it against the list size.
	 */
	protected String count;
    
	private ArrayList<CONTENT> contentlist;
	
	/**
	 * Uses the same layout as the smart-info dump, with an extra ismv line for each item. A null
	 * list prints only result and count.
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
	        	rtnStr.append("ismv=").append(c.getIsmv()).append("\n");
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
	 * One song entry. The String fields start as null, while ismv starts at 0.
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

		/**
		 * Stored as an int even though its setter takes a String; setIsmv does the mapping.
		 */
		protected int ismv; // 1 : 뮤비, 0 : 곡

		public String getContentid() {
			return contentid;
		}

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
		
		/**
		 * Returns the int form, so an unset value and a value that was not "true" both read as 0.
		 */
		public int getIsmv() {
			return ismv;
		}
		
		/**
		 * Only the exact lower-case text "true" gives 1. "TRUE", "1", an empty string and null all
		 * give 0, and each call replaces the previous value.
		 */
		public void setIsmv(String ismv) {
			if (ismv != null && ismv.equals("true")) {
				this.ismv = 1;
			} else {
				this.ismv = 0;
			}
		}
	}


}
