package com.brametro.melon.utils;

/**
 * One line of synced lyrics: the time it starts (ms) and its text.
 */
public class LyricsInfo {

	private final long mTime;
	private final String mText;

	public LyricsInfo(long time, String text) {
		mTime = time;
		mText = text;
	}

	public long getTime() {
		return mTime;
	}

	public String getText() {
		return mText;
	}
}
