/*
 * Base log backend whose level methods, both loge forms and the init and destroy hooks all have
 * empty bodies, so a plain instance discards everything and subclasses override what they need.
 */
package com.brametro.melon.utils;

public class LogInterface
{
    protected void logv(String tag, String msg)
    {
    }
    
    protected void logd(String tag, String msg)
    {
    }
    
    protected void logi(String tag, String msg)
    {       
    }
    
    protected void logw(String tag, String msg)
    {       
    }
    
    protected void loge(String tag, String msg)
    {       
    }

    protected void loge(String tag, String msg, Throwable tr)
    {       
    }

    protected void init()
    {
    }
    
    protected void destroy()
    {        
    }
}
