/*
 * Receives play-service broadcast actions and turns each into a toast through HerbToastManager.
 * Three actions are handled: the adult-content block, the login-required notice and the stop
 * request. The first two show the intent's "message" extra when present and fall back to a bundled
 * string resource otherwise. Unrecognized actions produce no toast.
 */
package com.brametro.melon.tablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brametro.melon.utils.HerbToastManager;
import com.brametro.melon.utils.LogU;

public class MelOnToastMessageBroadCastReceiver extends BroadcastReceiver {
    private final String TAG = getClass().getSimpleName();
    
    @Override
    public void onReceive(Context context, Intent intent) {
        LogU.d(TAG, "onReceive()");

        String action = intent.getAction();
        LogU.d(TAG, "-action : " + action);

        // A null action is skipped entirely rather than calling equals on it.
        if (action != null) {
            if(action.equals("com.brametro.melon.intent.action.playservice.streaming_no_adult_play")) {
                String message = intent.getStringExtra("message");
                // A null or empty extra falls back to the multipoc notice string.
                if(message != null && message.length() > 0) {
                    HerbToastManager.getInstance(context).Show(message, 1);
                } else {
                    HerbToastManager.getInstance(context).Show(R.string.streaming_no_play_multipoc_notice, 1);
                }
            } else if(action.equals("com.brametro.melon.intent.action.playservice.streaming_no_login_notice")) {
                String message = intent.getStringExtra("message");
                LogU.d(TAG, "msg : " + message);
                // Same empty check as above, written with equals on the empty string, falling back
                // to the no-auth string.
                if(message != null  && !message.equals("")) {
                    HerbToastManager.getInstance(context).Show(message, 1);
                } else {
                    HerbToastManager.getInstance(context).Show(R.string.melon_logout_show_content_no_auth, 1);
                }

            } else if(action.equals("com.brametro.melon.intent.action.playservice.streaming_stop_request_song")) {
                String message = intent.getStringExtra("message");
                LogU.d(TAG, "msg : " + message);
                // No fallback in this branch: the extra is passed to Show as is, even when null.
                HerbToastManager.getInstance(context).Show(message, 1);
            }
        } // action != null
    } // onReceive
} // BroadCastReceiver
