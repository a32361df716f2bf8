/*
 * Handles the app's play-mode and like broadcasts, plus device boot. The repeat and shuffle
 * actions read both saved modes from MelonSettingInfo and change one of them. They then show a
 * toast, broadcast both modes to the playback service and save the changed value. For a logged-in
 * user, the like actions send a like-state update for the current song and report the server's
 * answer through a toast and a like-info broadcast. On boot the receiver clears the stored playing
 * position.
 */
package com.brametro.melon.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.brametro.melon.constants.Constants;
import com.brametro.melon.core.R;
import com.brametro.melon.protocol.LikeSongInfoUpdateReq;
import com.brametro.melon.protocol.LikeSongInfoUpdateRes;
import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.protocol.MelonHTTPAsyncCallback;
import com.brametro.melon.protocol.MelonProtocol;
import com.brametro.melon.protocol.ProtocolBaseItem;
import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.HerbToastManager;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MelonSettingInfo;
import com.brametro.melon.utils.MusicUtils;

public class MelOnPlayModeReceiver extends BroadcastReceiver {

    private final String TAG = getClass().getSimpleName();
    
    @Override
    public void onReceive(Context context, Intent intent) {

        LogU.d(TAG, "MelOnPlayModeReceiver onReceive()");

        String action = intent.getAction();
        LogU.d(TAG, "-action : " + action);

        if (action.equals("com.brametro.melon.save_repeat_mode")) {
            boolean shufflemode = MelonSettingInfo.getShffleMode();
            int repeatmode = MelonSettingInfo.getRepeatMode();
            LogU.d(TAG, "-shufflemode : " + shufflemode);
            LogU.d(TAG, "-repeatmode : " + repeatmode);

            // 반복 모드 순환: 0 -> 1 -> 2 -> 0
            switch (repeatmode) {
                // The toast names the mode being switched to. A value outside 0 to 2 matches no
                // case, so it is broadcast and saved unchanged with no toast.
                case 0:
                    repeatmode = 1;
                    HerbToastManager.getInstance(context).Show(R.string.playmode_songs_all, Toast.LENGTH_LONG);
                    break;
                case 1:
                    repeatmode = 2;
                    HerbToastManager.getInstance(context).Show(R.string.playmode_songs_current, Toast.LENGTH_LONG);
                    break;
                case 2:
                    repeatmode = 0;
                    HerbToastManager.getInstance(context).Show(R.string.playmode_songs_not_use, Toast.LENGTH_LONG);
                    break;
            }

            // The new repeat mode travels with the unchanged shuffle mode, so the service always
            // gets both settings together; the setting is saved only after the broadcast is sent.
            Intent i = new Intent("com.brametro.melon.intent.action.playserviceplaymode");
            i.putExtra("com.brametro.melon.intent.action.playserviceshuffle", shufflemode);
            i.putExtra("com.brametro.melon.intent.action.playservicerepeat", repeatmode);
            context.sendBroadcast(i);
            MelonSettingInfo.setRepeatMode(repeatmode);

        } else if (action.equals("com.brametro.melon.save_shuffle_mode")) {
            boolean shufflemode = MelonSettingInfo.getShffleMode();
            int repeatmode = MelonSettingInfo.getRepeatMode();
            LogU.d(TAG, "-shufflemode : " + shufflemode);
            LogU.d(TAG, "-repeatmode : " + repeatmode);
            // The flipped value drives the toast, the broadcast and the saved setting, while
            // repeat mode passes through as read.
            shufflemode = !shufflemode;

            if (shufflemode) {
                HerbToastManager.getInstance(context).Show(R.string.shuffle_use, Toast.LENGTH_LONG);
            } else {
                HerbToastManager.getInstance(context).Show(R.string.shuffle_not_use, Toast.LENGTH_LONG);
            }

            Intent i = new Intent("com.brametro.melon.intent.action.playserviceplaymode");
            i.putExtra("com.brametro.melon.intent.action.playserviceshuffle", shufflemode);
            i.putExtra("com.brametro.melon.intent.action.playservicerepeat", repeatmode);
            context.sendBroadcast(i);
            MelonSettingInfo.setShffleMode(shufflemode);

        } else if (action.equals("com.brametro.melon.request_like_unable_song")) {
            // This action is only logged; nothing is sent or shown.
            LogU.d(TAG, "REQUEST_LIKE_UNABLE_SONG");
        } else if (action.equals("com.brametro.melon.request_like_on_song") || action.equals("com.brametro.melon.request_like_off_song")) {
            // Only a login status of 1 allows the request; any other value shows a
            // retry-after-login toast and sends nothing.
            if(AppUtils.getLoginStatus() != 1) {
                HerbToastManager.getInstance(context).Show(R.string.retry_after_login, Toast.LENGTH_SHORT);
            } else {
                boolean isMusicLikeOn = false;
                // The like-on action means the user is adding a like; the like-off action leaves
                // the flag false.
                if (action.equals("com.brametro.melon.request_like_on_song")) {
                    isMusicLikeOn = true;
                }
                
                LikeSongInfoUpdateReq request;

                String uKey = AppUtils.getMemberKey();
                MelonPlayInfo info = MusicUtils.getSongInfo();
                // Falls back to the context-based lookup with -1 when the first lookup returns
                // null. If both are null, songId stays empty and the request is still sent with
                // it.
                if (info == null) info = MusicUtils.getSongInfo(context, -1);
                String songId = "";
                if (null != info) {
                    songId = info.getSongid();
                }

                LogU.d(TAG, "LikeSongInfoUpdateReq request params");
                LogU.d(TAG, "-isMusicOnHeart : " + isMusicLikeOn);
                LogU.d(TAG, "-CPID : " + Constants.MELON_CPID);
                LogU.d(TAG, "-songId : " + songId);

                // The request carries the like state before the change ("N" to like, "Y" to
                // unlike): LikeSongInfoUpdateReq toggles it.
                request = new LikeSongInfoUpdateReq(context, new MelonHTTPAsyncCallback() {
                    @Override
                    public void receiveHttpResponse(ProtocolBaseItem res) {
                        LogU.d(TAG, "LikeSongInfoUpdateReq receiveHttpResponse()");
                        LogU.d(TAG, res.toString());

                        // Responses of any other type are ignored.
                        if (res instanceof LikeSongInfoUpdateRes) {
                            LikeSongInfoUpdateRes response = (LikeSongInfoUpdateRes) res;
                            String status = response.getStatus();

                            // An empty status produces no toast and no broadcast.
                            if (TextUtils.isEmpty(status))
                                return;

                            // Status 0 is handled as success. The like state shown comes from the
                            // server's existuserlike field, not from the action that was
                            // requested.
                            if ("0".equals(status)) {
                                boolean isMusicLikeOn = false;
                                // Y and DY in any letter case both count as liked, and any other
                                // value counts as not liked. Example: DY gives the add toast and N
                                // gives the cancel toast.
                                if (response != null && (response.getExistuserlike().equalsIgnoreCase("Y") || response.getExistuserlike().equalsIgnoreCase("DY"))) {
                                    isMusicLikeOn = true;
                                }
                                String likeCount = response.getLikecount();

                                if (isMusicLikeOn) {
                                    HerbToastManager.getInstance(context).Show(R.string.toast_message_like_add, Toast.LENGTH_SHORT);
                                } else {
                                    HerbToastManager.getInstance(context).Show(R.string.toast_message_like_cancel, Toast.LENGTH_SHORT);
                                }
                                
                                // Passes the server's like state and like count on to listeners of
                                // the like-info broadcast.
                                MusicUtils.sendBroadcastLikeInfomation(context, isMusicLikeOn, likeCount, true);

                            } else {
                                // Any other non-empty status shows the server's error message as
                                // the toast text.
                                HerbToastManager.getInstance(context).Show(response.getErrormsg(), Toast.LENGTH_SHORT);
                            }
                        }

                    }

                    @Override
                    public void exceptionHttpResponse(MelonException e) {
                        // Request failures show the exception message to the user as well as
                        // logging it.
                        HerbToastManager.getInstance(context).Show(e.getMessage(), Toast.LENGTH_SHORT);
                        LogU.e(TAG, "LikeSongInfoUpdateReq exceptionHttpResponse(): " + e);
                    }

                    @Override
                    public void cancelHttpResponse() {
                        LogU.d(TAG, "LikeSongInfoUpdateReq cancelHttpResponse()");
                    }
                }, uKey, songId, isMusicLikeOn ? "N" : "Y");
                // Sends the request; its outcome is handled only in the callback above.
                MelonProtocol.request(request);
            }
        } else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            // After a device restart the stored playing position is cleared.
            MusicUtils.clearPlayingPos(context);
        }

    }
}
