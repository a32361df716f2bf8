package com.brametro.melon.tablet.appwidget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Hands the playlist widget's list its rows: the now-playing songs (PlayListRemoteViewsFactory).
 */
public class PlayListWidgetService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new PlayListRemoteViewsFactory(getApplicationContext(), intent);
	}
}
