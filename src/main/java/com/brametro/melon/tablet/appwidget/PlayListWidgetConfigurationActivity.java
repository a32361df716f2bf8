/*
 * Runs when a playlist widget is placed and decides whether to accept it. It finishes at once for
 * an invalid widget ID. When no playlist widget is recorded as installed (isInstallWidget returns
 * 0), it records this ID, broadcasts a skin update and returns RESULT_OK with the ID. Otherwise it
 * shows a toast and returns RESULT_CANCELED, which makes the host drop the new widget.
 */
package com.brametro.melon.tablet.appwidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;

import com.brametro.melon.appwidget.MelOnBaseAppWidgetProvider;
import com.brametro.melon.tablet.R;
import com.brametro.melon.utils.HerbToastManager;

public class PlayListWidgetConfigurationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int mAppWidgetId = -1;
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // The install check runs before the ID check, though its result is used only when the ID
        // is valid.
        int install = MelOnBaseAppWidgetProvider.isInstallWidget(this,
                PlayListWidgetProvider.WIDGET_PLAYLIST_TYPE_KEY);
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        } else {
            if (install == 0) {
                // register the widget
                MelOnBaseAppWidgetProvider.setInstallWidget(this, PlayListWidgetProvider.WIDGET_PLAYLIST_TYPE_KEY,
                        mAppWidgetId);

                // update skin
                Intent widgetUpdateIntent = new Intent("com.brametro.melon.intent.action.widget/skin");
                sendBroadcast(widgetUpdateIntent);

                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                // The host reads the widget ID from the result intent to confirm the placement.
                setResult(RESULT_OK, resultValue);
            } else {
                HerbToastManager.getInstance(this).Show(R.string.already_install_widget_message, 1);
                setResult(RESULT_CANCELED);
            }
            // Finishes in both branches, after the result has been set.
            finish();
        }
    }
}
