/*
 * Wraps a native key/value store: the constructor runs native initialization, setValue and
 * getValue pass keys and values through to native code, getPath asks native code for a path
 * string, and finalize releases native state before normal finalization.
 */
package com.beltetix.sampleplayer;

public class Path{
	private long nativeContext;
	
	public Path()
	{
		nativeInit();
	}
	
    /**
     * nativeClear runs before super.finalize so the native side is cleared while this object still
     * exists.
     */
    protected void finalize() throws Throwable {
    	nativeClear();
    	super.finalize();
    }

    public void setValue(String key, String value)
    {
    	nativeSetValue(key, value);
    }
    
    public String getValue(String key)
    {
    	return nativeGetValue(key);
    }
    
    public String getPath()
    {
		return nativeGetPath();
    }
    
    /**
     * Runs native initialization again, even though the constructor already ran it once.
     */
    public void Init()
    {
    	nativeInit();
    }
    
	private native void nativeClear();
	private native String nativeGetPath();
	private native String nativeGetValue(String key);
	private native void nativeInit();
	private native void nativeSetValue(String key, String value);
}
