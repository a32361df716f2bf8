package com.brametro.melon.utils;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

/**
 * An ImageButton that, once held (long press), calls its RepeatListener every interval ms until
 * it is let go; the last call passes repcnt -1. The listener returns false to end the repeats
 * early (for example when nothing can be sought). A plain tap still clicks.
 */
public class RepeatingImageButton extends ImageButton {

	public interface RepeatListener {
		/**
		 * @param v the button
		 * @param howlong ms since the hold began
		 * @param repcnt 0, 1, 2... while held, -1 on release
		 * @return true to keep repeating
		 */
		boolean onRepeat(View v, long howlong, int repcnt);
	}

	private long mStartTime;
	private int mRepeatCount;
	private RepeatListener mListener;
	private long mInterval = 500;

	public RepeatingImageButton(Context context) {
		this(context, null);
	}

	public RepeatingImageButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.imageButtonStyle);
	}

	public RepeatingImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(true);
		setLongClickable(true);
	}

	public void setRepeatListener(RepeatListener l, long interval) {
		mListener = l;
		mInterval = interval;
	}

	@Override
	public boolean performLongClick() {
		mStartTime = SystemClock.elapsedRealtime();
		mRepeatCount = 0;
		post(mRepeater);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			removeCallbacks(mRepeater);
			if (mStartTime != 0) {
				doRepeat(true);
				mStartTime = 0;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			removeCallbacks(mRepeater);
			if (mStartTime != 0) {
				doRepeat(true);
				mStartTime = 0;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	private final Runnable mRepeater = new Runnable() {
		public void run() {
			if (doRepeat(false) && isPressed()) {
				postDelayed(this, mInterval);
			}
		}
	};

	private boolean doRepeat(boolean last) {
		long now = SystemClock.elapsedRealtime();
		if (mListener != null) {
			return mListener.onRepeat(this, now - mStartTime, last ? -1 : mRepeatCount++);
		}
		return false;
	}
}
