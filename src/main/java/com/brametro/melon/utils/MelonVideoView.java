package com.brametro.melon.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The VideoView of the music video player. While the user drags the seek bar the player posts
 * one seek message; the seek-message flag tells it one is already under way, and later positions
 * of the same drag go straight to seek().
 */
public class MelonVideoView extends VideoView {

	private boolean mSeekMsg = false;

	public MelonVideoView(Context context) {
		super(context);
	}

	public MelonVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MelonVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSeekMsg(boolean seekMsg) {
		mSeekMsg = seekMsg;
	}

	public boolean isSeekMsg() {
		return mSeekMsg;
	}

	/** Seeks within the loaded video, kept inside 0..duration. */
	public void seek(int msec) {
		int duration = getDuration();
		if (duration > 0 && msec > duration) {
			msec = duration;
		}
		seekTo(Math.max(msec, 0));
	}
}
