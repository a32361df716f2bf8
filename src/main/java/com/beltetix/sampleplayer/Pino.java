/*
 * Holds one Pino instance that configures a native library and turns it into a local HTTP URL.
 * Init sets httpd, cache, debug-log and delivery-rate keys through static native calls, then
 * starts the native side. The setters write non-null values into one lazily created shared Path.
 * getPath joins the loopback host, HTTPD_PORT and that Path's path string. Exit clears the native
 * side.
 */
package com.beltetix.sampleplayer;

import android.os.RemoteException;

import com.brametro.melon.constants.Constants;

public class Pino{

    /**
     * Singleton instance; GetInstance creates it on first use.
     */
    private static Pino m_pino = null;
    /**
     * Shared Path used by every setter and by getPath; getPathInstance creates it.
     */
    private static Path sPath = null;
	/**
	 * This port is both written into the native httpd.port key and used in the URL from getPath,
	 * so the two stay in step.
	 */
	private static int HTTPD_PORT = 6767;
	
    static{
        // The native methods of this class only work once the pino library is loaded, which
        // happens when the class loads.
        System.loadLibrary("pino");
    }
    
    public static final Pino GetInstance()
    {
        if(m_pino == null)
            m_pino = new Pino();
        
        return m_pino;
    }
    
    /**
     * A null channel is skipped, so the stored value stays as it was; the same holds for every
     * setter below.
     */
    public void setChannel(String channel) throws RemoteException
    {
    	if(channel != null)
    	{
    		getPathInstance().setValue("channel", channel);
    	}
    }
    
    public void setUserID(String id) throws RemoteException
    {
    	if(id != null)
    	{
    		getPathInstance().setValue("uid", id);
    	}
    }
    
    public void setUserLevel(String level) throws RemoteException
    {
    	if(level != null)
    	{
    		getPathInstance().setValue("delivery.rate", level);
    	}
    }
    
    public void setServer(String server) throws RemoteException 
    {
    	if(server != null)
    	{
    		getPathInstance().setValue("as", server);
    	}
    }
    
    public void setURL(String URL) throws RemoteException
    {
    	if(URL != null)
    	{
    		getPathInstance().setValue("murl", URL);
    	}
    }
    
    public String getPath(String URL) throws RemoteException
    {
    	return "http://127.0.0.1:"+ HTTPD_PORT +"/pino/"+ getPathInstance().getPath();
    }
    
    
    /**
     * Any exception from the native calls is printed and swallowed, so callers cannot tell whether
     * startup worked.
     */
    public void Init()
    {
    	try
    	{
    		// All keys are set before nativeInit, so the native side starts with this
    		// configuration.
    		nativeSetValue("httpd.enable", "true");
    		nativeSetValue("httpd.host", "127.0.0.1");
    		nativeSetValue("httpd.port", String.valueOf(HTTPD_PORT));
    		
    		nativeSetValue("cache.enable", "true");
    		nativeSetValue("cache.path", Constants.PINO_CACHE_DIR_PATH);
    		nativeSetValue("cache.maxSize", Constants.PINO_CACHE_SIZE);

    		nativeSetValue("debuglog.enable", "false");
    		nativeSetValue("debuglog.path", Constants.PINO_DIR_PATH);
    		
    		nativeSetValue("delivery.rate", "4");
    		
    		nativeInit();
    	}
    	catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void Exit()
    {
    	try
        {
    		nativeClear();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Lazily builds the Path on first call, and its constructor runs native initialization.
     */
    private static Path getPathInstance() 
    {
		if (sPath == null)
			sPath = new Path();
		
		return sPath;
	}

    private static native void nativeClear() throws Exception;
    private static native void nativeInit() throws Exception;
    private static native void nativeSetValue(String key, String value);
}
