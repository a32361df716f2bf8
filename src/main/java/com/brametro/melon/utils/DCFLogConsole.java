/*
 * Sends each DCF log call straight to Android's Logcat at the matching level (verbose, debug,
 * info, warn, error), with no file output; init and destroy only defer to the base class.
 */
package com.brametro.melon.utils;

public class DCFLogConsole extends DCFLogInterface
{
    protected void logv(String tag, String msg)
    {
        // Each method prefixes the tag with "DCF : " before passing it to the matching
        // android.util.Log call.
        android.util.Log.v("DCF : "+tag, msg);
    }

    protected void logd(String tag, String msg)
    {
        android.util.Log.d("DCF : "+tag, msg);
    }

    protected void logi(String tag, String msg)
    {
        android.util.Log.i("DCF : "+tag,msg);
    }
    
    protected void logw(String tag, String msg)
    {
        android.util.Log.w("DCF : "+tag, msg);
    }
    
    protected void loge(String tag, String msg)
    {
        android.util.Log.e("DCF : "+tag, msg);
    }

    protected void loge(String tag, String msg, Throwable tr)
    {
        android.util.Log.e("DCF : "+tag, msg, tr);
    }

    protected void init()
    {
        super.init();
    }

    public void destroy()
    {
        super.destroy();
    }
}
