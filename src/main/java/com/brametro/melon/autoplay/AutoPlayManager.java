/*
 * Schedules and cancels the wake-up alarms that start automatic playback, and decides whether any
 * scheduled time is still ahead. Each alarm is keyed by a day index from 0 to 6, taken as
 * Calendar.DAY_OF_WEEK minus 1, so Sunday is 0 and the same index always maps to the same
 * PendingIntent. setWeekAutoPlayTime turns the stored time and weekday flags from MelonSettingInfo
 * into per-day alarms through setAutoPlayTime. isAutoState tells the receiver and
 * reSetAutoPlaySchedule whether to keep the feature or switch it off. The AlarmManager is looked
 * up once and cached in a static field.
 */
package com.brametro.melon.autoplay;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brametro.melon.MelonAppBase;
import com.brametro.melon.core.R;
import com.brametro.melon.service.MelOnPlayService;
import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MelonSettingInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Class Name : AutoPlayManager.java
 * Class Description : 오토 플레이 관리 매니저
 * 
 */
public class AutoPlayManager {
    private static final String TAG = AutoPlayManager.class.getSimpleName();

    public static final String SCREEN_OFF = "screenOff";

    public static final String START_AUTO_PLAY = "com.brametro.melon.intent.action.START_MELON_ALARM";

    private static AlarmManager mManager;

    public static AlarmManager getAutoPlayManager() {
        if (mManager == null) {
            mManager = (AlarmManager) MelonAppBase.getContext().getSystemService(Context.ALARM_SERVICE);
        }
        return mManager;
    }

    /**
     * The day index is appended to the action because PendingIntent matching compares the action
     * but ignores extras, so each index gets its own alarm slot while the request code stays 0,
     * and cancelling with the same index finds the same intent.
     */
    public static PendingIntent pendingIntent(final int index) {
        Intent intent = new Intent(MelonAppBase.getContext(), AutoPlayReceiver.class);
        intent.setAction(START_AUTO_PLAY + index);

        return PendingIntent.getBroadcast(MelonAppBase.getContext(), 0, intent, 0);
    }

    /**
     * With no weekday selected and no all-week repeat, a single one-shot alarm is set, and only if
     * autoPlayTime is still ahead; otherwise the loop walks forward one day at a time from
     * autoPlayTime's date and sets an alarm for each selected weekday whose time is in the future.
     */
    public static void setWeekAutoPlayTime(long autoPlayTime) {
        boolean week[] = MelonSettingInfo.getAutoPlayWeekSetting().clone();
        boolean weekRepeat = false;
        int maxLoop = week.length;

        final boolean allWeekRepeat = MelonSettingInfo.isAllWeekRepeatAutoPlay();

        GregorianCalendar calender = new GregorianCalendar();
        long curTime = calender.getTimeInMillis();
        calender.setTimeInMillis(autoPlayTime);

        if (!allWeekRepeat) {
            for (int i = 0; i < maxLoop; i++) {
                if (week[i] == true) {
                    weekRepeat = true;
                    break;
                }
            }
        } else {
            weekRepeat = true;
        }

        if (!weekRepeat) {
            if (autoPlayTime > curTime) {
                setAutoPlayTime(autoPlayTime, calender.get(Calendar.DAY_OF_WEEK) - 1);
            }
        } else {
            // In all-week mode a past day does not use up an iteration, so the loop keeps
            // advancing until it has seen week.length future days; in selected-day mode every day
            // counts, so only the week.length days starting on autoPlayTime's date are tried.
            // Example: stored Mon 07:00 today, now Mon 06:00, Mon and Thu selected: alarms are set
            // for Mon 07:00 at index 1 and Thu 07:00 at index 4.
            while (maxLoop > 0) {
                int dayOfWeek = calender.get(Calendar.DAY_OF_WEEK);
                long nextTime = calender.getTimeInMillis();

                if (curTime >= nextTime) {
                    if (!allWeekRepeat) {
                        --maxLoop;
                    }
                } else {
                    if (week[dayOfWeek - 1]) {
                        setAutoPlayTime(nextTime, dayOfWeek - 1);
                    }
                    --maxLoop;
                }

                calender.add(GregorianCalendar.DATE, 1);
            }
        }
    }

    /**
     * 해당 요일에만 알람 설정
     * 
     * @param autoPlayTime
     * @param index
     */
    public static void setAutoPlayTime(long autoPlayTime, final int index) {
        // Cancelling first makes a new time replace the old alarm for this day. In all-week mode
        // the alarm then repeats every seven days from autoPlayTime; otherwise it fires once.
        cancelMelonAutoPlay(index);
        if (MelonSettingInfo.isAllWeekRepeatAutoPlay()) {
            getAutoPlayManager().setRepeating(AlarmManager.RTC_WAKEUP, autoPlayTime, AlarmManager.INTERVAL_DAY * 7,
                    pendingIntent(index));
        } else {
            getAutoPlayManager().set(AlarmManager.RTC_WAKEUP, autoPlayTime, pendingIntent(index));
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        LogU.d(TAG, "setAutoPlayTime set (" + index + ") = " + sdf.format(autoPlayTime));
    }

    public static void cancelMelonAutoPlay(final int index) {
        getAutoPlayManager().cancel(pendingIntent(index));
    }

    public static void cancelAllAutoPlay() {
        // Indices 0 to 6 cover every DAY_OF_WEEK minus 1 value, so every per-day alarm is removed.
        for (int i = 0; i < 7; i++) {
            cancelMelonAutoPlay(i);
        }
    }

    /**
     * 직전 저장한 요일의 시간대에서 다음 오토플레이 시간을 구한다.<br>
     * 직전의 요일 시간대가 없다면 가장 가까운 요일
     * 
     * @param calender
     * @return
     */
    public static long getFirstAutoPlayTime(GregorianCalendar calender) {
        boolean week[] = MelonSettingInfo.getAutoPlayWeekSetting().clone();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        GregorianCalendar curCalender = new GregorianCalendar();
        long currentTime = curCalender.getTimeInMillis();

        LogU.d(TAG, "currentTime = " + sdf.format(currentTime));

        // 날짜는 오늘로 기본셋팅
        int curYear = curCalender.get(Calendar.YEAR);
        int curMonth = curCalender.get(Calendar.MONTH);
        int curDayOfMonth = curCalender.get(Calendar.DAY_OF_MONTH);

        // The caller's hour and minute are kept, and only the date moves to today. Seconds and
        // milliseconds are cleared so the alarm lands exactly on the minute.
        calender.set(curYear, curMonth, curDayOfMonth);
        // 초, 밀리초는 0으로 초기화 한다.
        calender.set(GregorianCalendar.SECOND, 0);
        calender.set(GregorianCalendar.MILLISECOND, 0);

        boolean useRepeat = false;

        for (int i = 0; i < week.length; i++) {
            if (week[i]) {
                useRepeat = true;
                break;
            }
        }

        currentTime = curCalender.getTimeInMillis();

        // week 반복 사용여부
        if (useRepeat) {
            boolean weekRepeatState[] = MelonSettingInfo.getAutoPlayWeekSetting().clone();
            // The loop tries today and up to six later days, and stops early on a selected day
            // whose time is still ahead. Example: now Wed 10:00, time 08:00, only Wed selected:
            // Wed fails, the loop advances through Thu to Tue, and the last advance leaves the
            // calendar on next Wed 08:00.
            for (int maxLoop = 7; maxLoop > 0; --maxLoop) {
                int dayOfWeek = calender.get(Calendar.DAY_OF_WEEK);
                if (currentTime < calender.getTimeInMillis() && weekRepeatState[dayOfWeek - 1]) {
                    break;
                }

                calender.add(GregorianCalendar.DATE, 1);
            }
        } else
        // 반복 하지 않는다면 설정한 시간이 현재 시간보다 크다를 비교하여 작다면 하루 다음 시간으로 셋팅
        if (currentTime > calender.getTimeInMillis()) {
            calender.add(GregorianCalendar.DATE, 1);
        }

        long nextTime = calender.getTimeInMillis();

        LogU.d(TAG, "next AutoPlay Time = " + sdf.format(nextTime));

        return nextTime;
    }

    /**
     * 오토플레이 설정한 시간이 아직 남아 있는지 확인한다.
     * 
     * @return
     */
    public static boolean isAutoState() {
        boolean week[] = null;
        boolean weekRepeat = false;
        long standardTime = MelonSettingInfo.getAutoPlayTime();
        GregorianCalendar cal = new GregorianCalendar();

        // 현재시간 저장
        long curTime = cal.getTimeInMillis();
        // 알람 설정한 시간을 저장
        cal.setTimeInMillis(standardTime);

        boolean allWeekRepeat = MelonSettingInfo.isAllWeekRepeatAutoPlay();

        // 매일 반복이 아니면
        if (!allWeekRepeat) {
            week = MelonSettingInfo.getAutoPlayWeekSetting().clone();

            // 배열에 true값이 있다면 요일 반복중
            for (int i = 0; i < week.length; i++) {
                if (week[i]) {
                    weekRepeat = true;
                    break;
                }
            }

            // 요일반복을 사용 하지 않는다면
            if (!weekRepeat) {
                // 설정한 시간이 지났다면 false
                if (standardTime > curTime) {
                    return true;
                } else {
                    return false;
                }
            } else {
                // 요일반복을 사용한다면

                // 현재 요일로 부터 일주일내의 설정한 시간과 비교 배열의 인덱스
                // 값에서 1씩뺀다 + 현재 요일까지 비교
                int maxLoop = week.length - 1;

                // The calendar starts at the stored time plus six days and walks back to the
                // latest selected weekday in the seven days beginning on the stored date; if none
                // of the six later days is selected, it ends on the stored day itself. Example:
                // stored Mon 07:00, Mon and Wed selected: Sun, Sat, Fri and Thu are skipped, and
                // the result is true while Wed 07:00 is still ahead.
                cal.add(GregorianCalendar.DATE, maxLoop);

                int dayOfWeek = 0;
                while (maxLoop > 0) {
                    dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

                    if (!week[dayOfWeek - 1]) {
                        cal.add(GregorianCalendar.DATE, -1);
                        --maxLoop;
                        continue;
                    }

                    break;
                }

                if (cal.getTimeInMillis() > curTime) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        // All-week repeat is reported as active whatever the stored time is.
        return true;
    }

    public static void startAutoPlayMusic(Context context) {
        // The player screen is opened only when the app is in the background, while the play
        // service below is started in both cases.
        if (!AppUtils.isAppForeground()) {
            // 멜론 플레이어 활성화
            Intent intent = new Intent("com.brametro.melon.MELON_PLAYER_START");
            // This flag is required when starting an activity from a non-Activity context such as
            // the receiver's.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("activitystartactionname", "player");
            intent.putExtra(SCREEN_OFF, false); // 화면 off상태를
                                                // 넘겨준다.
            context.startActivity(intent);
        }

        // 멜론서비스 재생
        Intent playIntent = new Intent(context, MelOnPlayService.class);
        playIntent.setAction("com.brametro.melon.intent.action.playserviceautoplay");
        context.startService(playIntent);
    }

    /**
     * 기기 재부팅 혹은 TimeZone이 변경시 호출된다.<br>
     * 
     */
    public static void reSetAutoPlaySchedule() {

        // Work runs on a new thread, so the calling receiver returns at once.
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                // 오토플레이 기능 사용여부에 따라서..

                if (!MelonSettingInfo.isUseAutoPlay()) {
                    LogU.d("MelonAlarmReceiver", "isUseAutoPlay() : false");
                    cancelAllAutoPlay();
                } else {
                    boolean isAutoPlay = isAutoState();
                    LogU.d("MelonAlarmReceiver", "isAuto() : " + isAutoPlay);

                    // With no time left the feature is switched off so later reschedules skip it.
                    // Otherwise alarms are rebuilt from the stored time, since Android alarms do
                    // not survive a reboot.
                    if (!isAutoPlay) {
                        MelonSettingInfo.setUseAutoPlay(false);
                        cancelAllAutoPlay();
                    } else {
                        long standardTime = MelonSettingInfo.getAutoPlayTime();
                        setWeekAutoPlayTime(standardTime);
                    }
                }
            }
        });
        th.start();
    }

    /**
     * Splits a duration in milliseconds into days, hours, minutes and seconds, and labels each
     * part with the matching entry of auto_play_time_array, whose first four entries are read as
     * the unit labels in that order. Example: 90061000 ms is 90061 s, which gives 1 day, 1 hour, 1
     * minute and 1 second.
     */
    public static String getAutoPlayToastString(long times) {
        StringBuilder builder = new StringBuilder();
        long[] result = new long[4];
        String tempStr = "알람이 설정 되었습니다.";
        try {
            final long oneSecond = 1000;
            long totalsec = times / oneSecond;
            String[] timeArray = MelonAppBase.getContext().getResources()
                    .getStringArray(R.array.auto_play_time_array);

            // day
            result[0] = totalsec / (3600 * 24);

            totalsec = totalsec % (3600 * 24);
            // hour
            result[1] = totalsec / 3600;

            totalsec = totalsec % 3600;
            result[2] = totalsec / 60; // minute
            result[3] = totalsec % 60; // second

            // Zero parts are skipped. A space follows every part except seconds, so a result
            // without seconds keeps a trailing space before the closing string.
            for (int i = 0; i < result.length; i++) {
                if (result[i] > 0) {
                    builder.append(result[i]).append(timeArray[i]);
                    if (i != result.length - 1) {
                        builder.append(" ");
                    }
                }
            }

            // The closing string is added only when some part is nonzero, so a duration under one
            // second returns an empty string rather than the fallback message.
            if (builder.length() > 0) {
                builder.append(MelonAppBase.getContext().getString(R.string.auto_play_time_end_string));
            }

            tempStr = builder.toString();
        } catch (Exception e) {
            // Any failure, such as a missing resource or a label array shorter than four entries,
            // returns the fallback message instead.
            LogU.e(TAG, e.toString());
            tempStr = "알람이 설정 되었습니다.";
        }
        return tempStr;
    }
}
