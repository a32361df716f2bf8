/*
 * Wraps the streaming protocol requests (stream auth, music-video auth, song info, album and
 * playlist lists, path lookup and play logging) as calls to MelonProtocol.requestSync and turns
 * their responses into playback or error broadcasts. Request builders take identity from the
 * getters at the end, where getUserKey and getUserId fall back to "0" and "" unless the login
 * status is 1. The play methods fetch a content list, turn it into player entries or an
 * ArrayListCursor, start playback and usually open the player screen. Results other than "0" go to
 * notifyProtocolError or showErrorPopup, which only send Intents and leave the actual display to
 * whoever receives them.
 */
package com.brametro.melon.streaming;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brametro.melon.MelonAppBase;
import com.brametro.melon.constants.Constants;
import com.brametro.melon.core.R;
import com.brametro.melon.device.DeviceRegisterManager;
import com.brametro.melon.login.MelOnLoginManager;
import com.brametro.melon.protocol.AlbumListSongReq;
import com.brametro.melon.protocol.AlbumListSongRes;
import com.brametro.melon.protocol.FriendOthersPlayListReq;
import com.brametro.melon.protocol.FriendOthersPlayListRes;
import com.brametro.melon.protocol.MVStreamingReq;
import com.brametro.melon.protocol.MVStreamingRes;
import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.protocol.MelonProtocol;
import com.brametro.melon.protocol.MyAlbumListSongReq;
import com.brametro.melon.protocol.MyAlbumListSongRes;
import com.brametro.melon.protocol.ProtocolBaseItem;
import com.brametro.melon.protocol.ProtocolBaseReq;
import com.brametro.melon.protocol.StreamAuthReq;
import com.brametro.melon.protocol.StreamAuthRes;
import com.brametro.melon.protocol.StreamGetPathReq;
import com.brametro.melon.protocol.StreamGetPathRes;
import com.brametro.melon.protocol.StreamGetSongInfoReq;
import com.brametro.melon.protocol.StreamGetSongInfoRes;
import com.brametro.melon.protocol.StreamLoggingReq;
import com.brametro.melon.service.MelonPlayInfo;
import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.ArrayListCursor;
import com.brametro.melon.utils.HerbToastManager;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MelonProtocolUtils;
import com.brametro.melon.utils.MelonSettingInfo;
import com.brametro.melon.utils.MelonSongInfo;
import com.brametro.melon.utils.MusicUtils;
import com.brametro.melon.utils.NetUtils;

import java.util.ArrayList;

/**
 * 스트리밍 프로토콜 관련 Utilities
 */
public class StreamingUtils {
	private final static String TAG = StreamingUtils.class.getSimpleName();

	/**
	 * Requests a stream auth token and stores it with AppUtils.setAuth only when the result is
	 * "0". A MelonException is logged and treated like a failed response, so the method returns
	 * false instead of throwing.
	 */
	public static boolean requestStreamAuth() {
		StreamAuthReq item = new StreamAuthReq(MelonAppBase.getContext(), null, getAppVersion(),
				getMdn(), getUserKey(), getUserId());

		ProtocolBaseItem res = null;
		try {
			res = MelonProtocol.requestSync(item, false);
		} catch (MelonException e) {
			LogU.e(TAG, TAG + "::requestStreamAuth:" + e.toString());
		}

		if (res != null && res instanceof StreamAuthRes) {
			StreamAuthRes response = (StreamAuthRes) res;
			LogU.d(TAG, TAG + "::requestStreamAuth:" + response.getResult());

			// The stored token is what isStreamingAuth checks and what requestGetPath sends, so a
			// later path request depends on this having succeeded first.
			if ("0".equals(response.getResult())) {
				AppUtils.setAuth(response.getAuth());
				return true;
			}
		}

		return false;
	}

	/**
	 * Sends the content id and menu id of a music-video entry and reports true only for result
	 * "0". Unlike requestStreamAuth it stores nothing, and a thrown exception also gives false.
	 */
	public static boolean requestStreamMVAuth(StreamingPlayInfo info) {
		boolean isMVAuth = false;
		MVStreamingReq mvi = new MVStreamingReq(MelonAppBase.getContext(), null, info.mContentID, info.mMenuID);

		ProtocolBaseItem res = null;
		try {
			res = MelonProtocol.requestSync(mvi, false);
		} catch (MelonException e) {
			LogU.e(TAG, TAG + "::requestStreamMVAuth:" + e.toString());
		}

		// instanceof is false for null, so a request that threw falls through to the false result.
		if (res instanceof MVStreamingRes) {
			MVStreamingRes response = (MVStreamingRes) res;
			LogU.d(TAG, TAG + "::requestStreamMVAuth:" + response.getResult());
			if ("0".equals(response.getResult())) {
				isMVAuth = true;
			}
		}

		return isMVAuth;
	}

	/**
	 * This and the three builders below share one shape: build a request from the play info plus
	 * the current identity and return the raw response, letting MelonException reach the play
	 * methods that catch it.
	 */
	public static ProtocolBaseItem requestStreamGetSongInfo(StreamingPlayInfo info) throws MelonException {
		ProtocolBaseReq item = new StreamGetSongInfoReq(MelonAppBase.getContext(), null, getMdn(),
				getUserKey(), info.mCtype, info.mContentID, getUserId());
		return MelonProtocol.requestSync(item, false);
	}

	public static ProtocolBaseItem requestStreamGetAlbumInfo(StreamingPlayInfo info) throws MelonException {
		ProtocolBaseReq item = new AlbumListSongReq(MelonAppBase.getContext(), null, getUserKey(), info.mContentID);
		return MelonProtocol.requestSync(item, false);
	}

	/**
	 * mKey is sent as the list owner here; playList picks this request only when mKey equals the
	 * current user key.
	 */
	public static ProtocolBaseItem requestStreamGetMyPlaylistInfo(StreamingPlayInfo info) throws MelonException {
		ProtocolBaseReq item = new MyAlbumListSongReq(MelonAppBase.getContext(), null, info.mKey, info.mContentID);
		return MelonProtocol.requestSync(item, false);
	}

	/**
	 * Unlike the own-list request, this one sends the caller's user key as well as the owner key
	 * mKey.
	 */
	public static ProtocolBaseItem requestStreamGetFriendPlaylistInfo(StreamingPlayInfo info) throws MelonException {
		ProtocolBaseReq item = new FriendOthersPlayListReq(MelonAppBase.getContext(), null, getUserKey(), info.mKey, info.mContentID);
		return MelonProtocol.requestSync(item, false);
	}

	/**
	 * Adapter for callers holding a song object: copies its id and ctype into a fresh
	 * StreamingPlayInfo with the given menu id, leaves the other fields at their defaults, then
	 * delegates.
	 */
	public static ProtocolBaseItem requestGetPath(MelonSongInfo melonSongInfo, String menuId) throws MelonException {
		StreamingPlayInfo info = new StreamingPlayInfo();
		info.mContentID = melonSongInfo.getId();
		info.mCtype = melonSongInfo.getCtype();
		info.mMenuID = menuId;

		return requestGetPath(info);
	}

	/**
	 * Gathers session values from AppUtils (stream auth token, session id, adult and real-name
	 * flags) and picks format options by content type before sending the path request.
	 */
	public static ProtocolBaseItem requestGetPath(StreamingPlayInfo info) throws MelonException {
		String streamAuth = AppUtils.getAuth();
		String dlTokenUrl = AppUtils.getSessionId();
		String isAdult = AppUtils.getIsAudlt();
		String nameCheckYN = AppUtils.getRealName();
		String defaultmetatype = "";
		String bitrate = "";
		String ltealert = "";


		Context context = MelonAppBase.getContext();

		// ctype "21" is treated as music video: format MP4, bitrate from NetUtils, and ltealert
		// "N" when either MV setting is on, otherwise "Y". For any other ctype, bitrate and
		// ltealert stay empty strings.
		if ("21".equals(info.mCtype)) { // mv
			defaultmetatype = "MP4";
			bitrate = NetUtils.getMVBitrate(context);
			if (MelonSettingInfo.isMVDialogCheck() || MelonSettingInfo.isMVState()) {
				ltealert = "N";
			} else {
				ltealert = "Y";
			}
		} else { // mp3
			String preference = MelonSettingInfo.getStreamingFile();

			// Only the exact preference "AAC+" selects SKM; null or any other value, such as "MP3"
			// or "aac+", falls back to MP3.
			if (preference != null && preference.equals("AAC+")) {
				defaultmetatype = "SKM";
			} else {
				defaultmetatype = "MP3";
			}
		}

		StreamGetPathReq item = new StreamGetPathReq(context, null, getMdn(), streamAuth, getUserKey(), info.mMenuID, info.mCtype, info.mContentID, getUserId(), defaultmetatype, dlTokenUrl, bitrate, isAdult, nameCheckYN, ltealert);
		return MelonProtocol.requestSync(item, false);
	}

	public static ProtocolBaseItem requestStreamLogging(StreamingPlayInfo info) throws MelonException {
		Context context = MelonAppBase.getContext();

		// Unlike the other requests, the member key and user id come straight from AppUtils
		// without the login-status check in getUserKey and getUserId. The MV bitrate is sent
		// whatever the ctype.
		StreamLoggingReq item = new StreamLoggingReq(context, null, Constants.MELON_CPID, Constants.MELON_CPKEY, AppUtils.getMemberKey(), AppUtils.getVirtualMin(context), NetUtils.getMVBitrate(context), info.mMenuID, info.mCtype, info.mContentID, AppUtils.getUserId(), info.mIsDonwloaded);
		return MelonProtocol.requestSync(item, false);
	}

	/**
	 * Fetches song info, turns a non-empty content list into player entries, opens them with flag
	 * true (addNowPlayingList passes false) and then brings up the player screen. A result other
	 * than "0" goes to notifyProtocolError, an empty list does nothing, and a MelonException
	 * becomes an error popup carrying its HTTP status code.
	 */
	public static void playSong(StreamingPlayInfo playInfo) {
		try {
			ProtocolBaseItem res = requestStreamGetSongInfo(playInfo);
			if (res instanceof StreamGetSongInfoRes) {
				StreamGetSongInfoRes response = (StreamGetSongInfoRes) res;
				String result = response.getResult();
				LogU.d(TAG, TAG + "::playSong:" + result);
				if ("0".equals(result)) {
					ArrayList<com.brametro.melon.protocol.StreamGetSongInfoRes.CONTENT> contentList = response.getContentlist();
					if (contentList != null && contentList.size() != 0) {
						MelonPlayInfo[] players = MusicUtils.contentListToPlayInfo(contentList, playInfo.mMenuID);
						MusicUtils.openLocal(players, -1, true, playInfo.mChangeST);
						MusicUtils.goMelonPlayer(MelonAppBase.getContext());
					}
				} else {
					notifyProtocolError(response);
				}
			}
		} catch (MelonException e) {
			LogU.e(TAG, TAG + "::requestStreamAuth:" + e.toString());
			showErrorPopup(e.toString(), String.valueOf(e.getHttpStatusCode()), "");
		}
	}

	/**
	 * Same fetch as playSong, but a non-empty list goes to MelonProtocolUtils.playStreamingMV
	 * instead of the local player queue, and no player screen is opened here.
	 */
	public static void playMV(StreamingPlayInfo playInfo) {
		try {
			ProtocolBaseItem res = StreamingUtils.requestStreamGetSongInfo(playInfo);
			if (res instanceof StreamGetSongInfoRes) {
				StreamGetSongInfoRes response = (StreamGetSongInfoRes) res;
				String result = response.getResult();
				LogU.d(TAG, TAG + "::playMV:" + result);
				if ("0".equals(result)) {
					ArrayList<com.brametro.melon.protocol.StreamGetSongInfoRes.CONTENT> contentList = response.getContentlist();
					if (contentList != null && contentList.size() != 0) {
						Context context = MelonAppBase.getContext();
						MelonProtocolUtils.playStreamingMV(context, contentList, playInfo.mMenuID);
					}
				} else {
					notifyProtocolError(response);
				}
			}
		} catch (MelonException e) {
			LogU.e(TAG, TAG + "::requestStreamAuth:" + e.toString());
			showErrorPopup(e.toString(), String.valueOf(e.getHttpStatusCode()), "");
		}
	}

	/**
	 * Loads an album's song list and plays it as a streaming cursor. This response reports its
	 * outcome through getStatus rather than getResult, and failures show the server's own message
	 * and code instead of going through notifyProtocolError.
	 */
	public static void playAlbum(StreamingPlayInfo info) {
		try {
			ProtocolBaseItem res = requestStreamGetAlbumInfo(info);
			if (res instanceof AlbumListSongRes) {
				AlbumListSongRes response = (AlbumListSongRes) res;
				String result = response.getStatus();
				LogU.d(TAG, TAG + "::playAlbum:" + result);
				if("0".equals(result)) {
					Context context = MelonAppBase.getContext();
					com.brametro.melon.utils.ArrayListCursor playCursor;
					String strSongId;
					java.util.ArrayList<AlbumListSongRes.CONTENTS> contentList = response.getContents();
					// A missing or empty list shows the empty-playlist toast instead of starting
					// playback.
					if (contentList == null || contentList.size() == 0) {
						HerbToastManager.getInstance(context).Show(R.string.playlist_empty, 0);
					} else {
						ArrayList<ArrayList> titleLists = new ArrayList<ArrayList>();
						// Column names must stay in the same order as the nine values added per
						// row below, because the cursor pairs them by position; for example column
						// 7, "duration", holds getPlaytime.
						String titleStrings[] = new String[] { "songid",
								"title", "album_id", "album", "artist_id",
								"artist", "ctype", "duration",
								"menuid" };

						ArrayList<Object> titleinfo;
						for (int idx = 0; idx < contentList.size(); idx++) {
							titleinfo = new ArrayList<Object>();
							strSongId = response.getContents().get(idx).getSongid();
							titleinfo.add(strSongId);
							titleinfo.add(response.getContents().get(idx).getSongtitle());
							titleinfo.add(response.getContents().get(idx).getAlbumid());
							titleinfo.add(response.getContents().get(idx).getAlbumname());
							titleinfo.add(response.getContents().get(idx).getArtistid());
							titleinfo.add(response.getContents().get(idx).getArtistname());
							titleinfo.add(response.getContents().get(idx).getCtype());
							titleinfo.add(response.getContents().get(idx).getPlaytime());
							titleinfo.add(response.getContents().get(idx).getMenuid());

							titleLists.add(titleinfo);
						}

						playCursor = new com.brametro.melon.utils.ArrayListCursor(titleStrings, titleLists);
						MusicUtils.playStreamingTracks(context, playCursor, null, 0, 0, true, false);

						MusicUtils.goMelonPlayer(context);

						// The cursor is closed once playStreamingTracks and goMelonPlayer have
						// returned.
						if (playCursor != null) {
							playCursor.close();
						}
					}
				} else {
					// The popup appears only when the error message is non-empty, so a failed
					// status with an empty message is silently dropped.
					String time = response.getErrormsg();
					if (!TextUtils.isEmpty(time)) {
						showErrorPopup(time, response.getErrorcode(), "");
					}
				}
			}
		} catch (MelonException e) {
			LogU.e(TAG, TAG + "::requestStreamAuth:" + e.toString());
			showErrorPopup(e.toString(), String.valueOf(e.getHttpStatusCode()), "");
		}
	}

	/**
	 * Plays a user playlist and picks the request by ownership: when mKey equals the current user
	 * key the own-list request is used, otherwise the friend/others request. Because a logged-out
	 * user's key is "0", a logged-out caller with mKey "0" takes the own-list path.
	 */
	public static void playList(StreamingPlayInfo info) {
		try {
			ProtocolBaseItem res;

			if (getUserKey().equals(info.mKey)) {
				// 회원이 자신의 것을 재생
				res = requestStreamGetMyPlaylistInfo(info);
			} else {
				// 회원 친구, 비회원의 리스트 재생
				res = requestStreamGetFriendPlaylistInfo(info);
			}

			// playCursor stays null unless one branch builds a non-empty list, and that is what
			// gates playback below.
			com.brametro.melon.utils.ArrayListCursor playCursor = null;
			ArrayList<ArrayList> titleLists = new ArrayList<ArrayList>();
			String titles[] = new String[] {"songid", "title", "album_id", "album", "artist_id", "artist", "ctype", "duration", "menuid"};

			// The branch is chosen by the actual response type, not by which request was sent.
			if (res instanceof FriendOthersPlayListRes) {
				FriendOthersPlayListRes response = (FriendOthersPlayListRes) res;
				String result = response.getStatus();
				LogU.d(TAG, TAG + "::playList:" + result);
				if ("0".equals(result)) {
					ArrayList<FriendOthersPlayListRes.CONTENTS> contentList = response.getContents();
					// Returning here skips the playback block, so the empty-playlist toast is the
					// only feedback.
					if (contentList == null || contentList.size() == 0) {
						HerbToastManager.getInstance(MelonAppBase.getContext()).Show(R.string.playlist_empty, 0);
						return;
					}

					ArrayList listInfo;
					for (int idx = 0; idx < contentList.size(); idx++) {
						listInfo = new ArrayList();
						String strSongId = response.getContents().get(idx).getSongid();
						listInfo.add(strSongId);
						listInfo.add(response.getContents().get(idx).getSongtitle());
						listInfo.add(response.getContents().get(idx).getAlbumid());
						listInfo.add(response.getContents().get(idx).getAlbumname());
						listInfo.add(response.getContents().get(idx).getArtistid());
						listInfo.add(response.getContents().get(idx).getArtistname());
						listInfo.add(response.getContents().get(idx).getCtype());
						listInfo.add(response.getContents().get(idx).getPlaytime());
						listInfo.add(response.getContents().get(idx).getMenuid());
						titleLists.add(listInfo);
					}

					playCursor = new com.brametro.melon.utils.ArrayListCursor(titles, titleLists);
				} else {
					String time = response.getErrormsg();
					if (!TextUtils.isEmpty(time)) {
						showErrorPopup(time, response.getErrorcode(), "");
					}
				}
			}else if (res instanceof MyAlbumListSongRes) {
				MyAlbumListSongRes response = (MyAlbumListSongRes) res;
				String result = response.getStatus();
				LogU.d(TAG, TAG + "::playList:" + result);
				if ("0".equals(result)) {
					java.util.ArrayList<MyAlbumListSongRes.CONTENTS> contentList = response.getContents();
					if (contentList == null || contentList.size() == 0) {
						HerbToastManager.getInstance(MelonAppBase.getContext()).Show(R.string.playlist_empty, 0);
						return;
					}

					ArrayList listInfo;
					for (int idx = 0; idx < contentList.size(); idx++) {
						listInfo = new ArrayList();
						listInfo.add(response.getContents().get(idx).getSongid());
						listInfo.add(response.getContents().get(idx).getSongtitle());
						listInfo.add(response.getContents().get(idx).getAlbumid());
						listInfo.add(response.getContents().get(idx).getAlbumname());
						listInfo.add(response.getContents().get(idx).getArtistid());
						listInfo.add(response.getContents().get(idx).getArtistname());
						listInfo.add(response.getContents().get(idx).getCtype());
						listInfo.add(response.getContents().get(idx).getPlaytime());
						listInfo.add(response.getContents().get(idx).getMenuid());
						titleLists.add(listInfo);
					}

					playCursor = new ArrayListCursor(titles, titleLists);
				} else {
					String time = response.getErrormsg();
					if (!TextUtils.isEmpty(time)) {
						showErrorPopup(time, response.getErrorcode(), "");
					}
				}
			}

			// A null cursor here means an error status or an unexpected response type, and nothing
			// plays.
			if (playCursor != null) {
				MusicUtils.playStreamingTracks(MelonAppBase.getContext(), playCursor, null, 0, 0, true, false);

				MusicUtils.goMelonPlayer(MelonAppBase.getContext());

				if (playCursor != null) {
					playCursor.close();
				}
			}
		} catch (MelonException e) {
			LogU.e(TAG, TAG + "::requestStreamAuth:" + e.toString());
			showErrorPopup(e.toString(), String.valueOf(e.getHttpStatusCode()), "");
		}
	}

	/**
	 * 스트리밍 곡을 조회하여 현재재생목록에 추가한다.
	 *
	 * @param info 기본 재생 정보
	 */
	public static void addNowPlayingList(StreamingPlayInfo info) {
		// Same song-info fetch as playSong, but entries are opened with flag false and no player
		// screen is opened. Instead a toast reports the count, for example 3 entries give "3"
		// followed by the nowplaying_add_track string.
		try {
			ProtocolBaseItem res = StreamingUtils.requestStreamGetSongInfo(info);
			if (res instanceof StreamGetSongInfoRes) {
				StreamGetSongInfoRes response = (StreamGetSongInfoRes) res;
				String result = response.getResult();
				LogU.d(TAG, TAG + "::addNowPlayingList:" + result);
				if ("0".equals(result)) {
					ArrayList<com.brametro.melon.protocol.StreamGetSongInfoRes.CONTENT> contentList = response.getContentlist();
					if (contentList != null && contentList.size() != 0) {
						MelonPlayInfo[] playInfos = MusicUtils.contentListToPlayInfo(contentList, info.mMenuID);
						if (playInfos != null) {
							MusicUtils.openLocal(playInfos, -1, false, info.mChangeST);
							// A null conversion result skips both queueing and the toast, and the
							// toast needs at least one entry.
							if(playInfos != null && playInfos.length > 0) {
								final String toastMessage = playInfos.length
										+ MelonAppBase.getContext().getString(R.string.nowplaying_add_track);
								HerbToastManager.getInstance(MelonAppBase.getContext()).Show(toastMessage, 1);
							}
						}
					}
				} else {
					notifyProtocolError(response);
				}
			}
		} catch (MelonException e) {
			LogU.e(TAG, TAG + "::requestStreamAuth:" + e.toString());
			showErrorPopup(e.toString(), String.valueOf(e.getHttpStatusCode()), "");
		}

	}

	/**
	 * Maps a failed song-info result to a broadcast. Three result cases send a dedicated notice
	 * Intent carrying the server message, and everything else is dispatched on the numeric action
	 * code. Nothing happens when the result is "0", and a notice branch with an empty message
	 * sends nothing.
	 */
	public static void notifyProtocolError(StreamGetSongInfoRes response) {
		String result = response.getResult();
		String action = response.getAction();
		String message = response.getMessage();
		Context context = MelonAppBase.getContext();
		Intent intent;

		if (!"0".equals(result)) {
			LogU.e(TAG, TAG + "::notifyErrorStreamGetSongInfo result:" + result + ", action:" + action + ", message:" + message);
			// "-1007" needs action "101" and "-2002" needs "106"; the same result with another
			// action falls through to the action switch below, while "-2003" matches whatever the
			// action.
			if ("-1007".equals(result) && "101".equals(action)) {
				if (!TextUtils.isEmpty(message)) {
					intent = new Intent("com.brametro.melon.intent.action.playservice.streaming_no_play_multipoc_notice");
					intent.putExtra("message", message);
					context.sendBroadcast(intent);
				}
			} else if ("-2002".equals(result) && "106".equals(action)) {
				if (!TextUtils.isEmpty(message)) {
					intent = new Intent("com.brametro.melon.multi_streaming_control");
					intent.putExtra("message", message);
					context.sendBroadcast(intent);
				}
			} else if ("-2003".equals(result)) {
				if (!TextUtils.isEmpty(message)) {
					intent = new Intent("com.brametro.melon.intent.action.playservice.streaming_sp_listen_notice");
					intent.putExtra("message", message);
					context.sendBroadcast(intent);
				}
			} else {
				int recipe = -1;

				try {
					// An empty or non-numeric action ends handling with no popup; only the
					// non-numeric case leaves a log line.
					if(TextUtils.isEmpty(action)) {
						return;
					}
					recipe = Integer.parseInt(action);
				} catch (NumberFormatException e) {
					LogU.e(TAG, e.toString());
					return;
				}

				// Actions 100, 104, 105, 106 and 108 are silently dropped, 109 sends an alert of
				// type 1, and 101 and 107 leave the switch for the type-0 alert below, 107 after
				// logging the user out. Any other value, for example 999, shows the generic error
				// popup.
				switch (recipe) {
					case 100:
					case 104:
					case 105:
					case 106:
					case 108:
						return;
					case 101:
						break;
					case 107:
						MelOnLoginManager.getInstace().logout(false);
						break;
					case 109:
						if (!TextUtils.isEmpty(message)) {
							intent = new Intent("com.brametro.melon.MELON_WEB_VIEW_ALERT_DIALOG.action");
							intent.putExtra("alertdialogtype", 1);
							intent.putExtra("messagekey", message);
							context.sendBroadcast(intent);
						}
						return;

					default:
						String msg = result;
						// Falls back to the connection-error string when the server sent no
						// message; the popup then carries result as its code and action as its
						// action.
						if (TextUtils.isEmpty(response.getMessage())) {
							msg = context.getString(R.string.alert_dlg_body_melon_conn_error);
						} else {
							msg = message;
						}

						showErrorPopup(msg, result, action);
						return;
				}

				// 101, 107: 메시지 알림 다이얼로그 표시
				if (!TextUtils.isEmpty(message)) {
					intent = new Intent("com.brametro.melon.MELON_WEB_VIEW_ALERT_DIALOG.action");
					intent.putExtra("alertdialogtype", 0);
					intent.putExtra("messagekey", message);
					context.sendBroadcast(intent);
				}
			}
		}
	}

	/**
	 * Handles the one path-response case that arrives as success: result "0" with action "112". It
	 * stores a notice Intent and the play info in DeviceRegisterManager, broadcasts, and returns
	 * true so the caller knows the case was handled; every other combination, errors included,
	 * returns false with no side effect.
	 */
	public static boolean notifyProtocolError(StreamingPlayInfo info, StreamGetPathRes response) {
		String result = response.getResult();
		String action = response.getAction();
		String message = response.getMessage();
		boolean isSuccess = false;

		if("0".equals(result) && "112".equals(action)) {
			Intent intent = new Intent("com.brametro.melon.intent.action.playservice.streaming_sp_listen_notice");
			intent.putExtra("message", message);
			DeviceRegisterManager.getInstace().setDeviceIntent(intent);
			DeviceRegisterManager.getInstace().setPauseStreamingPlayInfo(info);
			DeviceRegisterManager.getInstace().sendBroadcast();
			isSuccess = true;
		}

		return isSuccess;
	}


	/**
	 * Every error popup in this class goes through this broadcast with error type 1; showing the
	 * dialog is left to whatever receives it.
	 */
	public static void showErrorPopup(String errMsg, String errorCode, String errorAction) {
		Intent intent = new Intent("com.brametro.melon.intent.action.melonhttperrordialog");
		intent.putExtra("com.brametro.melon.intent.action.melonhttperrortype", 1);
		intent.putExtra("com.brametro.melon.intent.action.melonhttperrormsg", errMsg);
		intent.putExtra("com.brametro.melon.intent.action.melonhttperrorcode", errorCode);
		intent.putExtra("com.brametro.melon.intent.action.melonhttperroraction", errorAction);

		MelonAppBase.getContext().sendBroadcast(intent);
	}

    /**
     * Streaming 서버의 Auth가 유효한지 여부
     *
     * @return 유효하면 true, 그렇치 않으면 false
     */
	public static boolean isStreamingAuth() {
		// Only checks that a token is stored, not that the server still accepts it.
		final String auth = AppUtils.getAuth();
		return !TextUtils.isEmpty(auth);
	}

	public static String getAppVersion(){
		return MelonAppBase.getVersionName();
	}

	public static String getMdn(){
        return AppUtils.getVirtualMin(MelonAppBase.getContext());
	}

	public static String getUserId() {
		String userId = "";

		// Only login status 1 exposes the real id; any other status sends an empty string.
		if (AppUtils.getLoginStatus() == 1) {
			userId = AppUtils.getUserId();
		}

		return userId;
	}

	public static String getUserKey() {
		// "0" is the member key sent for users who are not logged in, and playList compares it
		// against mKey.
		String memberKey = "0";
		if (AppUtils.getLoginStatus() == 1) {
			// 로그인된 상태에서는 로그인 정보를 사용한다.
			memberKey = AppUtils.getMemberKey();
		}
		return memberKey;
	}
}
