/*
 * Home-screen provider for the stack widget. onReceive always passes the intent to the base
 * provider first; then, for the platform update action or one of three play-state actions, it
 * tells the host to re-query the collection, which leads to
 * StackRemoteViewsFactory.onDataSetChanged. performUpdate rebuilds the frame of every placed
 * instance: tapping the empty view opens the browser activity, the stack is bound to
 * StackWidgetService, and item taps go through one service pending intent template that each
 * item's position fill-in completes.
 */
package com.brametro.melon.tablet.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.brametro.melon.appwidget.MelOnBaseAppWidgetProvider;
import com.brametro.melon.service.MelOnPlayService;
import com.brametro.melon.tablet.MelonBrowserActivity;
import com.brametro.melon.tablet.R;
import com.brametro.melon.utils.LogU;

public class StackWidgetProvider extends MelOnBaseAppWidgetProvider {

    public final String TAG = getClass().getSimpleName();
    /**
     * Key under which this widget type is recorded in the base provider; the configuration
     * activity checks it to allow a single stack widget.
     */
    public static String WIDGET_STACK_TYPE_KEY = "widget_stack_key";

    public StackWidgetProvider() {
        mCurrentWidgetType = WIDGET_STACK_TYPE_KEY;
    }

    protected static StackWidgetProvider sInstance;

    /**
     * Lazily created shared instance, added to appWidgetList by the MelonConstants static block;
     * instances the system creates through the public constructor for broadcasts are separate
     * objects.
     */
    public static synchronized StackWidgetProvider getInstance() {
        if (sInstance == null) {
            sInstance = new StackWidgetProvider();
        }
        return sInstance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogU.d(TAG, "onReceive()");
        String action = intent.getAction();
        LogU.d(TAG, "-action : " + action);
        super.onReceive(context, intent);
        if (action != null) {
            // Only these four actions refresh the stack data; any other action is handled by the
            // base provider alone.
            if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    || action.equals("com.brametro.melon.intent.action.playstatechangedplaylist")
                    || action.equals("com.brametro.melon.intent.action.playstatechangedplaylistupdatenowplaying")
                    || action.equals("com.brametro.melon.intent.action.playservicecurrentplayinfo")) {
                dataStackViewChange(context);

            }

        }

    }

    @Override
    protected void performUpdate(Context context, final boolean isPlaying, final int position) {
        super.performUpdate(context, isPlaying, position);
        ComponentName thisWidget = new ComponentName(context, StackWidgetProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);

        if(appWidgetIds != null) {
            for (int i = 0; i < appWidgetIds.length; ++i) {
                int widgetID = appWidgetIds[i];

                // A fresh RemoteViews is built per instance, so each one gets its own adapter
                // bound to its widget id.
                RemoteViews rv = new RemoteViews(context.getPackageName(),
                        R.layout.widget_stack_layout);


                Intent appWidgetBodyintent = new Intent(context, MelonBrowserActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, appWidgetBodyintent, 0);
                rv.setOnClickPendingIntent(R.id.empty_view, pendingIntent);

                // Set up the intent that starts the StackViewService, which will
                // provide the views for this collection.
                Intent intent = new Intent(context, StackWidgetService.class);
                // The data URI is the intent's own URI encoding, which makes extras count when
                // intents are compared, since Intent.filterEquals ignores extras but not data.
                intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

                // Set up the RemoteViews object to use a RemoteViews adapter.
                // This adapter connects
                // to a RemoteViewsService through the specified intent.
                // This is how you populate the data.
                rv.setRemoteAdapter(widgetID, R.id.widget_stack_view, intent);

                // The empty view is displayed when the collection has no items.
                // It should be in the same layout used to instantiate the
                // RemoteViews
                // object above.
                rv.setEmptyView(R.id.widget_stack_view, R.id.empty_view);

                // Item click template: an explicit play-service intent with the play action; each
                // item's fill-in adds the playlist position extra before it is sent.
                Intent onClickIntent = new Intent("com.brametro.melon.intent.action.playserviceplay");
                onClickIntent.setComponent(new ComponentName(context, MelOnPlayService.class));
                onClickIntent.setData(Uri.parse(onClickIntent.toUri(Intent.URI_INTENT_SCHEME)));


                PendingIntent clickPendingIntentTemplate = PendingIntent.getService(context, 0, onClickIntent, 0);
                rv.setPendingIntentTemplate(R.id.widget_stack_view, clickPendingIntentTemplate);

                // Replaces this instance's whole RemoteViews, not just the changed parts.
                manager.updateAppWidget(widgetID, rv);
            }
        }

    }

    /**
     * Does nothing when hasInstances reports no placed widget; otherwise every stack instance's
     * list is marked stale, and the host calls onDataSetChanged and reads the items again.
     */
    private void dataStackViewChange(Context context) {
        if (hasInstances(context)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName cn = new ComponentName(context, StackWidgetProvider.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_stack_view);
        }
    }
}
