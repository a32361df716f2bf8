package com.brametro.melon.sns;

/**
 * Filled by SNSControlFactory.getDataContent, where mSnsMode is set to 0 for an artist, 1 for an
 * album and 2 for a song.
 */
public class DataContent {
	
	public String mContentId;
	
	// 아티스트 (artistId)
	// 앨범 (albumId)
	// 곡 (songId)
	public int mSnsMode;
	/**
	 * ArtistSNS 의 Artist명, Album명, Song명
	 *  String[0] - 아티스트명 또는 앨범명 또는 Song명
	 *  String[1] - contentId값
	 *  String[2] - 아티스트명 or 앨범명 or null
	 */
	public String mArtistName;
	public String mAlbumName;
	public String mSongName;
	/**
	 * SongSNS 의 AlbumId값 
	 */
	public String mAlbumId;
}
