/*
 * Holds the lyric reply: content id, type, title, artist, album and lyric text, each a String that
 * stays null until its setter is called, plus the result inherited from ProtocolBaseRes.
 */
package com.brametro.melon.protocol;

public class StreamGetSongLyricRes extends ProtocolBaseRes {
	protected String contentid;
	protected String ctype;
	protected String title;
	protected String artist;
	protected String album;
	protected String lyricdata;
	
	/**
	 * Gives seven lines in total, each ending in a newline, with result first.
	 */
	@Override
    public String toString(){
        StringBuffer strBuffer = new StringBuffer();
        // Each line is label:value. An unset field prints as "null", and contentid is labelled
        // content_id.
        strBuffer.append("result:" + result).append("\n");
        strBuffer.append("content_id:" + contentid).append("\n");
        strBuffer.append("ctype:" + ctype).append("\n");
        strBuffer.append("title:" + title).append("\n");
        strBuffer.append("artist:" + artist).append("\n");
        strBuffer.append("album:" + album).append("\n");
        strBuffer.append("lyricdata:" + lyricdata).append("\n");
        
        return strBuffer.toString();
    }

	public String getContentid() {
		return contentid;
	}

	public void setContentid(String contentid) {
		this.contentid = contentid;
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

    public void setTitle(String _title) {
        this.title = _title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String _artist) {
        this.artist = _artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String _album) {
        this.album = _album;
    }

    public String getLyricdata() {
        return lyricdata;
    }

    public void setLyricdata(String lyricdata) {
        this.lyricdata = lyricdata;
    }

    /**
     * These three overrides only pass the value to the base class and add no behaviour of their
     * own.
     */
    @Override
    public void setAction(String action) {
    	super.setAction(action);
    }

	@Override
	public void setMessage(String msg) {
		super.setMessage(msg);
	}

	@Override
	public void setResult(String result) {
		super.setResult(result);
	}
}
