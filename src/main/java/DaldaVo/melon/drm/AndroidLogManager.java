/*
 * Mirrors each log line to Logcat and appends it to a text file in the DRMLogs folder on external
 * storage. The writer is a static field shared by all instances, so a new instance closes the
 * previous writer and every instance writes to the newest file. After release closes the writer,
 * the field stays set, so later displayLog calls reach the IOException path.
 */
package DaldaVo.melon.drm;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

public class AndroidLogManager {
    private String logDirectoryPath = null;
    private String logFileName = null;
    private File fileHandle = null;
    private static BufferedWriter LogBufferedWriter = null;

    public AndroidLogManager() {

        logDirectoryPath = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append("/DRMLogs/").toString();
        fileHandle = new File(logDirectoryPath);
        if ( !fileHandle.isDirectory() ) {
            fileHandle.mkdirs();
        }
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to get January as 1.
        int mMonth = c.get(Calendar.MONTH)+1;
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mHour = c.get(Calendar.HOUR_OF_DAY);

        // The fields are appended unpadded, so month 1, day 12, hour 3 gives the same digits as
        // month 11, day 2, hour 3.
        logFileName = new StringBuilder("MelOnDRMLocalServerLog_[").append(mYear).append(mMonth).append(mDay).append(mHour).append("].txt").toString();

        try
        {
            if (LogBufferedWriter != null) {
                try {
                    LogBufferedWriter.close();
                } catch (IOException e) {
                    Log.e("DRM", "IOException AndroidLogManager::AndroidLogManager() : " + e.toString());
                }
            }
            // The true flag opens the file in append mode, so a file for the same hour keeps its
            // earlier lines.
            LogBufferedWriter = new BufferedWriter(new FileWriter(new StringBuilder(String.valueOf(logDirectoryPath)).append(logFileName).toString(), true));

        }
        catch (IOException e)
        {
            // do nothing
        }
    }

    @Override
    protected void finalize() throws Throwable {
    }

    public void release() {
        if(LogBufferedWriter != null)
        {
            try {
                LogBufferedWriter.close();
            } catch (IOException e) {
                Log.e("DRM", "IOException AndroidLogManager::release() : " + e.toString());
            }
        }
    }

    public void displayLog(String tag, String log) {
        if((tag == null) || (log == null)) {
            return;
        }
        // displayLog call can be ignored as Log output writing into a file is failed
        else if(LogBufferedWriter == null) {
            return;
        }
        try
        {
            Log.i("DRM", "AndroidLogManager::displayLog() : " + log);
            // Flushing after every line keeps the file complete even if release is never called.
            LogBufferedWriter.write(log, 0, log.length());
            LogBufferedWriter.newLine();
            LogBufferedWriter.flush();
        }
        catch (IOException e)
        {
            Log.e("DRM", "IOException AndroidLogManager::displayLog() : " + e.toString());
        }
    }
}
