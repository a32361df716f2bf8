package com.brametro.melon.autoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.PowerManager;

import com.brametro.melon.Start;
import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.MelonPreferenceConstants;
import com.brametro.melon.utils.MusicUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

/** Auto-play: weekday alarms from the settings, set again on boot; the alarm starts playback. */
@RunWith(RobolectricTestRunner.class)
public class AutoPlayTest {

    @Test
    public void bootSetsTheWeekdayAlarmsAndTheAlarmStartsPlayback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the bound services first, so the bindToService call below reaches the play
        // service.
        Start.host();
        MusicUtils.bindToService(app, null);
        ShadowLooper.idleMainLooper();
        // a list to play, paused
        MatrixCursor c = new MatrixCursor(new String[] { "_id", "title", "artist", "album", "album_id", "_data", "duration" });
        // About five seconds of silent frames, matching the 5000 ms duration column.
        c.addRow(new Object[] { 1, "Wake Up", "Artist", "Album", 7, Start.mp3("wake.mp3", 5).getPath(), 5000 });
        MusicUtils.openMediaAndPlay(c, new ArrayList<Integer>(Arrays.asList(0)), false, false);
        ShadowLooper.idleMainLooper();
        assertFalse(MusicUtils.isPlaying());

        // alarm at an hour from now, on its weekday and two days later
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 1);
        char[] week = "0000000".toCharArray();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so minus one gives a 0-based index: Tuesday 3
        // gives index 2.
        week[at.get(Calendar.DAY_OF_WEEK) - 1] = '1';
        // Adding one and taking mod 7 gives the index two days on: Tuesday 3 gives 4 (Thursday),
        // and Saturday 7 gives 1 (Monday).
        week[(at.get(Calendar.DAY_OF_WEEK) + 1) % 7] = '1';
        app.getSharedPreferences(MelonPreferenceConstants.MELON_PREFERENCE_NAME, 0).edit()
                .putBoolean(MelonPreferenceConstants.USE_AUTO_PLAY_STATE, true)
                .putLong(MelonPreferenceConstants.AUTO_PLAY_TIME, at.getTimeInMillis())
                .putString(MelonPreferenceConstants.AUTO_PLAY_WEEK_REPEAT_STATE, new String(week)).commit();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Polls up to 100 times at 50 ms, about five seconds, until both alarms are scheduled.
        for (int i = 0; i < 100 && alarms.getScheduledAlarms().size() < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
        assertEquals(2, set.size());
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        // The earliest alarm is the one an hour from now, at the exact stored time.
        assertEquals(at.getTimeInMillis(), first.getTriggerAtMs());
        assertEquals(AlarmManager.RTC_WAKEUP, first.getType());

        // the alarm, with the app in the background: the player screen and playback
        AppUtils.setIsAppForeground(false);
        alarms.fireAlarm(first);
        ShadowLooper.idleMainLooper();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertNotNull(lock);
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals("com.brametro.melon.MELON_PLAYER_START", player.getAction());
        // Hands started services their intents so playback can begin.
        Start.run(200);
        assertTrue(MusicUtils.isPlaying());
        // The lock must be released once playback runs.
        assertFalse(lock.isHeld());
        MusicUtils.pause(false, false);
        MusicUtils.unbindFromService(app);
    }
}
