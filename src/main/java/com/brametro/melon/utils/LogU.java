/*
 * Static logging facade built like DCFLogU: a null message returns early, and everything else goes
 * to the shared field li. As initialised, li is a plain LogInterface whose methods are all empty,
 * so logging calls, init and destroy have no visible effect. The field is non-final and
 * package-private, so a subclass instance can be assigned to it.
 */
package com.brametro.melon.utils;

public class LogU
{
    static LogInterface li = new LogInterface();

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
