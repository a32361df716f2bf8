/*
 * Sends the app's server protocol requests and posts broadcasts that carry their results to the
 * user interface. getStreamPathAsync and requestLikeSongInfo build a request from settings and
 * AppUtils session values and pass it to MelonProtocol.request with a callback. myalbum_listAlbum
 * and mymusic_informMyInform instead call MelonProtocol.requestSync on the calling thread and
 * flatten the response into positional ArrayLists. Those two return null when the request throws.
 * Error and progress popups are never shown directly here; they are asked for by broadcast
 * intents. notifyProtocolError maps a server action code onto one of those broadcasts.
 */
package com.brametro.melon.utils;

import android.content.Context;
import android.content.Intent;

import com.brametro.melon.constants.Constants;
import com.brametro.melon.login.MelOnLoginManager;
import com.brametro.melon.protocol.LikeSongInfoReq;
import com.brametro.melon.protocol.LikeSongInfoRes;
import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.protocol.MelonHTTPAsyncCallback;
import com.brametro.melon.protocol.MelonProtocol;
import com.brametro.melon.protocol.MyAlbumListAlbumReq;
import com.brametro.melon.protocol.MyAlbumListAlbumRes;
import com.brametro.melon.protocol.MyMusicInfoMyInformReq;
import com.brametro.melon.protocol.MyMusicInfoMyInformRes;
import com.brametro.melon.protocol.ProtocolBaseItem;
import com.brametro.melon.protocol.StreamGetPathReq;
import com.brametro.melon.protocol.StreamGetSongInfoRes;
import com.brametro.melon.service.MelonPlayInfo;

import java.util.ArrayList;

public class MelonProtocolUtils {
	/**
	 * Log tag shared by every LogU call in this class.
	 */
	private static final String TAG = MelonProtocolUtils.class.getSimpleName();
	/**
	 * 스트리밍 path획득
	 * 
	 * @category 음원(StreamGetPath)
	 * @param context
	 * @param audioid
	 * @param menuid
	 * @param ctype
	 * @param changeST
	 * @param callback
	 */
	public static void getStreamPathAsync(Context context, String audioid, String menuid, String ctype, 
					String changeST, MelonHTTPAsyncCallback callback) {
		String metatype;
		String ltealert = "";
		String bitrate;
		// ctype "21" marks a video request: it uses metatype MP4, the bitrate from
		// NetUtils.getMVBitrate, and ltealert "N" when either video flag is set, otherwise "Y".
		// Any other ctype, including null, asks for audio with an empty bitrate and an empty
		// ltealert.
		if (ctype != null && ctype.equals("21")){
			metatype = "MP4";
			bitrate = NetUtils.getMVBitrate(context);
			if (MelonSettingInfo.isMVDialogCheck() || MelonSettingInfo.isMVState())
				ltealert = "N";
			else
				ltealert = "Y";
		} else {
			bitrate = "";
			String meta = MelonSettingInfo.getStreamingFile();

			// A streaming-file setting of "AAC+" maps to metatype "SKM"; any other value, or null,
			// falls back to "MP3".
			if (meta!=null && meta.equals("AAC+")){
				metatype = "SKM";
			} else {
				metatype = "MP3";
			}	
		}
		// 요청 amx작성
		StreamGetPathReq item = new StreamGetPathReq(context, callback, Constants.MELON_CPID,
				Constants.MELON_CPKEY, AppUtils.getVirtualMin(context),
				AppUtils.getAuth(), AppUtils.getMemberKey(),
				menuid, ctype, audioid, AppUtils.getUserId(), metatype, AppUtils.getSessionId(),
				changeST, bitrate, AppUtils.getIsAudlt(), AppUtils.getRealName(), ltealert);
		// 요청
		MelonProtocol.request(item);
	}
	
	/**
	 * 해당곡 좋아요 정보 
	 * @param context
	 */
	public static void requestLikeSongInfo(final Context context, String songId) {
		// With no songId given, the current song is looked up first with getSongInfo(), then with
		// getSongInfo(context, -1). The method returns without a request if neither finds a song,
		// if its data path is local content, or if its ctype is "4".
		if (songId == null) {
			MelonPlayInfo songInfo = MusicUtils.getSongInfo();
			if (songInfo == null)
				songInfo = MusicUtils.getSongInfo(context, -1);
			if (songInfo == null)
				return;
			
			String mPlayInfoDatapath = songInfo.getData();
			String ctype = songInfo.getCtype();
			boolean isLocalData = MusicUtils.isLocalContents(mPlayInfoDatapath);
			if (isLocalData || "4".equals(ctype)) {
				return;
			}
			songId = songInfo.getSongid();
		}
		
		String uKey = AppUtils.getMemberKey();
		// When login status is anything but 1, the member key is replaced by "0" and the request
		// is still sent.
		if (AppUtils.getLoginStatus() != 1) {
			uKey = "0";
		}

		LogU.d(TAG, "updateLikeSong() call LikeSongInfo request params");
		LogU.d(TAG, "-CPID : " + Constants.MELON_CPID);
		LogU.d(TAG, "-Member Key : " + uKey);
		LogU.d(TAG, "-songId : " + songId);

		// The callback runs when the response arrives. Only a LikeSongInfoRes is handled; any
		// other response type is ignored.
		LikeSongInfoReq request = new LikeSongInfoReq(context, new MelonHTTPAsyncCallback() {
			@Override
			public void receiveHttpResponse(ProtocolBaseItem response) {
				LogU.d(TAG, "LikeSongInfo receiveHttpResponse()");
				LogU.d(TAG, response.toString());
				
				if (response instanceof LikeSongInfoRes) {

					LikeSongInfoRes res = (LikeSongInfoRes) response;
					boolean isMusicLikeOn = false;
					// The like flag is true only when getExistuserlike() is exactly "Y". The flag
					// and the like count are then broadcast with a final argument of false.
					if (res != null
							&& res.getExistuserlike().equals("Y")) {
						isMusicLikeOn = true;
					}
												
					String likeCount = res.getLikecount();
					
					MusicUtils.sendBroadcastLikeInfomation(context, isMusicLikeOn, likeCount, false);
				}				
			}

			@Override
			public void exceptionHttpResponse(MelonException ex) {
				// Errors and cancellation are only logged, so no like broadcast is sent for them.
				LogU.e(TAG, "LikeSongInfo exceptionHttpResponse(): " + ex);
			}

			@Override
			public void cancelHttpResponse() {
				LogU.d(TAG, "LikeSongInfo cancelHttpResponse()");
			}
		}, uKey, songId);
		MelonProtocol.request(request);
	}
	
	/**
	 * @category AlertDialog팝업
	 * @param context 다이얼로그를 보여주는 Activity 
	 * @param ErrorType 다이얼로그의 title 타입 
	 * @param errMsg 에러 메세지 
	 * @param errorCode 에러처리할 code 값 
	 * @param actionMsg alert dialog버튼에 출력할 에러 code정보 
	 * @return void
	 */
	public static void requestHttpErrorMsgPopup(Context context, int ErrorType, 
					String errMsg, String errorCode, String actionMsg){
		final String ACTION_MELON_HTTPERROR_DIALOG = "com.brametro.melon.intent.action.melonhttperrordialog";
		// The error type goes out as an int extra and the message, code and action text as string
		// extras. Each extra key reuses the action string's prefix.
		Intent intent = new Intent(ACTION_MELON_HTTPERROR_DIALOG);
		intent.putExtra("com.brametro.melon.intent.action.melonhttperrortype", ErrorType);
		intent.putExtra("com.brametro.melon.intent.action.melonhttperrormsg", errMsg);
		intent.putExtra("com.brametro.melon.intent.action.melonhttperrorcode", errorCode);
		intent.putExtra("com.brametro.melon.intent.action.melonhttperroraction", actionMsg);
		context.sendBroadcast(intent);
	}
	
	/**
	 * @category ProgressDialog팝업
	 * @param context 다이얼로그를 보여주는 Activity
	 * @param ActionType 다이얼로그의 액션 타입 (보일것인지 사라질것인지 할것인지 )
	 * @return void
	 */
	public static void requestHttpProgressPopup(Context context, int ActionType){
		final String ACTION_MELON_HTTPPROGRESS_DIALOG = "com.brametro.melon.intent.action.melonprogressdialog";
		Intent intent = new Intent(ACTION_MELON_HTTPPROGRESS_DIALOG);
		// The int ActionType extra is the only payload; it tells the receiver whether to show or
		// hide the progress dialog.
		intent.putExtra("com.brametro.melon.intent.action.melonprogressaction", ActionType);
		context.sendBroadcast(intent);
	}
	
	/**
	 * Returns the parsed action code. If actionCode is null or not numeric, parseInt throws, the
	 * exception is caught, and action stays 0, so nothing is broadcast and 0 is returned.
	 */
	public static int notifyProtocolError(Context ctx, String actionCode, String message, String errorCode) {
		LogU.d(TAG, "result action code = " + actionCode);
		
		Intent it = new Intent();
		it.setAction("com.brametro.melon.MELON_WEB_VIEW_ALERT_DIALOG.action"); 
		int action = 0;
		try {
			action = Integer.parseInt(actionCode);
		}catch (Exception e) {
		}
		
		switch (action) {
		// 107 has no break and falls into 101. For "107" the user is logged out with
		// logout(false), then the same type-0 error popup is broadcast, and 107 is returned.
		case 107: // 에러팝업 + 로그아웃
			MelOnLoginManager.getInstace().logout(false); 		
		case 101: // 에러팝업
			it.putExtra("alertdialogtype", 0); 
			it.putExtra("messagekey", message);   
			ctx.sendBroadcast(it);
			break;
		// 109 sends the same message with alert type 1 instead of 0.
		case 109: // 비로그인 사용 제한 팝업
			it.putExtra("alertdialogtype", 1); 
			it.putExtra("messagekey", message);   
			ctx.sendBroadcast(it);
			break;
		// Any other code, such as 0 or 200, sends nothing, but the code is still returned to the
		// caller.
		default:
			break;
		}
		
		return action;
	}
	
	public static void playStreamingMV(Context context, ArrayList<StreamGetSongInfoRes.CONTENT> songList, String menuId) {
		ArrayList<MelonSongInfo> list = new ArrayList<MelonSongInfo>();
		// Each CONTENT becomes a MelonSongInfo with its metadata copied, contentid used as the id,
		// and period fixed at "60".
		for (int i = 0; i < songList.size(); i++) {
			StreamGetSongInfoRes.CONTENT content = songList.get(i);
			MelonSongInfo mMvSong = new MelonSongInfo();
			mMvSong.setTitle(content.getTitle());
			mMvSong.setArtist(content.getArtist());
			mMvSong.setAlbum(content.getAlbum());
			mMvSong.setAlbumid(content.getAlbumid());
			mMvSong.setArtistid(content.getArtistid());
			mMvSong.setId(content.getContentid());
			mMvSong.setCtype(content.getCtype());
			mMvSong.setPeriod("60");
			list.add(mMvSong);
		}

		Intent intent = new Intent("com.brametro.melon.MUSICVIDEO_VIEWER");
		// startActivity from a Context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK;
		// without it Android throws.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The list goes in as a parcelable extra, together with streaming=true and the caller's
		// menuId.
		intent.putParcelableArrayListExtra("playlist", list);
		intent.putExtra("streaming", true);
		intent.putExtra("menuid", menuId);
		context.startActivity(intent);
	}
	
	// my music album
	@SuppressWarnings("rawtypes")
	public static ArrayList<ArrayList> myalbum_listAlbum(Context context, int icon) {
		LogU.d(TAG, "myalbum_listAlbum start");
		// Unlike the like and inform requests, the member key is sent as it is, with no fallback
		// to "0" when logged out.
		String ukey = AppUtils.getMemberKey(); 
		MyAlbumListAlbumReq mMyAlbumListAlbumReq = new MyAlbumListAlbumReq(
				context.getApplicationContext(), null, ukey);
		MyAlbumListAlbumRes mMyAlbumListAlbumRes = null;
		ArrayList<ArrayList> list;
		try {
			// The call blocks the calling thread until it has a response. A MelonException makes
			// the method return null, and a status other than "0" yields an empty list.
			mMyAlbumListAlbumRes = (MyAlbumListAlbumRes)MelonProtocol.requestSync(mMyAlbumListAlbumReq);
			list = new ArrayList<ArrayList>();
			if (mMyAlbumListAlbumRes.getStatus().equals("0")) {
				int nCount = mMyAlbumListAlbumRes.getContents().size();
				for (int i=0; i<nCount; i++) {
					String mTempAlbumId = mMyAlbumListAlbumRes.getContents().get(i).getMyalbumid();
					// Each row is positional: icon as a string, album title, album id, song count,
					// image and like count. Readers index by position, so this order must be kept.
					// With icon 5, the first element is "5".
					ArrayList<Object> title = new ArrayList<Object>();
					String iconstr = ""+icon;
					title.add(iconstr);
					title.add(mMyAlbumListAlbumRes.getContents().get(i).getMyalbumtitle());
					title.add(mTempAlbumId);  
					title.add(mMyAlbumListAlbumRes.getContents().get(i).getSongcnt());
					title.add(mMyAlbumListAlbumRes.getContents().get(i).getMyalbumimg());
					title.add(mMyAlbumListAlbumRes.getContents().get(i).getLikecount());
					list.add(title);
				}						
			}
		} catch (MelonException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	
	// MyMusicInfoMyInformReq start	
	public static ArrayList<Object> mymusic_informMyInform(Context context) {
		LogU.d(TAG, "mymusic_informMyInform start");
		// Returns null when there is no network or when the request throws. It returns an empty
		// list when the status is not "0", and otherwise six values.
		ArrayList<Object> title = null;
		if (!NetUtils.isConnected(context))
			return title;

		String ukey = AppUtils.getMemberKey();
		// Same rule as requestLikeSongInfo: a login status other than 1 sends member key "0".
		if (AppUtils.getLoginStatus() != 1) {
			ukey = "0";
		}

		LogU.d(TAG, "-CPID : " + Constants.MELON_CPID);
		LogU.d(TAG, "-Member Key : " + ukey);

		MyMusicInfoMyInformReq mInfoMyInformReq = new MyMusicInfoMyInformReq(context.getApplicationContext(), null, ukey);
		MyMusicInfoMyInformRes mMyAlbumListAlbumRes = null;
		try {
			title  = new ArrayList<Object>();
			// This is a synchronous request, so the method blocks the caller for the whole round
			// trip.
			mMyAlbumListAlbumRes = (MyMusicInfoMyInformRes)MelonProtocol.requestSync(mInfoMyInformReq);
			if (mMyAlbumListAlbumRes.getStatus().equals("0")) {
				// The order is fixed and callers read by index: member key, page description, page
				// image, nickname, album open flag, then the getGnrname() value.
				title.add(mMyAlbumListAlbumRes.getMemberkey());
				title.add(mMyAlbumListAlbumRes.getMypagedesc());
				title.add(mMyAlbumListAlbumRes.getMypageimg());
				title.add(mMyAlbumListAlbumRes.getMembernickname());
				title.add(mMyAlbumListAlbumRes.getMyalbumopenflag());
				title.add(mMyAlbumListAlbumRes.getGnrname());
			}
		} catch (MelonException e) {
			e.printStackTrace();
			title = null;
		}
		return title;
	}
}
