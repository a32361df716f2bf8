/*
 * Log backend that overrides the LogInterface hooks so every level from v to e goes to one static
 * writer. The three-argument loge is not overridden and keeps the base class's empty body. init
 * creates the data and log directories and opens melonlog.txt for appending. destroy flushes,
 * closes and clears the stream. The stream is static, so every instance shares it.
 */
package com.brametro.melon.utils;

import android.util.Log;

import com.brametro.melon.constants.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogFile extends LogInterface
{
    private static FileOutputStream mLogFile = null;
    
    protected void logv(String tag, String msg)
    {
        Log_file(tag, msg);
    }
    
    protected void logd(String tag, String msg)
    {
        Log_file(tag, msg);       
    }
    protected void logi(String tag, String msg)
    {
        Log_file(tag, msg);        
    }
    protected void logw(String tag, String msg)
    {
        Log_file(tag, msg);        
    }
    protected void loge(String tag, String msg)
    {
        Log_file(tag, msg);        
    }
            
    protected void init()
    {
        super.init();
        
        File f;
        
        try
        {
            f = new File(Constants.DATA_DIR_PATH);
            if(f.exists()== false)
            {
                f.mkdirs();
                f.mkdir();
            }
            
            f = new File(Constants.DATA_DIR_PATH + "log/");
            if(f.exists() == false)
            {
                f.mkdirs();
                f.mkdir();
            }
            
            
            // A repeated init keeps the stream that is already open instead of opening a second
            // one.
            if(mLogFile == null)
            {
            	f = new File(Constants.DATA_DIR_PATH + "log/melonlog.txt");
            	boolean append = true;
                mLogFile = new FileOutputStream(f, append);
            }
        }
        catch(Exception e)
        {
            LogU.e("t", "log file create error" + e.toString());
        }
    }   
    
    protected void destroy()
    {
        super.destroy();
        
        if(mLogFile != null)
        {
            try
            {
                mLogFile.flush();
                mLogFile.close();
            }
            catch(Exception e)
            {
                
            }
            finally
            {
                // Cleared even when close throws, so a later init can open a fresh stream.
                mLogFile = null;
            }
        }
    }
    
    private static void  Log_file(String tag, String msg)
    {
        try
        {
            // Tag "r", or a stream that is not open, sends the message to Android's error log
            // instead of the file.
            if(!tag.equals("r") && mLogFile != null)
            {
                String dateFormat = "yyyy-MM-dd HH:mm:ss";
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                // The pattern has 19 characters, the length its formatted output normally has, so
                // the substring keeps the full timestamp.
                String sDate = sdf.format(new Date()).substring(0, dateFormat.length());
                
                msg += "\n";            
                // Left-aligns the tag in a 30-character column; a longer tag is kept whole, not
                // cut.
                String sTag = String.format("%-30s", tag);
                String sMsg = sDate + " " + sTag + " " + msg;
                
                byte[] sByteStr = sMsg.getBytes("euc-kr");
                
                mLogFile.write(sByteStr);
                mLogFile.flush();
            }
            else
            {
                Log.e(tag, msg);
            }
        }
        catch(Exception e)
        {
            Log.e(tag, "exception : " + e.toString());
        }
    }
}
