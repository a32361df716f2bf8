/*
 * Abstract base for popup managers: it holds dialog-kind constants and a check that an Activity is
 * usable before a dialog is shown.
 */
package com.brametro.melon.utils;

import android.app.Activity;

public abstract class MelonBasePopupManager {
	protected static String TAG;
	public static final int DLG_OK = 0;
	public static final int DLG_OK_CANCEL = 1;
	public static final int DLG_ONE_BUTTON = 2;
	protected static final int DLG_TWO_BUTTON = 3;
	
	public MelonBasePopupManager(){
	    // TAG is static, so each construction overwrites it with the newest subclass's name for
	    // every manager.
	    TAG = this.getClass().getSimpleName(); 
	}
	
	protected static boolean isAvailableActivity(Activity activity)
	{
	    boolean isAvailable = true;
	    if(activity == null || activity.isFinishing())
	    {
	        isAvailable = false;
	        LogU.e(TAG, "activity is null or not available!");
	    }
	    
	    return isAvailable;
	}
}
