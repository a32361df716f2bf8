/*
 * Base logger with empty methods: subclasses override the levels and the init/destroy hooks they
 * use, and any level left alone does nothing.
 */
package com.brametro.melon.utils;

public class DCFLogInterface
{
    protected void logv(String tag, String msg){};
    protected void logd(String tag, String msg){};
    protected void logi(String tag, String msg){};
    protected void logw(String tag, String msg){};
    protected void loge(String tag, String msg){};
    protected void loge(String tag, String msg, Throwable tr){};
    protected void init(){};
    protected void destroy(){};
}
