package com.brametro.melon.protocol;

import java.util.ArrayList;

/**
 * Reply to ArtistLikeAlbumListReq. It holds a header (status, contentsname, size) and artist rows.
 */
public class ArtistLikeAlbumListRes extends ProtocolBaseMyMusicInfoRes {
	
	protected int size;
    protected String contentsname;
    
	/**
	 * One artist row with id and name only.
	 */
	public static class CONTENTS {
	    /**
	     * @param artistId the artistid to set
	     */
	    public void setArtistId(String artistId) {
	        this.artistid = artistId;
		}
	    
	    /**
	     * @return the artistid
	     */
		public String getArtistid() {
			return artistid;
		}

		/**
	     * @param artistName the artistname to set
	     */
	    public void setArtistName(String artistName) {
	        this.artistname = artistName;
		}
	    
	    /**
	     * @return the artistname
	     */
		public String getArtistname() {
			return artistname;
		}
			
		private String artistid;
		private String artistname;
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
		// A null list is dumped like an empty one.
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("status:" + status).append("\n");
		strBuffer.append("contentsname:" + contentsname).append("\n");
		strBuffer.append("size:" + size).append("\n");

		for (CONTENTS c : contents != null ? contents : new ArrayList<CONTENTS>()) {
			strBuffer.append("ContentList start \n");
			strBuffer.append("artistid=").append(c.getArtistid()).append("\n");
			strBuffer.append("artistname=").append(c.getArtistname()).append("\n");
			strBuffer.append("ContentList end \n");
		}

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
		this.status = status;
	}

	/**
	 * @return the contents
	 */
	public ArrayList<CONTENTS> getContents() {
		return contents;
	}

	/**
	 * Keeps the caller's list as given, without a copy made here.
	 */
	public void setContents(ArrayList<CONTENTS> contents) {
		this.contents = contents;
	}
}
