/*
 * Builds and posts status-bar notifications for downloads. A single ongoing progress notification
 * lives under a fixed id and is replaced in place on each update. Each job's completion or failure
 * notice is posted under that job's own notification id. The progress view shows a percentage and
 * a size text that pairs the job's total size in MB with free space on external storage.
 * clearDownloadingNotification removes only the fixed-id progress notification, so finished-job
 * notices stay until tapped.
 */
package com.brametro.melon.utils.downloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.widget.RemoteViews;

import com.brametro.melon.core.R;
import com.brametro.melon.utils.LogU;

public class DownloadNotification {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Every progress update uses this same id, so each notify call replaces the previous progress
     * notification instead of adding another, and clearDownloadingNotification cancels by it.
     */
    public final static int DOWNLOADING_NOTIFY_ID = 10;
    private NotificationManager mNotificationMgr;

    /**
     * Package name passed to RemoteViews so the custom progress layout is inflated from that
     * package.
     */
    private final String mPackage;
    /**
     * Only stored here and read back through isPause; nothing in this class changes it after
     * construction.
     */
    public boolean mPause = false;
    public boolean mFirst = true;

    Context mContext;

    public DownloadNotification(Context ctx, String pac) {
        mPackage = pac;
        mPause = false;
        mContext = ctx;
        mNotificationMgr = (NotificationManager) mContext.getSystemService(mContext.NOTIFICATION_SERVICE);
    }

    /**
     * download 진행 중, status bar에 보여줄 notification
     */
    public void updateDownloadingNotification(DownloadJob job) {

        String fileName = job.getFileName();

        Notification noti = new Notification(R.drawable.icon_noti_down, fileName, System.currentTimeMillis());

        // Tapping the progress notification opens the activity answering this action, with an
        // extra asking it to start on the download screen.
        Intent notiIntent = new Intent("com.brametro.melon.MELON_DOWNLOAD");
        notiIntent.addCategory(Intent.CATEGORY_DEFAULT);
        notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notiIntent.putExtra("activitystartactionname", "download");

        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notiIntent, 0);
        // Ongoing keeps it from being swiped away during the download; alert-once keeps each
        // progress refresh from alerting again.
        noti.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_ONLY_ALERT_ONCE;
        noti.setLatestEventInfo(mContext, "MelonDownload", "START",
                contentIntent);

        // The custom view is assigned to contentView below, replacing the standard layout set just
        // above.
        RemoteViews expandedView = new RemoteViews(mPackage, R.layout.notify_download);
        expandedView.setTextViewText(R.id.content_text, job.getTitle());

        LogU.d(TAG, job.mTotalBytes + "/" + job.mCurrentBytes);
        // Byte counts are cast to int for the progress bar; a negative total makes the bar
        // indeterminate.
        expandedView.setProgressBar(R.id.progress_bar, (int) job.mTotalBytes,
                (int) job.mCurrentBytes, (job.mTotalBytes < 0));
        String percentText = getDownloadingText(job.mTotalBytes, job.mCurrentBytes);
        expandedView.setTextViewText(R.id.percentText, percentText);
        expandedView.setTextViewText(R.id.noti_down_title, fileName);
        // This writes the job's DRM value into the same content_text view written with the title
        // above, so the DRM text is what the view ends up showing.
        expandedView.setTextViewText(R.id.content_text, job.getDrm());
        expandedView.setTextViewText(R.id.noti_downrate, getDownloadRateText(job.mTotalBytes));

        noti.contentView = expandedView;
        mNotificationMgr.notify(DOWNLOADING_NOTIFY_ID, noti);
    }

    public void clearDownloadingNotification() {
        mNotificationMgr.cancel(DOWNLOADING_NOTIFY_ID);
    }

    public boolean isPause() {
        return mPause;
    }

    /**
     * downloading text
     */
    private String getDownloadingText(long totalBytes, long currentBytes) {

        // Returns an empty string when the total is unknown or zero, which also avoids dividing by
        // zero below.
        if (totalBytes <= 0) {
            return "";
        }

        // This is long arithmetic, so the fraction is already dropped before Math.floor; for
        // example, 512 of 1024 bytes gives 51200 / 1024 = 50, shown as "50%".
        long progress = (long) Math.floor(currentBytes * 100 / totalBytes);
        return progress + "%";
    }

    private String getDownloadRateText(long currentTotalbytes) {
        String udfRate;
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The cast to long before multiplying keeps free blocks times block size from overflowing
        // int on large volumes.
        long bytesAvailable = (long) stat.getFreeBlocks() * stat.getBlockSize();
        // Total bytes over 1024*1024, rounded; for example, 5,767,168 bytes is 5.5, which rounds
        // to 6, giving "6MB/" followed by free space such as "3GB".
        udfRate = Math.round(((double) currentTotalbytes / (1024.0 * 1024.0))) + "MB/"
                + getBytesWithUnit(bytesAvailable);

        return udfRate;
    }

    /*
    * bytes값을 unit단위로 써주기. (KB, MB, GB)
    */
    private String getBytesWithUnit(long bytes) {
        String ret = "";
        long Gbytes = 1024L * 1024L * 1024L;
        long Mbytes = 1024L * 1024L;
        long Kbytes = 1024L;

        // The largest unit with a nonzero whole count wins, truncating the rest; for example,
        // 1,610,612,736 bytes is "1GB", and 900 bytes falls through to "900B".
        long getBytesGB = bytes / Gbytes;
        long getBytesMB = bytes / Mbytes;
        long getBytesKB = bytes / Kbytes;

        if (getBytesGB != 0) {
            ret = String.format("%1$dGB", getBytesGB);
        } else if (getBytesMB != 0) {
            ret = String.format("%1$dMB", getBytesMB);
        } else if (getBytesKB != 0) {
            ret = String.format("%1$dKB", getBytesKB);
        } else {
            ret = String.format("%1$dB", bytes);
        }
        return ret;
    }

    /**
     * download 가 끝남을 notification
     */
    public void showDownloadOKNotification(DownloadJob job) {
        LogU.d(TAG, "DownloadNotification / showDownloadOKNotification");
        Notification noti = new Notification();
        noti.icon = R.drawable.icon_noti_down2;
        // Auto-cancel removes the completion notice once the user taps it.
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        noti.when = System.currentTimeMillis();
        Intent notiIntent = new Intent();
        notiIntent.addCategory(Intent.CATEGORY_DEFAULT);
        notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String fileName = job.getFileName();
        if (fileName != null) {
            String lcaseFilename = fileName.toLowerCase();
            // The action depends on the extension: .mp3 or .dcf gives edu when ctype is "4" and
            // song otherwise, .mp4 gives mv, and any other name or a null name leaves the intent
            // without an action.
            if (lcaseFilename.endsWith(".mp3") || lcaseFilename.endsWith(".dcf")) {
                String ctype = job.getCtype();
                if (ctype != null && "4".equals(ctype)) {
                    notiIntent.setAction("com.brametro.melon.intent.action.download.edu");
                } else {
                    notiIntent.setAction("com.brametro.melon.intent.action.download.song");
                }
            } else if (lcaseFilename.endsWith(".mp4")) {
                notiIntent.setAction("com.brametro.melon.intent.action.download.mv");
            }
        }

        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notiIntent, 0);
        noti.setLatestEventInfo(mContext, job.getFileName(), mContext.getResources().getString(R.string.notification_download_complete), contentIntent);
        // Posted under the job's own id so each finished job gets a separate notice and none
        // replaces the progress notification.
        mNotificationMgr.notify(job.mNotiId, noti);
    }

    /**
     * download 실패
     */
    public void showDownloadFailedNotification(DownloadJob job) {
        LogU.d(TAG, "DownloadNotification / showDownloadFailedNotification");
        Notification noti = new Notification();
        noti.icon = android.R.drawable.stat_notify_error;
        noti.flags = Notification.FLAG_AUTO_CANCEL;
        noti.when = System.currentTimeMillis();

        // A failed download opens the same download screen as the progress notification.
        Intent notiIntent = new Intent("com.brametro.melon.MELON_DOWNLOAD");
        notiIntent.addCategory(Intent.CATEGORY_DEFAULT);
        notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notiIntent.putExtra("activitystartactionname", "download");
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notiIntent, 0);

        noti.setLatestEventInfo(mContext, job.getFileName(), mContext.getResources().getString(R.string.notification_download_failed), contentIntent);
        mNotificationMgr.notify(job.mNotiId, noti);
    }
}
