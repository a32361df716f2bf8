/*
 * Writes DCF log lines to a dated text file under the app data directory instead of Logcat,
 * keeping only a few recent files. All level methods funnel into one static writer that shares a
 * single static output stream. On first use the writer runs init, which creates the directory,
 * opens today's file for appending and prunes old files. destroy closes the stream and clears it,
 * so the next log call opens a file again. If no file can be opened, lines fall back to Logcat
 * error output.
 */
package com.brametro.melon.utils;

import android.util.Log;

import com.brametro.melon.constants.Constants;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class DCFLogFile extends DCFLogInterface
{
    /**
     * Created eagerly; Log_file runs init on this shared instance whenever no stream is open.
     */
    private static DCFLogFile _instance = new DCFLogFile();
    /**
     * Static and shared by every instance; null means no file is open, which makes the next log
     * call run init.
     */
    private static FileOutputStream mLogFile = null;

    private static final String MELON_DCF_LOG_DIR = "dcf_log/";
    /**
     * Upper bound on the number of log files left after pruning in deleteOldFile.
     */
    private final int MAX_LOG_FILE_COUNT = 5;

    public static DCFLogFile getInstance()
    {
        return _instance;
    }

    /**
     * The level is not recorded: every level method writes the same line format to the file.
     */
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

    /**
     * Creates the data directory and its log subdirectory when missing; returns false only if an
     * exception is thrown.
     */
    protected boolean makeDIR()
    {
        boolean result = true;
        try{

            File dir = new File(Constants.DATA_DIR_PATH);
            if(!dir.exists())
            {
                dir.mkdirs();
                dir.mkdir();
            }
            File dir_log = new File(Constants.DATA_DIR_PATH+MELON_DCF_LOG_DIR);
            if(!dir_log.exists())
            {
                dir_log.mkdirs();
                dir_log.mkdir();
            }
        }catch(Exception e)
        {  
            LogU.e("t","dcf log folder create error"+e.toString());
            result = false;
        }
        return result;     
    }

    /**
     * Opens a stream only when none is open, in append mode, so a restart on the same day
     * continues that day's file. The name uses the date passed in, so a stream opened before
     * midnight keeps receiving later lines until destroy. On error it logs and leaves the stream
     * null.
     */
    protected void createLogFile(Date date)
    {
        try{
            if ( null == mLogFile)
            {
                String dateFormat = "yyyy-MM-dd" ;
                SimpleDateFormat sdf = new SimpleDateFormat( dateFormat );
                String time = sdf.format( date );
                
                File fd = new File(Constants.DATA_DIR_PATH+MELON_DCF_LOG_DIR+"melondcflog_"+time+".txt");
                mLogFile = new  FileOutputStream (fd, true);
                
            }
        }catch(Exception e)
        {
            LogU.e("t","log file create error : "+e.toString());
        }
    }

    /**
     * Returns entries whose name contains melondcflog_ anywhere. listFiles returns null when the
     * directory cannot be read; deleteOldFile then throws, and init catches the exception.
     */
    private File[] getLogFiles()
    {

        File dir = new File(Constants.DATA_DIR_PATH+MELON_DCF_LOG_DIR);
        FileFilter filter = new FileFilter() {
            public boolean accept(File pathname) {
                return (pathname.getName().contains("melondcflog_"));
            }
        };
        return dir.listFiles(filter);
    }

    /**
     * Deletes empty log files other than today's. Then, if more than MAX_LOG_FILE_COUNT remain, it
     * deletes the oldest by modification time. For example, with 8 files left, the first 3 after
     * sorting are removed and 5 are kept.
     */
    protected void deleteOldFile(Date date)
    {
        File files[] = getLogFiles();
        
        int i, j;
        String dateFormat = "yyyy-MM-dd" ;
        SimpleDateFormat sdf = new SimpleDateFormat( dateFormat );
        String time = sdf.format( date );
        
        String name = "melondcflog_"+time;
        
        for(i=0;i<files.length;i++)
        {
            if (files[i].getName().contains(name))
            {
                LogU.d("t",files[i].getName());
            }
            else
            {
                LogU.d("t","files[i].getName() - files[i].length() : "+files[i].getName()+" - "+files[i].length());
                
                if (0 == files[i].length())
                {
                    files[i].delete();
                }
            }
            
        }

        // Listed again so the count leaves out the empty files just deleted.
        files = getLogFiles();
        
        if (files.length>MAX_LOG_FILE_COUNT)
        {
            // oldest first, so the leading entries are the ones to delete
            Arrays.sort(files, new Comparator()
            {
                public int compare(Object o1, Object o2) {

                    File file1 = (File) o1;
                    File file2 = (File) o2;
                    
                    long date1 = Long.valueOf(file1.lastModified());
                    long date2 = Long.valueOf(file2.lastModified());

                    return Long.compare(date1, date2);
                }   
            });
            
            
            for(j=0;j<files.length;j++)
            {
            }
    
            for(j=0;j<files.length-MAX_LOG_FILE_COUNT;j++)
            {
                LogU.i("t","sort1 "+files[j].getName());
                files[j].delete();
            }
        }
    }

    /**
     * The order matters: the directory must exist before the file is opened. Pruning runs after
     * opening, so today's file already exists and is kept by its name match.
     */
    protected void init()
    {
        try {
            makeDIR();
            final Date date = new Date();
            createLogFile(date);
            deleteOldFile(date);
        } catch (Exception e) {
            LogU.e("t",e.toString());
        }

        super.init();
    }

    protected void destroy()
    {   
        super.destroy();

        if(null != mLogFile)
        {
            try{
                if(null != mLogFile)
                {
                    mLogFile.flush();
                    mLogFile.close();
                }
            } catch(Exception e) {
                
            } finally {
                // Cleared even if flush or close fails, so the next log call opens a fresh stream.
                mLogFile = null;
            }
        }
    }

    /**
     * Writes one line: the time as yyyy-MM-dd HH:mm:ss, then the tag left-aligned and padded to 30
     * characters, then the message and a newline. The line is encoded as EUC-KR and flushed at
     * once. For example, tag "Net" with msg "ok" gives the time, a space, "Net" followed by 27
     * spaces, a space and "ok".
     */
    private static void Log_file(String tag, String msg)
    {
        try{
            if ( null == mLogFile)
            {
                DCFLogFile dcfLogFile = DCFLogFile.getInstance();
                dcfLogFile.init();
            }
            
            // Tag "r" always goes to Logcat error output instead of the file. So does any line
            // logged while no stream could be opened.
            if(tag.equals("r") || null == mLogFile)
            {
                Log.e(tag, msg);
            }
            else
            {
                String dateFormat = "yyyy-MM-dd HH:mm:ss" ;
                SimpleDateFormat sdf = new SimpleDateFormat( dateFormat );
                String time = sdf.format( new Date() ).substring( 0, dateFormat.length() );
                String s = msg + "\n"; 
                String sTag = String.format("%-30s",tag);
                String logmsg = time + " " + sTag + " " + s;
                mLogFile.write(logmsg.getBytes("euc-kr"));
                mLogFile.flush();
            }
        }catch(Exception e)
        {
            // Init or write errors are reported to Logcat under the caller's tag, and that line is
            // not written to the file.
            android.util.Log.e(tag, "exception : "+e.toString());
        }
    }

}
