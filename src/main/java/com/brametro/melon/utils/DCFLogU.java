/*
 * Static logging facade: a call whose message is null returns at once, and any other call passes
 * its tag and message to one shared DCFLogInterface instance, created as a DCFLogFile when the
 * class loads. init and destroy go straight to that same instance, so its lifecycle is driven only
 * through these two calls.
 */
package com.brametro.melon.utils;

public class DCFLogU
{
    static DCFLogInterface li = new DCFLogFile();

    public static void v(String tag, String msg)
    {
        if (msg == null)
        {
            return;
        }

        li.logv(tag, msg);
    }

    public static void i(String tag, String msg)
    {
        if (msg == null)
        {
            return;
        }
        
        li.logi(tag, msg);
    }

    public static void w(String tag, String msg)
    {
        if (msg == null)
        {
            return;
        }
        
        li.logw(tag, msg);
    }

    public static void e(String tag, String msg)
    {
        if (msg == null)
        {
            return;
        }
        
            
            li.loge(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr)
    {
        if (msg == null)
        {
            return;
        }
        
        li.loge(tag, msg, tr);
    }

    public static void d(String tag, String msg)
    {
        if (msg == null)
        {
            return;
        }
        
        
        li.logd(tag, msg);
    }
    
    public static void init()
    {
        li.init();
    }
    
    public static void destroy()
    {
        li.destroy();
    }
}
