/*
 * Wraps android.media.audiofx.Equalizer entirely through reflection; when the class is missing,
 * bHasEqualizer stays false and most methods return early with 0, null, an empty string or
 * nothing. getInstance hands out one shared wrapper and builds a new equalizer whenever the
 * player's audio session differs from the stored one. Every reflective call on the underlying
 * object runs inside mLock. Index 0 means off: makePresetList fills that slot first, and usePreset
 * maps index n to equalizer preset n-1.
 */
package com.brametro.melon.utils;

import android.media.MediaPlayer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class MelonEqualizer {
	private static String TAG = MelonEqualizer.class.getSimpleName();
	
	/**
	 * Mirrors the last enable state applied; release and usePreset(0) clear it.
	 */
	private boolean bEnable = false;
	/**
	 * Set once the reflective constructor succeeds and cleared by release; until then usePreset
	 * only records the preset.
	 */
	private boolean bCreated = false;
	private short mCurrentPreset = -1;
	public interface MelonOnParameterChangeListener {
		public void onParameterChange(MelonEqualizer effect, int status, int param1, int param2, int value);
	}
	
	Object mLock = new Object();
	Object m_Equalizer = null;
	static MelonEqualizer mMelonEqualizer = null;
	private String[] mPresetList = null;
	/**
	 * Static id of the session the current equalizer belongs to; getInstance compares against it
	 * to decide on a rebuild, and release resets it to -1.
	 */
	static int m_AudioSessionid = -1;

	public boolean hasEQ() {
		return bHasEqualizer;
	}

	/**
	 * Stores the session first, even when no Equalizer class exists, then releases any previous
	 * object and constructs a new one with priority 0 on that session.
	 */
	private void CreateEqualizer(MediaPlayer player, int audioSession) {
		m_AudioSessionid = audioSession;
		if (!bHasEqualizer)
			return;
		final int priority = 0;

		LogU.d(TAG, "CreateEqualizer sessionid = " + audioSession);

		try {
			if (m_Equalizer != null) {
				release();
				bCreated = false;
				// release set the stored session back to -1, so it is restored here; otherwise the
				// next getInstance on the same session would rebuild again.
				m_AudioSessionid = audioSession;
			}
		} catch (Exception e) {
			LogU.d(TAG, e.toString());
		}
		try {
			Constructor constructor = mEqClass.getConstructor(new Class[] { int.class, int.class });
			synchronized (mLock) {
				m_Equalizer = constructor.newInstance(priority, audioSession);
			}
			bCreated = true;
			LogU.d(TAG, "Create OK");
		} catch (Exception e) {
			LogU.d(TAG, e.toString());
		}
	}

	public void release() {
		if (!bHasEqualizer || bCreated == false)
			return;
		LogU.d(TAG, "release");
		try {
			if (m_Equalizer != null) {
				Method m = mEqClass.getMethod("release", (Class[]) null);
				synchronized (mLock) {
					m.invoke(m_Equalizer, (Object[]) null);
				}
				m_AudioSessionid = -1;
				bCreated = false;
				bEnable = false;
			}
		} catch (Exception e) {
			LogU.d(TAG, e.toString());
		}
	}

	public void setEnabled(boolean enable) {
		// Makes no call when the requested state already matches bEnable; a failed invoke is
		// logged and leaves bEnable as it was.
		if (!bHasEqualizer || bEnable == enable)
			return;
		try {
			LogU.d(TAG, "setEnabled = " + enable);
			Method m = mEqClass.getMethod("setEnabled", new Class[] { boolean.class });
			synchronized (mLock) {
				m.invoke(m_Equalizer, new Object[]{enable});
			}
			bEnable = enable;
		} catch (Exception e) {
			LogU.d(TAG, e.toString());
		}
	}

	/**
	 * Lazily creates the single wrapper, then reads the player's session id. With a null player or
	 * any reflection failure, the catch sets the static bHasEqualizer to false, which disables the
	 * wrapper for the rest of the process.
	 */
	public static MelonEqualizer getInstance(MediaPlayer player) {

		if (mMelonEqualizer == null) {
			mMelonEqualizer = new MelonEqualizer();
		}

		if (!bHasEqualizer) {
			return mMelonEqualizer;
		}
		LogU.d(TAG, "getInstance");

		try {
			int audioSession = -1;
			Method m = android.media.MediaPlayer.class.getDeclaredMethod(
					"getAudioSessionId", (Class[]) null);
			Object retvalue = null;
			synchronized (mMelonEqualizer.mLock) {
				retvalue = m.invoke(player, (Object[]) null);
			}
			if (retvalue != null) {
				audioSession = (Integer) retvalue;
				// A rebuild happens only when the id changes; a stored 12 and a player session of
				// 12 reuse the existing equalizer.
				if (m_AudioSessionid != audioSession)
					mMelonEqualizer.CreateEqualizer(player, audioSession);
			}
		} catch (Exception e) {
			bHasEqualizer = false;
			LogU.d(TAG, e.toString());
		}
		return mMelonEqualizer;
	}

	/**
	 * Returns 0 when the equalizer is unavailable or the reflective call fails; failures are
	 * logged instead of thrown.
	 */
	public short getNumberOfBands() throws IllegalStateException,
			IllegalArgumentException, UnsupportedOperationException {
		Object retvalue = null;
		short ret = 0;
		if (!bHasEqualizer)
			return ret;
		LogU.d(TAG, "getNumberOfBands");
		try {
			Method m = mEqClass.getDeclaredMethod("getNumberOfBands",
					(Class[]) null);
			synchronized (mLock) {
				retvalue = m.invoke(m_Equalizer, (Object[]) null);
			}
			if (retvalue != null)
				return (Short) retvalue;
		} catch (Exception e) {
			LogU.d(TAG, e.toString());
		}
		return 0;
	}

	public short[] getBandLevelRange() throws IllegalStateException,
			IllegalArgumentException, UnsupportedOperationException {
		Object retvalue = null;

		if (!bHasEqualizer)
			return null;

		try {
			Method m = mEqClass.getDeclaredMethod("getBandLevelRange",
					(Class[]) null);
			synchronized (mLock) {
				retvalue = m.invoke(m_Equalizer, (Object[]) null);
			}
			if (retvalue != null)
				return (short[]) retvalue;
		} catch (Exception e) {
			LogU.d(TAG, e.toString());
		}
		return null;
	}

	/**
	 * Failures, such as a band out of range, are logged and swallowed rather than thrown.
	 */
	public void setBandLevel(short band, short level)
			throws IllegalStateException, IllegalArgumentException,
			UnsupportedOperationException {
		if (!bHasEqualizer)
			return;
		try {
			Method m = mEqClass.getDeclaredMethod(
					"setBandLevel", new Class[] { short.class, short.class });
			synchronized (mLock) {
				m.invoke(m_Equalizer, new Object[] { band, level });
			}
		} catch (Exception e) {
			LogU.d(TAG, e.toString());
		}
	}

	public short getBandLevel(short band) throws IllegalStateException,IllegalArgumentException, UnsupportedOperationException {
		Object retvalue = null;
		short ret = 0;
		if (!bHasEqualizer)
			return ret;
		try {
			Method m = mEqClass.getDeclaredMethod(
					"getBandLevel", new Class[] { short.class });
			synchronized (mLock) {
				retvalue = m.invoke(m_Equalizer, new Object[]{band});
			}
			if (retvalue != null)
				ret = (Short) retvalue;
		} catch (Exception e) {
			LogU.d(TAG, e.toString());
		}
		return ret;
	}

	public int getCenterFreq(short band) throws IllegalStateException,
			IllegalArgumentException, UnsupportedOperationException {
		Object retvalue = null;
		int ret = 0;
		if (!bHasEqualizer)
			return ret;
		try {
			Method m = mEqClass.getDeclaredMethod(
					"getCenterFreq", new Class[] { short.class });
			synchronized (mLock) {
				retvalue = m.invoke(m_Equalizer, new Object[]{band});
			}
			if (retvalue != null)
				ret = (Integer) retvalue;
		} catch (Exception e) {
			LogU.d(TAG, e.toString());
		}
		return ret;
	}

	public int[] getBandFreqRange(short band) throws IllegalStateException,
			IllegalArgumentException, UnsupportedOperationException {
		Object retvalue = null;

		if (!bHasEqualizer)
			return null;

		try {
			Method m = mEqClass.getDeclaredMethod(
					"getBandFreqRange", new Class[] { short.class });
			synchronized (mLock) {
				retvalue = m.invoke(m_Equalizer, new Object[]{band});
			}
			if (retvalue != null)
				return (int[]) retvalue;
		} catch (Exception e) {
			LogU.d(TAG, e.toString());
		}
		return null;
	}

	public short getBand(int frequency) throws IllegalStateException,
			IllegalArgumentException, UnsupportedOperationException {
		Object retvalue = null;
		short ret = 0;
		if (!bHasEqualizer)
			return ret;
		try {
			Method m = mEqClass.getDeclaredMethod("getBand",
					new Class[] { int.class });
			synchronized (mLock) {
				retvalue = m.invoke(m_Equalizer, new Object[]{frequency});
			}
			if (retvalue != null)
				ret = (Short) retvalue;
		} catch (Exception e) {
			LogU.d(TAG, e.toString());
		}
		return ret;
	}

	/**
	 * Returns the preset index cached by usePreset, not one read from the equalizer, so it is -1
	 * before any call.
	 */
	public short getCurrentPreset() throws IllegalStateException,
			IllegalArgumentException, UnsupportedOperationException {
		if (!bHasEqualizer)
			return 0;
		LogU.d(TAG, "getCurrentPreset = " + mCurrentPreset);
		return mCurrentPreset;
	}

	/**
	 * The argument is not used; any call disables the equalizer.
	 */
	public void playStart(boolean bStart) {
		setEnabled(false);
	}
	
	/**
	 * Before creation the preset is only recorded. Index 0 disables the equalizer; any other index
	 * enables it and applies equalizer preset index-1, so 3 applies preset 2.
	 */
	public void usePreset(short preset) throws IllegalStateException, IllegalArgumentException, UnsupportedOperationException, Exception{
		if (!bHasEqualizer)
			return;

		LogU.d(TAG, "usePreset preset = " + preset);

		if (!bCreated) {
			mCurrentPreset = preset;
			return;
		}
		
		if (preset == 0) 
		{
			try {
				if(bEnable)
					setEnabled(false);
				bEnable = false;
				mCurrentPreset = 0; 
			}catch (Exception e) {
				throw e;
			}
			return ;
		}
		
		if (!bEnable) 
		{
			try {
				setEnabled(true);
			}catch (Exception e) {
				throw e;
			}
		}		
		
		// preset 0 is "off", so the equalizer's own presets start at index 1
		try {
			Method m = mEqClass.getDeclaredMethod("usePreset",
					new Class[] { short.class });
			synchronized (mLock) {
				m.invoke(m_Equalizer, new Object[] { (short)(preset-1) });
			}
			mCurrentPreset = preset;
		} catch (Exception e) {
			// Recorded even on failure, and the exception is then rethrown to the caller.
			mCurrentPreset = preset;
			LogU.d(TAG, e.toString());
			throw e;
		}
		
	}

	/**
	 * Counts mPresetList, which includes the off slot, so the result is one more than the
	 * equalizer's own preset count, and 0 before makePresetList has filled the list.
	 */
	public short getNumberOfPresets() throws IllegalStateException, IllegalArgumentException, UnsupportedOperationException
	{
		int ret = 0;
		
		if (!bHasEqualizer)
			return 0;
		
		LogU.d(TAG, "getNumberOfPresets");
		
		if(mPresetList != null)
			ret = mPresetList.length;
			
		return (short)ret;
	}
	
	public String getPresetName(short preset) {
		
		String name = "";
		if (!bHasEqualizer)
			return name;
		// Index 0 yields the off label; an index at or past the list length, or no list yet,
		// yields an empty string.
		if(mPresetList != null && mPresetList.length > preset)
		{
			name = mPresetList[preset];
		}
		return name;
	}


	static boolean bHasEqualizer = false;
	static Class mEqClass = null;
	static Class mInterfaceClass = null;

	static {
		try {
			mEqClass = Class.forName("android.media.audiofx.Equalizer");
			bHasEqualizer = true;
		} catch (ClassNotFoundException e) {
			bHasEqualizer = false;
		}
	}

	/**
	 * 프리셋 목록을 만든다.
	 */
	public void makePresetList() 
	{
		// Needs a created equalizer: if the count call fails, numPresets stays 0 and the previous
		// list is kept.
		if (!bHasEqualizer)	return;
		short numPresets=0;
		try
		{
			Method m = mEqClass.getDeclaredMethod("getNumberOfPresets",(Class[]) null);
			Object retvalue = null;
			synchronized (mLock) {
				retvalue = m.invoke(m_Equalizer, (Object[]) null);
			}
			numPresets = (Short) retvalue;
		} catch (Exception e) {
			LogU.d(TAG, e.toString());
		}
		
		
		if (numPresets > 0) 
		{
			mPresetList = null;
			// One extra slot for off, so 5 equalizer presets give an array of 6 with names in
			// slots 1 through 5.
			mPresetList = new String[numPresets + 1];
		
			mPresetList[0] = "사용안함";
			try {
				Method m = mEqClass.getDeclaredMethod("getPresetName", new Class[]{short.class});
				Object presetName;
				for (short i = 0; i < numPresets; i++) {
					synchronized (mLock) {
						presetName = m.invoke(m_Equalizer, new Object[]{i});
					}
					// A null name, or a failure that ends the loop early, leaves the remaining
					// slots null.
					if (presetName != null) {
						mPresetList[i + 1] = (String) presetName;
					}
				}
				} catch (Exception e) {
					
				}
		}
	}
}
