/*
 * Base for per-service share controls. Subclasses supply the posting text, the share action and a
 * mode value. Callers fill mContentId and mSNSMode, then call perform(), which checks the activity
 * and runs share() on an AsyncTask worker thread. gotoEditScreen() instead hands this control to
 * the registered listener. sendOutPosting() and both showToast() overloads use the application
 * context and do nothing when it is null.
 */
package com.brametro.melon.sns;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.brametro.melon.MelonAppBase;
import com.brametro.melon.constants.Constants;
import com.brametro.melon.utils.HerbToastManager;
import com.brametro.melon.utils.LogU;

/**
 * SNS별로 사용할 클래스가 상속받는 클래스
 */
//SNS 설정을 하는 SNS Control 화면 class가 상속받을 Parent Class
public abstract class SNSControl {
	// Shared할 Id.
	public String mContentId;
	public int mSNSMode;
	public String mUserMessage;
	
	private SNSControlListener mListener;

	public void setOnSNSControlListener(SNSControlListener listener) {
		mListener = listener;
	}

	/**
	 * SNS post된 내용을 전달할 method
	 */
	public abstract String getSNSOutPosting();

	/**
	 * SNS별 공유를 수행하는 method (background에서 호출됨)
	 */
	public abstract void share(Activity activity);
	
	/**
	 * SNS별 mode 값을 구하는 method
	 */
	public abstract int getSNSMode();
	
	/**
	 * Returns false for a null or finishing activity and logs the subclass name, so perform()
	 * never starts the task for it.
	 */
	public boolean isAvailableActivity(Activity activity) {
		boolean isAvailableActivity = true;
		if (activity == null) {
			isAvailableActivity = false;
		} else if(activity.isFinishing()) {
			isAvailableActivity = false;
		}
	
		if (!isAvailableActivity) {
			LogU.e("ShareSNSBase", getClass().getSimpleName()
					+ "::isAvailAbleActivity : false");
		}
		return isAvailableActivity;
	}

	public void gotoEditScreen() {
		if(mListener != null) {
			// Without a registered listener this does nothing. The listener gets getSNSMode(), not
			// the mSNSMode field.
			mListener.show(getSNSMode(), this);
		}
	}
	
	private class SendAsyncTask extends AsyncTask<Activity, Void, Void> {
		@Override
		protected Void doInBackground(Activity... params) {
			// doInBackground runs off the UI thread, so share() receives the activity there and
			// must not update views directly.
			share(params[0]);
			return null;
		}
	}
	
	public void perform(Activity activity) {
		if (isAvailableActivity(activity)) {
			new SendAsyncTask().execute(activity);
		}
	}
	
	protected void sendOutPosting() {
		Context context = MelonAppBase.getContext();
		if (context != null) {
			// The posting is reported with the public mSNSMode and mContentId fields, so those
			// must be set before this is called.
			SNSSharedHelper.snsOutPosting(context, getSNSOutPosting(), mSNSMode, mContentId, Constants.MELON_CPID);
		}
	}
	////////////////////////////////////////////////////////////////////
	protected void showToast(String data) {
		Context context = MelonAppBase.getContext();
		if (context != null) {
			HerbToastManager.getInstance(context).Show(data, 1);
		}
	}
	
	protected void showToast(int resId) {
		Context context = MelonAppBase.getContext();
		if (context != null) {
			HerbToastManager.getInstance(context).Show(resId, 1);
		}
	}
	
	////////////////////////////////////////////////////////////////////
	
	public interface SNSControlListener {
		public void show(int snsMode, SNSControl control);
	}
}
