/*
 * Carries one song's metadata as plain strings, plus an optional lyrics list, so it can be passed
 * between Android components as a Parcelable. Callers fill it through setters, or receive it
 * rebuilt from a Parcel via CREATOR, which calls the private Parcel constructor. writeToParcel and
 * that constructor share a fixed field order that must stay in step. The lyrics list is not
 * written to the parcel, so a rebuilt copy has lyrics null.
 */
package com.brametro.melon.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;


public class MelonSongInfo implements Parcelable {
	/**
	 * Each string field starts as an empty string, so getters return non-null values until a
	 * setter or a parcel read stores null.
	 */
	String id 			= "";
	String ctype 		= "";
	String title 		= "";
	String artist 		= "";
	String artistid 	= "";
	String album 		= "";
	String albumid 		= "";
	String playtime	 	= "";
	String period 		= "";
	String downtype 	= "";
	String path 		= "";
	String lyricspath 	= "";
	String ldbpath 		= "";
	String action 		= "";
	String message 		= "";
	
	/**
	 * weblyrics is parcelled last but is not printed by log().
	 */
	String weblyrics 	= "";
	
	/**
	 * Stays null until setLyrics is called; it is neither logged nor parcelled.
	 */
	ArrayList<LyricsInfo> lyrics = null;

	/**
	 * Dumps each string field except weblyrics at verbose level under the tag "x", between marker
	 * lines.
	 */
	public void log() {
		LogU.v("x", "~~~~~~~~MelonSongInfo~~~~~~~~");
		LogU.v("x", "id: " + id);
		LogU.v("x", "ctype: " + ctype);
		LogU.v("x", "title: " + title);
		LogU.v("x", "artist: " + artist);
		LogU.v("x", "artistid: " + artistid);
		LogU.v("x", "album: " + album);
		LogU.v("x", "albumid: " + albumid);
		LogU.v("x", "playtime: " + playtime);
		LogU.v("x", "period: " + period);
		LogU.v("x", "downtype: " + downtype);
		LogU.v("x", "path: " + path);
		LogU.v("x", "lyricspath: " + lyricspath);
		LogU.v("x", "ldbpath: " + ldbpath);
		LogU.v("x", "action: " + action);
		LogU.v("x", "message: " + message);
		LogU.v("x", "~~~~~~~~~~~~~~~~~");
	}
	
	public MelonSongInfo() {
		
	}
	
	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getDowntype() {
		return downtype;
	}

	public void setDowntype(String downtype) {
		this.downtype = downtype;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getLyricspath() {
		return lyricspath;
	}

	public void setLyricspath(String lyricspath) {
		this.lyricspath = lyricspath;
	}
	
	public String getWebLyrics() {
		return weblyrics;
	}
	
	public void setWebLyrics(String weblyrics) {
		this.weblyrics = weblyrics;
	}
	
	public String getLdbpath() {
		return ldbpath;
	}

	public void setLdbpath(String ldbpath) {
		this.ldbpath = ldbpath;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public void setAlbum(String album) {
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
	 * Returns the stored list reference itself, so changes made through it show in this object;
	 * may be null.
	 */
	public ArrayList<LyricsInfo> getLyrics() {
		return lyrics;
	}

	public void setLyrics(ArrayList<LyricsInfo> lyrics) {
		this.lyrics = lyrics;
	}

	@Override
	public int describeContents() {
		// Zero because only strings are written, with no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flag) {
		out.writeString(this.id);
		out.writeString(this.ctype);
		out.writeString(this.title);
		out.writeString(this.artist);
		out.writeString(this.artistid);
		out.writeString(this.album);
		out.writeString(this.albumid);
		out.writeString(this.playtime);
		out.writeString(this.period);
		out.writeString(this.downtype);
		out.writeString(this.path);
		out.writeString(this.lyricspath);
		out.writeString(this.ldbpath);
		out.writeString(this.action);
		out.writeString(this.message);
		
		out.writeString(this.weblyrics);
	}
	
	/**
	 * Android uses CREATOR to rebuild instances and arrays from a Parcel; newArray returns an
	 * array of nulls of the given size.
	 */
	public static final Parcelable.Creator<MelonSongInfo> CREATOR
    = new Parcelable.Creator<MelonSongInfo>() {
        public MelonSongInfo createFromParcel(Parcel in) {
            return new MelonSongInfo(in);
        }
        
        public MelonSongInfo[] newArray(int size) {
            return new MelonSongInfo[size];
        }
    };
    
	/**
	 * Reads the fields in the same order writeToParcel wrote them; a null written for a field
	 * comes back as null and replaces the empty-string default.
	 */
	private MelonSongInfo(Parcel in) {
		this.id 			=in.readString();;
		this.ctype 		=in.readString();;
		this.title 		=in.readString();;
		this.artist 		=in.readString();;
		this.artistid 	=in.readString();;
		this.album 		=in.readString();;
		this.albumid 		=in.readString();;
		this.playtime	 	=in.readString();;
		this.period 		=in.readString();;
		this.downtype 	=in.readString();;
		this.path 		=in.readString();;
		this.lyricspath 	=in.readString();;
		this.ldbpath 		=in.readString();;
		this.action 		=in.readString();;
		this.message 		=in.readString();;
		
		this.weblyrics 		=in.readString();;
	}
}
