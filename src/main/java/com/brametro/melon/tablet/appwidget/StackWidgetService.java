package com.brametro.melon.tablet.appwidget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Hands the stack widget its cards: the now-playing songs (StackRemoteViewsFactory).
 */
public class StackWidgetService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new StackRemoteViewsFactory(getApplicationContext());
	}
}
