/*
 * Application class that makes itself reachable through static getters as soon as it is created,
 * then sets up logging and the runtime environment before other components run. Startup runs in a
 * fixed order: publish the instance, initialise the two loggers, let the framework finish
 * onCreate, then load settings, record the phone type and screen metrics in AppUtils, and clear
 * any old cache directory. Static helpers return resource bitmaps from the shared ImageLoader, and
 * the package's version code and name from PackageManager. The bitmap helpers throw
 * IllegalStateException if they are called before onCreate has assigned the instance.
 */
package com.brametro.melon;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.brametro.melon.constants.Constants;
import com.brametro.melon.core.R;
import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.DCFLogU;
import com.brametro.melon.utils.FileUtils;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MelonSettingInfo;
import com.brametro.melon.utils.image.ImageLoader;

import java.io.File;

public class MelonAppBase extends Application {

	protected final String TAG = getClass().getSimpleName();

	/**
	 * Null until onCreate runs; getInstance and getContext return this same reference.
	 */
	protected static MelonAppBase sInst;

	// 실제 사용시는 noti bitmap image로 코드 수정
	public static int PLAYINDICATOR_THUMBNAIL = R.drawable.img_thumb_noti;

	public static MelonAppBase getInstance() {
		return sInst;
	}

	public static Context getContext() {
		return sInst;
	}
	
	private ImageLoader mImageLoader;

	@Override
	public void onCreate() {
		// Assigned before anything else so that the static getters already return this instance
		// for every step that follows in onCreate.
		sInst = this;
		LogU.init();
		DCFLogU.init();
		super.onCreate();
		initEnvironment();
		checkOldCacheDeleted();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	protected void initEnvironment() {
		
	    // getBitmapFromCache depends on this field, so bitmaps can only be fetched after
	    // initEnvironment has run.
	    mImageLoader = ImageLoader.getInstance();
	    
		// load preferences
		MelonSettingInfo.loadSettings(this);
		
		AppUtils.setPhoneType(AppUtils.checkPhoneType(this));

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display dis = wm.getDefaultDisplay();
		// Raw pixel size of the default display; density is the scale factor from DisplayMetrics
		// (for example 1.5 on a 240 dpi screen), and all three are stored together in AppUtils.
		int deviceWidth = dis.getWidth();
		int deviceHeight = dis.getHeight();
		final DisplayMetrics metric = getResources().getDisplayMetrics();
		float density = metric.density;
		AppUtils.setDeviceInfo(deviceWidth, deviceHeight, density);
	}
	
    private Bitmap getBitmapFromCache(int resId) {
        final Bitmap bitmap = mImageLoader.getResourceBitmap(resId);
        
        return bitmap;
    }
    
    public static Bitmap getBitmap(int resId) {
        if (sInst == null) {
            throw new IllegalStateException("Application instance is null yet!");
        }
        return sInst.getBitmapFromCache(resId);
    }
    
    public static BitmapDrawable getBitmapDrawable(int resId) {
        if (sInst == null) {
            throw new IllegalStateException("Application instance is null yet!");
        }
        // Built with the application's Resources so the drawable scales for the device density.
        return new BitmapDrawable(sInst.getResources(), getBitmap(resId));
    }
    
	/**
	 * Deletes the files of the old cache directory in the background, if it exists
	 */
	private void checkOldCacheDeleted() {
		// Only the files inside the old cache directory are deleted; nothing happens when it does
		// not exist, and the deletion runs on a new thread so onCreate does not wait for file I/O.
		File cachePath = new File(Constants.DATA_DIR_CACHE_PATH);
		if (cachePath.exists()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					FileUtils.deleteSubFiles(Constants.DATA_DIR_CACHE_PATH);
				}
			}).start();
		}
	}

	/**
	 * Returns 0 if the package lookup throws NameNotFoundException.
	 */
	public static int getVersionCode() {
		int versionCode = 0;
		Context context = getContext();
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Returns null if the package lookup throws NameNotFoundException.
	 */
	public static String getVersionName() {
		String versionName = null;
		Context context = getContext();
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
