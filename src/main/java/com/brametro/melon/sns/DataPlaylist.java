package com.brametro.melon.sns;

/**
 * Input for the playlist overloads of SNSControlFactory, which always give the built control mode
 * 5.
 */
public class DataPlaylist {
	
	/**
	 * Playlist 공유와 관련된 정보 전달용
	 */
	
	public String mContentId;
	public String mCType;
	public String mUkey;
	public String mPlaylistName;
	public String mNickName;
	
}
