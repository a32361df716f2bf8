/*
 * Handles the broadcasts that drive automatic playback. Boot completion and time zone changes
 * rebuild the schedule through AutoPlayManager, and the per-day alarm actions start playback.
 * After each alarm it checks whether any scheduled time remains; if none does, it turns the
 * feature off, cancels every day alarm and broadcasts a settings change.
 */
package com.brametro.melon.autoplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MelonSettingInfo;

/**
 * Class Name : AutoPlayReceiver.java
 * Class Description : 오토 플레이 리시버
 * 
 */
public class AutoPlayReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("MelonAlarmReceiver", "ACTION : " + action);

        if (Intent.ACTION_BOOT_COMPLETED.equals(action) ||
                Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
            // 단말기 재부팅 또는 타임존 변경시 스케줄 재설정
            AutoPlayManager.reSetAutoPlaySchedule();

        } else if (action.contains(AutoPlayManager.START_AUTO_PLAY)) {
            // 알람 동작
            LogU.d("MelonAlarmReceiver", "AlarmUtils.START_MELON_ALARM call : " + action);
            // Alarm actions end with a day index, so matching with contains accepts all seven. The
            // CPU wake lock is taken before playback is started.
            AutoPlayWakeLock.acquireCpuWakeLock(context);
            AutoPlayManager.startAutoPlayMusic(context);

            boolean isAutoPlay = AutoPlayManager.isAutoState();
            LogU.d("MelonAlarmReceiver", "isAutoPlay : " + isAutoPlay);

            // After a one-shot alarm with no weekday selected, the stored time is no longer ahead,
            // so this branch switches the feature off.
            if (!isAutoPlay) {
                MelonSettingInfo.setUseAutoPlay(false);
                // 저장된 스케줄 스톱
                AutoPlayManager.cancelAllAutoPlay();
                // 설정한 알람 시간이 지났다면 off
                Intent i = new Intent("com.brametro.melon.setting.changed.autoplay");
                context.sendBroadcast(i);
            }
        }
    }
}
