/*
 * Shows an ongoing debug notification for each service class and removes it again, with one id per
 * class. debugServiceStart and any later debugServiceShow replace the same entry, and
 * debugServiceStop cancels it. With the debug flag off or a null manager, each call does nothing.
 */
package com.brametro.melon.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.brametro.melon.constants.BuildConstants;

/**
 * Debug builds (BuildConstants.DEBUG_SHOW_SERVICE) show an ongoing notification while a service
 * runs, with what it is doing; otherwise these do nothing.
 */
public class NotificationHelper {

    /**
     * The hash code of the fully qualified class name gives the same id on every call for a class.
     */
    private static int idOf(Class<?> cls) {
        return cls.getName().hashCode();
    }

    public static void debugServiceStart(NotificationManager nm, Context context, Class<?> cls) {
        debugServiceShow(nm, context, cls, "started");
    }

    public static void debugServiceShow(NotificationManager nm, Context context, Class<?> cls, String text) {
        if (!BuildConstants.DEBUG_SHOW_SERVICE || nm == null)
            return;
        Notification n = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(cls.getSimpleName())
                .setContentText(text)
                .setOngoing(true)
                .build();
        nm.notify(idOf(cls), n);
    }

    public static void debugServiceStop(NotificationManager nm, Class<?> cls) {
        if (!BuildConstants.DEBUG_SHOW_SERVICE || nm == null)
            return;
        nm.cancel(idOf(cls));
    }
}
