package com.brametro.melon.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Process-wide toast helper that reuses one Toast object for every message.
 */
public class HerbToastManager {
	
	private static final String TAG = HerbToastManager.class.getSimpleName();
	private static final long MIN_TOAST_INTERVAL_MILLIS = 300;
	
	private Toast mToast = null;
	private long mLastToastFiredTime;
	private static HerbToastManager mInstance = null;
	private static Context mContext = null;
	private Handler mHandler;
	
	private HerbToastManager(Context context) {
		mContext = context;
	}
	
	/**
	 * The first call fixes the application context for the process, and later calls ignore their
	 * context argument. Keeping the application context means no Activity is held.
	 */
	public static HerbToastManager getInstance(Context context) {
		
		if (mInstance == null) {
			mContext = context.getApplicationContext();
			mInstance = new HerbToastManager(context.getApplicationContext());
		}
		
		return mInstance;
	}
	
	public void Show(int resId, int duration) {
		Show(mContext.getText(resId), duration);
	}

	public synchronized void Show(final CharSequence text, final int duration) {
		
		// The delay is 300 ms minus the time since the last shown or scheduled toast, floored at 0.
		// For example, a toast shown 120 ms ago gives a 180 ms delay.
		long now = System.currentTimeMillis();
		long timeGap = now - mLastToastFiredTime;
		long delay = Math.max(0, MIN_TOAST_INTERVAL_MILLIS - timeGap);
		
		if(mHandler == null)
		{
			try{
				// Posting to the main looper makes showToastReal run on the UI thread, whatever
				// thread called Show.
				mHandler  = new Handler(Looper.getMainLooper());
			}catch(Exception e){
				LogU.e(TAG, e.toString());
			}
		}
		
		if(mHandler != null)
		{
			// keep at least MIN_TOAST_INTERVAL_MILLIS between two toasts
			mLastToastFiredTime = now + delay;
			mHandler.postDelayed( new Runnable( ) {
				@Override
				public void run() {
					showToastReal(text, duration);
				}
			}, delay );
		}
	}
	
	private synchronized void showToastReal(CharSequence text, int duration)
	{
		if (mToast == null) {
			mToast = Toast.makeText(mContext, text, duration);
		} 
		else {	
	         mToast.setText(text);
	         mToast.setDuration(duration);
		}

		// The timestamp moves to the actual show time when that is later than any scheduled toast.
		mLastToastFiredTime = Math.max(mLastToastFiredTime, System.currentTimeMillis());
		
        mToast.show();
	}
}
