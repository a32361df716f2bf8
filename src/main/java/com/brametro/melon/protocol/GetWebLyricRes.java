/*
 * Holds the lyric reply: the lyric text, ctype, album, artist and title, each with a getter and
 * setter. toString lists result and then these fields.
 */
package com.brametro.melon.protocol;

/**
 * 가사조회
 *
 */
public class GetWebLyricRes extends ProtocolBaseRes{
	
	/**
	 * All fields start as "", so getters return an empty string rather than null until a setter
	 * stores something else.
	 */
	protected String lyricData = "";		//가사
	protected String ctype = "";
	protected String album = "";			//엘범
	protected String artist = "";
	protected String title = "";
	
	@Override
	public String toString() {
		// Field order here (title, artist, album, lyricData, ctype) differs from declaration
		// order.
		StringBuilder rtnStr = new StringBuilder();
		rtnStr.append("result:" + result).append("\n");
		rtnStr.append("title=").append(title).append("\n");
		rtnStr.append("artist=").append(artist).append("\n");
		rtnStr.append("album=").append(album).append("\n");
		rtnStr.append("lyricData=").append(lyricData).append("\n");
		rtnStr.append("ctype=").append(ctype).append("\n");

		return rtnStr.toString();
	}

	
	public String getLyricData() {
		return lyricData;
	}

	public void setLyricData(String lyricData) {
		this.lyricData = lyricData;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}


	
	
	
}
