/*
 * Application class for the tablet build. It exposes default thumbnail drawable IDs as static,
 * non-final fields. In initEnvironment it initializes MelonConstants before the base class runs
 * its own environment setup, and initializes FragmentStackManager only after that setup returns.
 */
package com.brametro.melon.tablet;

import com.brametro.melon.MelonAppBase;
import com.brametro.melon.tablet.constants.MelonConstants;
import com.brametro.melon.tablet.utils.FragmentStackManager;

public class MelonApp extends MelonAppBase {
	// Default Thumbnails
    public static int DEFAULT_THUMBNAIL_50		= R.drawable.default_50;
    public static int DEFAULT_THUMBNAIL_64		= R.drawable.default_64;
    public static int DEFAULT_THUMBNAIL_70		= R.drawable.default_70;
    public static int DEFAULT_THUMBNAIL_108 	= R.drawable.default_108;
    public static int DEFAULT_THUMBNAIL_123		= R.drawable.main_default_123;
    public static int DEFAULT_THUMBNAIL_160x120	= R.drawable.default_160x120;
    public static int DEFAULT_THUMBNAIL_218_01	= R.drawable.default_218_01;
    public static int DEFAULT_THUMBNAIL_223		= R.drawable.default_223;
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected void initEnvironment() {
        MelonConstants.init(this);
        
        super.initEnvironment();
		FragmentStackManager.init();
	}
}
