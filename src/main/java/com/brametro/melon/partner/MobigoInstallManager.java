/*
 * Keeps a Mobigo install status in the default shared preferences and manages InstallReceiver, a
 * broadcast receiver that switches its own component off. The status moves from MOBIGO_STATUS_NULL
 * through MOBIGO_STATUS_INSTALLED to MOBIGO_STATUS_STAT_SENT. sendInstallStatAsync reports the
 * install to the server only in the INSTALLED state, then records STAT_SENT and disables the
 * receiver.
 */
package com.brametro.melon.partner;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.brametro.melon.protocol.Install3rdPartyReq;
import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.protocol.MelonProtocol;
import com.brametro.melon.protocol.ProtocolBaseItem;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.NetUtils;

public class MobigoInstallManager {
    private static final String TAG = MobigoInstallManager.class.getSimpleName();
    
    public static final String MNC_KEYWORD = "mnc";
    
    /**
     * Values stored under mobigoInstallStatus, each step one more than the previous.
     */
    private static final int MOBIGO_STATUS_NULL = 0;
    private static final int MOBIGO_STATUS_INSTALLED = MOBIGO_STATUS_NULL+1;
    private static final int MOBIGO_STATUS_STAT_SENT = MOBIGO_STATUS_INSTALLED+1;

    /**
     * Returns MOBIGO_STATUS_NULL until a status has been stored.
     */
    private static int getStatus(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("mobigoInstallStatus", MOBIGO_STATUS_NULL);
    }
    
    /**
     * commit writes before returning; the shown caller already runs it on its own thread.
     */
    private static void setStatus(Context context, int status) {
        LogU.d(TAG, "setStatus: "+status);
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt("mobigoInstallStatus", status);
        ed.commit();
    }
    
    /**
     * DONT_KILL_APP keeps the app process alive while the state changes. The disabled state
     * persists, so the receiver gets no more broadcasts until it is re-enabled.
     */
    private static void disableReceiver(Context context) {
        PackageManager pm = context.getPackageManager();
        ComponentName receiver = new ComponentName(context, InstallReceiver.class);
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        LogU.d(TAG, "InstallReceiver disabled!");
    }
    
    public static class InstallReceiver extends BroadcastReceiver {
        private static final String ACTION_MOBIGO_INSTALL = "com.gion_networks.android.G000A000M01.SETUP_CHANNEL";
        private static final String EXTRA_MOBIGO_SETUP_TYPE = "MA00SI0001";
        
        /**
         * Does nothing without a connection; otherwise requestSync runs on a new thread.
         */
        private void sendInstallStatAsync(final Context context) {
            if( NetUtils.isConnected(context) ) {
                LogU.d(TAG, "sendInstallStatAync..invoked");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Checked on the worker thread, so a status of NULL or STAT_SENT sends
                            // nothing.
                            if(getStatus(context) == MOBIGO_STATUS_INSTALLED) {
                                String carrier = NetUtils.getNetworkOperator(context);
                                // An empty operator leaves the status and the receiver as they
                                // are, so a later call can retry.
                                if(TextUtils.isEmpty(carrier) == false) {
                                    ProtocolBaseItem item = MelonProtocol.requestSync(new Install3rdPartyReq(context, null), false);
                                    LogU.d(TAG, "result: "+item);
                                    // The status and receiver change only after requestSync
                                    // returns without throwing. A MelonException skips both and
                                    // leaves the status at INSTALLED for another attempt.
                                    setStatus(context, MOBIGO_STATUS_STAT_SENT);
                                    disableReceiver(context);
                                } else {
                                    LogU.w(TAG, "network operator is empty, wait until the next try..");
                                }
                            } 
                        } catch (MelonException e) {
                            LogU.e(TAG, e.toString());
                        }
                    }
                }).start();
            } else {
                LogU.w(TAG, "sendInstallStatAync..invoked but network isn't available now");
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The install status is not stored; the receiver only disables itself.
            disableReceiver(context);
        }
        
    }
}
