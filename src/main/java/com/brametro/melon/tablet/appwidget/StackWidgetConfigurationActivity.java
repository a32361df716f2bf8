/*
 * Runs when a stack widget is being placed and decides whether the host keeps it. The widget id is
 * read from the launching intent's extras; extras without that key yield INVALID_APPWIDGET_ID and
 * the activity simply finishes. When isInstallWidget returns 0 for the stack key, the id is
 * recorded, the widget skin action is broadcast and RESULT_OK returns the id. Otherwise a toast
 * says a widget is already installed and RESULT_CANCELED makes the host drop the new one.
 */
package com.brametro.melon.tablet.appwidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.brametro.melon.appwidget.MelOnBaseAppWidgetProvider;
import com.brametro.melon.tablet.R;
import com.brametro.melon.utils.HerbToastManager;

public class StackWidgetConfigurationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Find the widget id from the intent.
		int mAppWidgetId = -1;
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID, 
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		int installedWidgetId = MelOnBaseAppWidgetProvider
				.isInstallWidget(this, StackWidgetProvider.WIDGET_STACK_TYPE_KEY);

		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		} else {
			if (installedWidgetId == 0) {
				
				// Recording the id here makes the next placement attempt see a non-zero installed
				// id and be cancelled.
				MelOnBaseAppWidgetProvider.setInstallWidget(this,
						StackWidgetProvider.WIDGET_STACK_TYPE_KEY, mAppWidgetId);

				Intent i = new Intent("com.brametro.melon.intent.action.widget/skin");
				sendBroadcast(i);

				// Make sure we pass back the original appWidgetId
				Intent resultValue = new Intent();
				resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
						mAppWidgetId);
				setResult(RESULT_OK, resultValue);
			} else {
				HerbToastManager.getInstance(this).Show(
						R.string.already_install_widget_message,
						Toast.LENGTH_LONG);
				setResult(RESULT_CANCELED);
			}
			// Finishing right after setResult hands the chosen result back to the host at once.
			finish();
		}
	}

}
