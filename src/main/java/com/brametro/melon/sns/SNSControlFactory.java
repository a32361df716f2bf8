package com.brametro.melon.sns;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.brametro.melon.service.MelonPlayInfo;
import com.brametro.melon.sns.facebook.FacebookControl;
import com.brametro.melon.sns.kakao.KakaoStoryControl;
import com.brametro.melon.sns.kakao.KakaoStorySharedHelper;
import com.brametro.melon.sns.kakao.KakaoTalkControl;
import com.brametro.melon.sns.kakao.KakaoTalkSharedHelper;
import com.brametro.melon.sns.zalvetia.ZalvetiaControl;
import com.brametro.melon.sns.zalvetia.ZalvetiaSharedHelper;
import com.brametro.melon.sns.twitter.TwitterControl;
import com.brametro.melon.sns.twitter.TwitterSharedHelper;
import com.brametro.melon.utils.MusicUtils;
import com.brametro.melon.utils.StringUtils;
import com.brametro.melon.utils.image.ImageLoader;
import com.brametro.melon.utils.image.ImageWorker;

import java.io.File;

/**
 * SNS type에 따라, SNS Control에 필요한 값들을 넣어서 생성한 후, <br>
 * 넣은 값에 따라 노출되는 데이터를 변경하기 위해서 UI에 표시하는 data를 갖고 있는 class
 */

public class SNSControlFactory {
	/**
	 * Created lazily on the first getInstance call and never reset.
	 */
	private static SNSControlFactory sInstance;
	
	public static SNSControlFactory getInstance() {
		if (sInstance == null) {
			sInstance = new SNSControlFactory();
		}
		return sInstance;
	}
	
	/**
	 * snsType 1 is Facebook, 2 Twitter, 3 KakaoTalk, 4 KakaoStory and 5 Zalvetia; any other value
	 * returns null. The same number is passed as the first argument to the short URL helpers.
	 */
	public SNSControl getSNSControl(int snsType, DataContent dataContent) {
		SNSControl snsControl = null;
		switch (snsType) {
		case 1: // Facebook
			snsControl = getFacebook(dataContent);
			break;
			
		case 2: // Twitter
			snsControl = getTwitter(dataContent);
			break;
			
		case 3: // KakaoTalk
			snsControl = getKakaoTalk(dataContent);
			break;
			
		case 4: // KakaoStory
			snsControl = getKakaoStory(dataContent);
			break;

		case 5: // Zalvetia
			snsControl = getZalvetia(dataContent);
			break;
		}
		return snsControl;
	}
	
	/**
	 * Player overloads set mode 3 for local files, with a search link built from title and artist,
	 * and mode 4 for streamed songs, with a song link built from the song id.
	 */
	public SNSControl getSNSControl(int snsType, MelonPlayInfo playInfo) {
		SNSControl snsControl = null;
		switch (snsType) {
		case 1: // Facebook
			snsControl = getFacebook(playInfo);
			break;
			
		case 2: // Twitter
			snsControl = getTwitter(playInfo);
			break;
			
		case 3: // KakaoTalk
			snsControl = getKakaoTalk(playInfo);
			break;
			
		case 4: // KakaoStory
			snsControl = getKakaoStory(playInfo);
			break;

		case 5: // Zalvetia
			snsControl = getZalvetia(playInfo);
			break;
		}
		return snsControl;
	}
	
	/**
	 * Playlist overloads always set mode 5 and build the link from the content id and ukey.
	 */
	public SNSControl getSNSControl(int snsType, DataPlaylist dataPlaylist) {
		SNSControl snsControl = null;
		switch (snsType) {
		case 1: // Facebook
			snsControl = getFacebook(dataPlaylist);
			break;
			
		case 2: // Twitter
			snsControl = getTwitter(dataPlaylist);
			break;
			
		case 3: // KakaoTalk
			snsControl = getKakaoTalk(dataPlaylist);
			break;
			
		case 4: // KakaoStory
			snsControl = getShareKakaoStory(dataPlaylist);
			break;

		case 5: // Zalvetia
			snsControl = getZalvetia(dataPlaylist);
			break;
		}
		return snsControl;
	}

	/**
	 * value must hold at least three entries. An unrecognised depth returns an object with
	 * mSnsMode 0 and every string field null.
	 */
	public DataContent getDataContent(String[] value, String depth) {
		DataContent dataContent = new DataContent();
			
		// SNS의 data 설정
		if ("ArtistSNS".equals(depth)) {
			dataContent.mSnsMode = 0;
			dataContent.mArtistName = value[0];
			dataContent.mContentId = value[1]; // artistId
			// For ArtistSNS the third entry may be null, so mAlbumName can be null in artist mode.
			dataContent.mAlbumName = value[2];
		} else if ("AlbumSNS".equals(depth)) {
			dataContent.mSnsMode = 1;
			dataContent.mAlbumName = value[0];
			dataContent.mContentId = value[1]; // albumId
			dataContent.mArtistName = value[2]; // 아티스트
		} else if ("SongSNS".equals(depth)) {
			dataContent.mSnsMode = 2;
			dataContent.mSongName = value[0];
			// value[1] must be songId:albumId, e.g. "123:456" gives mContentId "123" and mAlbumId
			// "456"; a value without ':' throws ArrayIndexOutOfBoundsException.
			String[] temp = value[1].split("\\:");
			dataContent.mContentId = temp[0]; // songId
			dataContent.mAlbumId = temp[1]; // albumId
			dataContent.mArtistName = value[2]; // 아티스트 
		}
		
		return dataContent;
	}
		
	/*****************************************
	 *   getting FcebookControl Object
	 *****************************************/
	/**
	 * Facebook SNS Control 객체 생성. 
	 * @param playInfo
	 */
	private FacebookControl getFacebook(MelonPlayInfo playInfo) {
		FacebookControl snsControl = new FacebookControl();
		
		snsControl.mContentId = playInfo.getSongid();
		// SNS의 제목
		String title = StringUtils.getTitle(playInfo);
		String artist = playInfo.getArtist();
		// 로컬곡의 경우
		if (MusicUtils.isLocalContents(playInfo.getData())) {
			snsControl.mSNSMode = 3;
			snsControl.mSharedLink = SNSSharedHelper.getSearchShortUrl(
						1, // SNS type 
						title, // SNS 대표 정보
						artist); // 아티스트 정보
		} else {
			snsControl.mSNSMode = 4;
			snsControl.mSharedLink = SNSSharedHelper.getShortUrlByType(1, "SongSNS", playInfo.getSongid());
		}
		
		// A null or empty artist gives the bare title; otherwise "Song" and "Singer" give "Song -
		// Singer".
		if (TextUtils.isEmpty(artist)) {
			snsControl.mTitle = title;
		} else {
			snsControl.mTitle = title + " - " + artist;
		}
		
		// ImageUrl - 앨범 중사이즈 Url 로컬곡은 imageUrl을 null로 준다.
		Uri artUri = ImageLoader.getAlbumMediumUri(playInfo);
		// Only http or https URIs are kept, since startsWith("http") matches both; any other
		// scheme leaves mImageUrl null.
		if (artUri != null && artUri.getScheme().startsWith("http")) {
			snsControl.mImageUrl =  artUri.toString();
		} else {
			snsControl.mImageUrl = null;
		}
		return snsControl;
	}
	
	/**
	 * Facebook SNS Control 객체 생성. 
	 * @param dataContent
	 */
	private FacebookControl getFacebook(DataContent dataContent) {
		FacebookControl snsControl = new FacebookControl();
		snsControl.mContentId = dataContent.mContentId;
		snsControl.mSNSMode = dataContent.mSnsMode;
		
		Uri artUri = null;
		switch (dataContent.mSnsMode) {
		case 0: // ARTIST_SNS
			snsControl.mTitle = dataContent.mArtistName;
			// mInfo is set only in artist mode.
			snsControl.mInfo = dataContent.mAlbumName;
			// shareLink setting - 멜론 DETAIL LINK
			snsControl.mSharedLink = SNSSharedHelper.getShortUrlByType(
					1, // SNS type 
					"ArtistSNS", // SNS 구분정보
					dataContent.mContentId // SNS 대표 id
					);
			// SNS의 제목
			snsControl.mTitle = dataContent.mArtistName;
			// ImageUrl - 아티스트 중사이즈 Url
			artUri =  ImageLoader.getArtistMediumUri(dataContent.mContentId);
			break;
			
		case 1: // ALBUM_SNS
			// shareLink setting - 멜론 DETAIL LINK
			snsControl.mSharedLink = SNSSharedHelper.getShortUrlByType(
					1, // SNS type 
					"AlbumSNS", // SNS 구분정보
					dataContent.mContentId // SNS 대표 id
					);
			// SNS의 제목
			snsControl.mTitle = dataContent.mAlbumName
					+ " - " + dataContent.mArtistName;
			// ImageUrl - 앨범 중사이즈 Url
			artUri = ImageLoader.getAlbumMediumUri(ImageLoader.ImageSource.NETWORK, dataContent.mContentId);
			break;
			
		case 2: // SONG_SNS
			// shareLink setting - 멜론 DETAIL LINK
			snsControl.mSharedLink = SNSSharedHelper.getShortUrlByType(
					1, // SNS type 
					"SongSNS", // SNS 구분정보
					dataContent.mContentId // SNS 대표 id
					);
			// SNS의 제목
			snsControl.mTitle = dataContent.mSongName
					+ " - " + dataContent.mArtistName;
			// ImageUrl - 앨범 중사이즈 Url
			artUri = ImageLoader.getAlbumMediumUri(ImageLoader.ImageSource.NETWORK, dataContent.mAlbumId);
			break;
		}
		
		// Same http-only rule as the player overload; a mode outside 0 to 2 leaves artUri null and
		// so mImageUrl null.
		if (artUri != null && artUri.getScheme().startsWith("http")) {
			snsControl.mImageUrl =  artUri.toString();
		} else {
			snsControl.mImageUrl = null;
		}
		
		return snsControl;
	}
	
	/**
	 * Facebook SNS Control 객체 생성. 
	 * @param dataPlaylist
	 */
	private FacebookControl getFacebook(DataPlaylist dataPlaylist) {
		FacebookControl snsControl = new FacebookControl();
		snsControl.mContentId = dataPlaylist.mContentId;
		
		snsControl.mSNSMode = 5;
		// SNS의 제목 - playlintName과 user nickName을 조합
		String title = null;
		// No nickname gives the playlist name alone; otherwise "List" and "Nick" give "List -
		// Nick".
		if (TextUtils.isEmpty(dataPlaylist.mNickName)) {
			// nickName이 없으면, 일단은 플레이리스트명을 title로 넣는 걸로??
			title = dataPlaylist.mPlaylistName;
		} else {
			 title = dataPlaylist.mPlaylistName + " - " + dataPlaylist.mNickName;
		}
		snsControl.mTitle = title;
		
		snsControl.mSharedLink = SNSSharedHelper.getPlayListShortUrl(
				1, 
				dataPlaylist.mContentId, dataPlaylist.mUkey);
	
		return snsControl;
	}
	
	/*****************************************
	 *   getting TwitterControl Object
	 *****************************************/
	/**
	 * Twitter SNS Control 객체 생성. 
	 * @param playInfo
	 */
	private TwitterControl getTwitter(MelonPlayInfo playInfo) {
		TwitterControl snsControl = new TwitterControl();
		snsControl.mContentId = playInfo.getSongid();
		
		// SNS의 제목
		String title = StringUtils.getTitle(playInfo);
		
		// For Twitter the link is built into the message text rather than kept in a separate
		// field.
		String sharedLink = null;
		// 로컬곡의 경우
		if (MusicUtils.isLocalContents(playInfo.getData())) {
			snsControl.mSNSMode = 3;
			
			sharedLink = SNSSharedHelper.getSearchShortUrl(
					2, 
					title, 
					playInfo.getArtist());
		} else {
			snsControl.mSNSMode = 4;
			
			sharedLink = SNSSharedHelper.getShortUrlByType(2, "SongSNS", playInfo.getSongid());
		}
		// SNS의 대표 제목 setting
		snsControl.mPopupMsg = TwitterSharedHelper.getInstance().makeMessageBySong(title,
				playInfo.getArtist(), sharedLink);
		
		return snsControl;
	}
	
	private TwitterControl getTwitter(DataContent dataContent) {
		TwitterControl snsControl = new TwitterControl();
		snsControl.mContentId = dataContent.mContentId;
		// SNS Mode
		snsControl.mSNSMode = dataContent.mSnsMode;
		
		String shareLink = null;
		switch (dataContent.mSnsMode) {
		case 0: // ARTIST_SNS
			// shareLink setting - 멜론 DETAIL LINK
			shareLink = SNSSharedHelper.getShortUrlByType(
					2, // SNS type 
					"ArtistSNS", // SNS 구분정보
					snsControl.mContentId // SNS 대표 id
					);
			
			// SNS의 대표 제목 setting
			snsControl.mPopupMsg = TwitterSharedHelper.getInstance().makeMessageByArtist(
					dataContent.mArtistName, shareLink);
			break;
			
		case 1: // ALBUM_SNS
			// shareLink setting - 멜론 DETAIL LINK
			shareLink = SNSSharedHelper.getShortUrlByType(
					2, // SNS type 
					"AlbumSNS", // SNS 구분정보
					snsControl.mContentId // SNS 대표 id
					);
			// SNS의 대표 제목 setting
			snsControl.mPopupMsg = TwitterSharedHelper.getInstance().makeMessageByAlbum(dataContent.mArtistName,
					dataContent.mAlbumName, shareLink);
			break;
			
		case 2: // SONG_SNS
			// shareLink setting - 멜론 DETAIL LINK
			shareLink = SNSSharedHelper.getShortUrlByType(
					2, // SNS type 
					"SongSNS", // SNS 구분정보
					snsControl.mContentId // SNS 대표 id
					);
			// SNS의 대표 제목 setting
			snsControl.mPopupMsg = TwitterSharedHelper.getInstance().makeMessageBySong(dataContent.mSongName,
					dataContent.mArtistName, shareLink);
			break;
		}
		return snsControl;
	}
	
	private TwitterControl getTwitter(DataPlaylist dataPlaylist) {
		TwitterControl snsControl = new TwitterControl();
		snsControl.mContentId = dataPlaylist.mContentId;
		// SNS Mode
		snsControl.mSNSMode = 5;
		
		String shareLink = SNSSharedHelper.getPlayListShortUrl(
				2,
				dataPlaylist.mContentId, dataPlaylist.mUkey);
		// SNS의 대표 제목 setting
		snsControl.mPopupMsg = TwitterSharedHelper.getInstance().makeMessageByPlaylist(
				dataPlaylist.mNickName, dataPlaylist.mPlaylistName, shareLink);
		
		return snsControl;
	}
	
	/*****************************************
	 *   getting ZalvetiaControl Object
	 *****************************************/
	/**
	 * Zalvetia SNS Control 객체 생성. 
	 * @param playInfo
	 */
	private ZalvetiaControl getZalvetia(MelonPlayInfo playInfo) {
		ZalvetiaControl snsControl = new ZalvetiaControl();
		// The image file is set from both the immediate load result and any later loader callback,
		// so it can change after this method returns.
		setZalvetiaImageFile(snsControl, playInfo);
		snsControl.mContentId = playInfo.getSongid();
		
		// SNS의 제목
		String title = StringUtils.getTitle(playInfo);
		String artist = playInfo.getArtist();
		String sharedLink = null;
		// 로컬곡의 경우
		if (MusicUtils.isLocalContents(playInfo.getData())) {
			snsControl.mSNSMode = 3;
			
			sharedLink = SNSSharedHelper.getSearchShortUrl(
					5, 
					title, 
					playInfo.getArtist());
		} else {
			snsControl.mSNSMode = 4;
			
			sharedLink = SNSSharedHelper.getShortUrlByType(5, "SongSNS", playInfo.getSongid());
		}
		
		if (TextUtils.isEmpty(artist)) {
			snsControl.mUnderPopupTitle = title;
		} else {
			snsControl.mUnderPopupTitle = title + " - " + artist;
		}
		snsControl.mPopupMsg = ZalvetiaSharedHelper.getInstance().makeMessageBySong(title,
				playInfo.getArtist(), sharedLink);
		
		return snsControl;
	}
	
	/**
	 * Zalvetia SNS Control 객체 생성. 
	 * @param dataContent
	 */
	private ZalvetiaControl getZalvetia(DataContent dataContent) {
		ZalvetiaControl snsControl = new ZalvetiaControl();
		// Image selection follows dataContent.mSnsMode, which is copied to the control just below.
		setZalvetiaImageFile(snsControl, dataContent);
		snsControl.mContentId = dataContent.mContentId;
		// SNS Mode
		snsControl.mSNSMode = dataContent.mSnsMode;
		
		String sharedLink = null;
		switch (dataContent.mSnsMode) {
		case 0: // ARTIST_SNS
			// ShortUrl setting
			sharedLink = SNSSharedHelper.getShortUrlByType(
					5, // SNS type 
					"ArtistSNS", // SNS 구분정보
					snsControl.mContentId // SNS 대표 id
					);
			
			// SNS의 제목
			snsControl.mUnderPopupTitle = dataContent.mArtistName;
			// SNS의 내용
			snsControl.mPopupMsg = ZalvetiaSharedHelper.getInstance().makeMessageByArtist(
					dataContent.mArtistName, sharedLink);
			break;
			
		case 1: // ALBUM_SNS
			// ShortUrl setting
			sharedLink = SNSSharedHelper.getShortUrlByType(
					5, // SNS type 
					"AlbumSNS", // SNS 구분정보
					snsControl.mContentId // SNS 대표 id
					);
			// Zalvetia URL 제목 setting
			snsControl.mUnderPopupTitle = dataContent.mAlbumName +
					" - " + dataContent.mArtistName;
			// Zalvetia 대표 제목 setting
			snsControl.mPopupMsg = ZalvetiaSharedHelper.getInstance().makeMessageByAlbum(
					dataContent.mArtistName, dataContent.mAlbumName, sharedLink);
			break;
			
		case 2: // SONG_SNS
			// shareLink setting - 멜론 DETAIL LINK
			sharedLink = SNSSharedHelper.getShortUrlByType(
					5, // SNS type 
					"SongSNS", // SNS 구분정보
					snsControl.mContentId // SNS 대표 id
					);
			// Zalvetia URL 제목 setting
			snsControl.mUnderPopupTitle = dataContent.mSongName +
					" - " + dataContent.mArtistName;
			// SNS의 대표 제목 setting
			snsControl.mPopupMsg = ZalvetiaSharedHelper.getInstance().makeMessageBySong(
					dataContent.mSongName, dataContent.mArtistName, sharedLink);
			break;
		}
		
		return snsControl;
	}
	
	/**
	 * Zalvetia SNS Control 객체 생성. 
	 * @param dataPlaylist
	 */
	private ZalvetiaControl getZalvetia(DataPlaylist dataPlaylist) {
		ZalvetiaControl snsControl = new ZalvetiaControl();
		snsControl.mContentId = dataPlaylist.mContentId;
		//zalvetia mode
		snsControl.mSNSMode = 5;
		
		// Zalvetia 하단 제목
		String title = null;
		if (TextUtils.isEmpty(dataPlaylist.mNickName)) {
			// nickName이 없으면, 일단은 플레이리스트명을 title로 넣는 걸로??
			title = dataPlaylist.mPlaylistName;
		} else {
			 title = dataPlaylist.mPlaylistName + " - " + dataPlaylist.mNickName;
		}
		
		snsControl.mUnderPopupTitle = title;
		
		// SHORT URL
		String sharedLink = SNSSharedHelper.getPlayListShortUrl(
				5,
				dataPlaylist.mContentId, dataPlaylist.mUkey);
		// Zalvetia 본문
		snsControl.mPopupMsg = ZalvetiaSharedHelper.getInstance().makeMessageByPlaylist(
				dataPlaylist.mNickName, dataPlaylist.mPlaylistName, sharedLink);
		
		return snsControl;
	}
	
	/*****************************************
	 *   getting KakaoTalkControl Object
	 *****************************************/
	/**
	 * KakaoTalk SNS Control 객체 생성. 
	 * @param playInfo
	 */
	private KakaoTalkControl getKakaoTalk(MelonPlayInfo playInfo) {
		// KakaoTalk keeps the link in mSharedLink; the message text carries only title and artist.
		KakaoTalkControl snsControl = new KakaoTalkControl();
		snsControl.mContentId = playInfo.getSongid();
		
		// SNS의 제목
		String title = StringUtils.getTitle(playInfo);
		String artist = playInfo.getArtist();
		
		// 로컬곡의 경우
		if (MusicUtils.isLocalContents(playInfo.getData())) {
			snsControl.mSNSMode = 3;
			
			snsControl.mSharedLink = SNSSharedHelper.getSearchShortUrl(
					3, 
					title, 
					artist);
		} else {
			snsControl.mSNSMode = 4;
			
			snsControl.mSharedLink = SNSSharedHelper.getShortUrlByType(3, "SongSNS", playInfo.getSongid());
		}
		
		// 본문 setting
		snsControl.mPopupMsg = KakaoTalkSharedHelper.getInstance().makeMessageBySong(
				title, artist);
		// A null ctype falls back to "1", the same value the song mode uses in the DataContent
		// overload.
		snsControl.mCtype = playInfo.getCtype() != null ? playInfo.getCtype() : "1";
		
		return snsControl;
	}

	/**
	 * KakaoTalk SNS Control 객체 생성. 
	 * @param dataContent
	 */
	private KakaoTalkControl getKakaoTalk(DataContent dataContent) {
		KakaoTalkControl snsControl = new KakaoTalkControl();
		// contentId setting
		snsControl.mContentId = dataContent.mContentId;
		// SNS Mode
		snsControl.mSNSMode = dataContent.mSnsMode;
		
		// Artist mode leaves mCtype unset; album mode uses "alb" and song mode "1".
		switch (dataContent.mSnsMode) {
		case 0: // ARTIST_SNS
			// ShortUrl setting
			snsControl.mSharedLink = SNSSharedHelper.getShortUrlByType(
					3, // SNS type 
					"ArtistSNS", // SNS 구분정보
					snsControl.mContentId // SNS 대표 id
					);
			// SNS 본문
			snsControl.mPopupMsg = KakaoTalkSharedHelper.getInstance().makeMessageByArtist(
					dataContent.mArtistName);
			break;
			
		case 1: // ALBUM_SNS
			snsControl.mCtype = "alb";
			// ShortUrl setting
			snsControl.mSharedLink = SNSSharedHelper.getShortUrlByType(
					3, // SNS type 
					"AlbumSNS", // SNS 구분정보
					snsControl.mContentId // SNS 대표 id
					);
			
			// SNS 본문
			snsControl.mPopupMsg = KakaoTalkSharedHelper.getInstance().makeMessageByAlbum(
					dataContent.mArtistName, dataContent.mAlbumName);
			break;
			
		case 2: // SONG_SNS
			snsControl.mCtype = "1";
			// shareLink setting - 멜론 DETAIL LINK
			snsControl.mSharedLink = SNSSharedHelper.getShortUrlByType(
					3, // SNS type 
					"SongSNS", // SNS 구분정보
					snsControl.mContentId // SNS 대표 id
					);
			// SNS 본문
			snsControl.mPopupMsg = KakaoTalkSharedHelper.getInstance().makeMessageBySong(
					dataContent.mSongName, dataContent.mArtistName);
			break;
		}
		
		return snsControl;
	}
	
	
	/**
	 * KakaoTalk SNS Control 객체 생성. 
	 * @param dataPlaylist
	 */
	private KakaoTalkControl getKakaoTalk(DataPlaylist dataPlaylist) {
		KakaoTalkControl snsControl = new KakaoTalkControl();
		// 첫번째 contentId setting
		snsControl.mContentId = dataPlaylist.mContentId;
		//카카오톡 mode
		snsControl.mSNSMode = 5;
		// mCType and mUkey are taken from the playlist as given, and the ukey is also kept as
		// mFriendKey.
		snsControl.mCtype = dataPlaylist.mCType;
		// 친구 ukey 저장
		snsControl.mFriendKey = dataPlaylist.mUkey;
		
		// ShortUrl setting
		snsControl.mSharedLink = SNSSharedHelper.getPlayListShortUrl(
				3,
				dataPlaylist.mContentId, dataPlaylist.mUkey);
		
		// PLAYLIST 본문
		snsControl.mPopupMsg = KakaoTalkSharedHelper.getInstance().makeMessageByPlaylist(
				dataPlaylist.mNickName, dataPlaylist.mPlaylistName);
		
		return snsControl;
	}
	
	/*****************************************
	 *   getting KakaoStoryControl Object
	 *****************************************/
	/**
	 * KakaoStory SNS Control 객체 생성. 
	 * @param playInfo
	 */
	private KakaoStoryControl getKakaoStory(MelonPlayInfo playInfo) {
		KakaoStoryControl snsControl = new KakaoStoryControl();
		snsControl.mContentId = playInfo.getSongid();
		
		// SNS의 제목
		String title = StringUtils.getTitle(playInfo);
		// The story body is the generated message, one space, then the link.
		String artist = playInfo.getArtist();
		String sharedLink = null;
		// 로컬곡의 경우
		if (MusicUtils.isLocalContents(playInfo.getData())) {
			snsControl.mSNSMode = 3;
			// Local songs share no image; streamed songs use the large network album art looked up
			// by album id.
			snsControl.mImageUrl = null;
			
			sharedLink = SNSSharedHelper.getSearchShortUrl(
					4, 
					title, 
					playInfo.getArtist());
		} else {
			snsControl.mSNSMode = 4;
			Uri artUri = ImageLoader.getAlbumLargeUri(ImageLoader.ImageSource.NETWORK, playInfo.getAlbumid());
			snsControl.mImageUrl =  artUri.toString();
			
			sharedLink = SNSSharedHelper.getShortUrlByType(4, "SongSNS", playInfo.getSongid());
		}
		
		if (TextUtils.isEmpty(artist)) {
			snsControl.mTitle = title;
		} else {
			snsControl.mTitle = title + " - " + artist;
		}
		
		// 본문 setting
		snsControl.mUserMessage = KakaoStorySharedHelper.getInstance().makeMessageBySong(title,
				artist) + " " + sharedLink; 
		
		return snsControl;
	}
	
	
	/**
	 * KakaoStory SNS Control 객체 생성. 
	 * @param dataContent
	 */
	private KakaoStoryControl getKakaoStory(DataContent dataContent) {
		KakaoStoryControl snsControl = new KakaoStoryControl();
		snsControl.mContentId = dataContent.mContentId;
		// SNS Mode
		snsControl.mSNSMode = dataContent.mSnsMode;
		
		Uri artUri = null;
		String sharedLink = null;
		switch (dataContent.mSnsMode) {
		case 0: // ARTIST_SNS
			// ShortUrl setting
			sharedLink = SNSSharedHelper.getShortUrlByType(
					4, // SNS type 
					"ArtistSNS", // SNS 구분정보
					snsControl.mContentId // SNS 대표 id
					);
			// 스토리 본문
			snsControl.mUserMessage = KakaoStorySharedHelper.getInstance().makeMessageByArtist(
					dataContent.mArtistName) + " " + sharedLink;
			// SNS의 제목
			snsControl.mTitle = dataContent.mArtistName;
			// ImageUrl - 아티스트 큰사이즈 Url
			artUri = ImageLoader.getArtistLargeUri(dataContent.mContentId);
			break;
			
		case 1: // ALBUM_SNS
			// ShortUrl setting
			sharedLink = SNSSharedHelper.getShortUrlByType(
					4, // SNS type 
					"AlbumSNS", // SNS 구분정보
					snsControl.mContentId // SNS 대표 id
					);
			// 스토리 본문
			snsControl.mUserMessage = KakaoStorySharedHelper.getInstance().makeMessageByAlbum(
					dataContent.mArtistName, dataContent.mAlbumName) + " " + sharedLink;
			// SNS의 제목
			snsControl.mTitle = dataContent.mAlbumName +
					" - " + dataContent.mArtistName;
			// ImageUrl - 앨범 큰사이즈 Url
			artUri = ImageLoader.getAlbumLargeUri(ImageLoader.ImageSource.NETWORK, dataContent.mContentId);
			break;
			
		case 2: // SONG_SNS
			// shareLink setting - 멜론 DETAIL LINK
			sharedLink = SNSSharedHelper.getShortUrlByType(
					4, // SNS type 
					"SongSNS", // SNS 구분정보
					snsControl.mContentId // SNS 대표 id
					);
			// 스토리 본문
			snsControl.mUserMessage = KakaoStorySharedHelper.getInstance().makeMessageBySong(
					dataContent.mSongName, dataContent.mArtistName) + " " + sharedLink;
			// SNS의 제목
			snsControl.mTitle = dataContent.mSongName
					+ " - " + dataContent.mArtistName;
			// ImageUrl - 앨범 큰사이즈 Url
			artUri = ImageLoader.getAlbumLargeUri(ImageLoader.ImageSource.NETWORK, dataContent.mAlbumId);
			break;
		}
		
		// No scheme check is applied here, unlike Facebook; a null artUri leaves mImageUrl unset.
		if (artUri != null) {
			snsControl.mImageUrl =  artUri.toString();
		}
		
		return snsControl;
	}
	
	
	/**
	 * Shared Kakao Story SNS Control 객체 생성. 
	 * @param dataPlaylist
	 */
	private KakaoStoryControl getShareKakaoStory(DataPlaylist dataPlaylist) {
		KakaoStoryControl snsControl = new KakaoStoryControl();
		snsControl.mContentId = dataPlaylist.mContentId;
		//Kakao Story mode
		snsControl.mSNSMode = 5;
		
		// ShortUrl setting
		String sharedLink = SNSSharedHelper.getPlayListShortUrl(
				4,
				dataPlaylist.mContentId, dataPlaylist.mUkey);
		
		// PLAYLIST 본문
		snsControl.mUserMessage = KakaoStorySharedHelper.getInstance().makeMessageByPlaylist(
				dataPlaylist.mNickName, dataPlaylist.mPlaylistName) + " " + sharedLink; 
		
		// Same title rule as the other playlist overloads: the playlist name alone when there is
		// no nickname.
		if (TextUtils.isEmpty(dataPlaylist.mNickName)) {
			// nickName이 없으면, 일단은 플레이리스트명을 title로 넣는 걸로??
			snsControl.mTitle = dataPlaylist.mPlaylistName;
		} else {
			 snsControl.mTitle = dataPlaylist.mPlaylistName + " - " + dataPlaylist.mNickName;
		}
		
		return snsControl;
	}
	
	
	/****************************
	 *   Setting Image for Sns *
	 ****************************/
	/**
	 * ZalveTia 이미지를 File형태로 넘겨주기 위해서 <br>
	 * MelonPlayInfo 값 이용하여 이미지를 setting
	 * @param zalvetiaControl
	 * @param playInfo
	 */
	public void setZalvetiaImageFile(final ZalvetiaControl zalvetiaControl, final MelonPlayInfo playInfo) {
		// Both the returned bitmap and any bitmap delivered to the callback are converted and
		// written to mImageFile; whichever write happens last wins.
		final Uri artUri = ImageLoader.getAlbumLargeUri(playInfo);
		// setting Zalvetia Image
		ImageLoader imageLoader = ImageLoader.getInstance();
		Bitmap large = imageLoader.loadScreennail(artUri, new ImageWorker.BitmapUpdateListener() {
					
			@Override
			public void onBitmapUpdate(Object token, Bitmap bitmap) {
				// file 생성해서 setting 하는 부분
				File file = SNSSharedHelper.convertBitmapToFile(bitmap);
				zalvetiaControl.mImageFile = file;
			}
		});
		File file = SNSSharedHelper.convertBitmapToFile(large);
		zalvetiaControl.mImageFile = file;
	}
	
	/**
	 * ZalveTia 이미지를 File형태로 넘겨주기 위해서 <br>
	 * DataContent 값 이용하여 이미지를 setting
	 * @param zalvetiaControl
	 * @param dataContent
	 */
	public void setZalvetiaImageFile(final ZalvetiaControl zalvetiaControl, final DataContent dataContent) {
		// Artist mode uses large artist art by content id, album mode large album art by content
		// id, and song mode large album art by mAlbumId.
		Uri artUri = null;
		switch (dataContent.mSnsMode) {
		case 0: // ARTIST_SNS
			artUri = ImageLoader.getArtistLargeUri(dataContent.mContentId);
			break;
		case 1: // ALBUM_SNS
			// 큰 image uri
			artUri = ImageLoader.getAlbumLargeUri(ImageLoader.ImageSource.NETWORK, dataContent.mContentId);
			break;
			
		case 2: // SONG_SNS
			// 큰 image uri
			artUri = ImageLoader.getAlbumLargeUri(ImageLoader.ImageSource.NETWORK, dataContent.mAlbumId);
			break;
		}
		
		// setting Zalvetia Image
		ImageLoader imageLoader = ImageLoader.getInstance();
		Bitmap large = imageLoader.loadScreennail(artUri, new ImageWorker.BitmapUpdateListener() {
					
			@Override
			public void onBitmapUpdate(Object token, Bitmap bitmap) {
				// file 생성해서 setting 하는 부분
				File file = SNSSharedHelper.convertBitmapToFile(bitmap);
				zalvetiaControl.mImageFile = file;
			}
		});
		File file = SNSSharedHelper.convertBitmapToFile(large);
		zalvetiaControl.mImageFile = file;
	}
}
