/*
 * Client-side helpers around the bound download service. Binding stores the service proxy in a
 * static field, and the queue and control calls read it; until that binding connects, they do
 * nothing or return an empty list, null or false. The request path runs in order: requestDownload
 * asks the server path API for file locations for a DownloadInfo, download turns each returned
 * entry into a DownloadJob, and downloadAll either starts a fresh queue or appends to the running
 * one. Storage checks compare free external-storage space with a fixed minimum or a file size.
 * doGetDownloadPath fills a single existing job from the same path API.
 */
package com.brametro.melon.utils.downloader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StatFs;
import android.text.TextUtils;

import com.brametro.melon.MelonAppBase;
import com.brametro.melon.constants.Constants;
import com.brametro.melon.core.R;
import com.brametro.melon.protocol.DownloadGetPathReq;
import com.brametro.melon.protocol.DownloadGetPathRes;
import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.protocol.MelonProtocol;
import com.brametro.melon.protocol.ProtocolBaseItem;
import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.HerbToastManager;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MelonSettingInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadUtils {
    /**
     * 1024 * 1024 * 2 = 2,097,152 bytes; the size-less isDownloadableSpace refuses when free space
     * is at or below this.
     */
    public static final long MININUM_SPACE = 1024l * 1024 * 2;

    private static String TAG = DownloadUtils.class.getSimpleName();

    /**
     * Set by ServiceBinder on connect and cleared on disconnect; null means no connected binding
     * yet, which every service-calling helper here checks first.
     */
    public static IDownloadService sService = null;
    /**
     * Keyed by Context so unbindFromService can find the connection object to hand back to
     * unbindService.
     */
    private static HashMap<Context, ServiceBinder> sConnectionMap = new HashMap<Context, ServiceBinder>();

    public static String mDrmInst;
    public static String mSkt_flag;
    public static String mMac;

    public static String getDataPath(boolean mv) {
        return mv ? Constants.DATA_DIR_MV_PATH : Constants.DATA_DIR_PATH;
    }

    /**
     * Stores the proxy before forwarding the connect callback, so the caller's callback can
     * already use sService; on disconnect it forwards first and clears afterwards.
     */
    private static class ServiceBinder implements ServiceConnection {
        ServiceConnection mCallback;

        ServiceBinder(ServiceConnection callback) {
            mCallback = callback;
        }

        public void onServiceConnected(ComponentName className, IBinder service) {
            sService = IDownloadService.Stub.asInterface(service);
            if (mCallback != null) {
                mCallback.onServiceConnected(className, service);
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            if (mCallback != null) {
                mCallback.onServiceDisconnected(className);
            }
            sService = null;
        }
    }

    public static boolean bindToService(Context context) {
        return bindToService(context, null);
    }

    public static boolean bindToService(Context context, ServiceConnection callback) {
        LogU.v(TAG, "bindToService(+)");
        // Binding with flags 0 does not create the service by itself, so this startService call is
        // what brings it up, and a started service keeps running after clients unbind.
        context.startService(new Intent(context, DownloadService.class));
        ServiceBinder sb = new ServiceBinder(callback);
        // A second bind from the same Context replaces the stored binder, so only the latest one
        // can be unbound through this map.
        sConnectionMap.put(context, sb);
        return context.bindService(new Intent().setClass(context, DownloadService.class), sb, 0);
    }

    public static void unbindFromService(Context context) {
        // Null means the Context was never bound here or was already unbound; that case is only
        // logged.
        ServiceBinder sb = sConnectionMap.remove(context);
        if (sb == null) {
            LogU.e(TAG, "Trying to unbind for unknown Context");
        } else {
            context.unbindService(sb);
            if (sConnectionMap.isEmpty()) {

            }

        }
    }

    public static ArrayList<DownloadJob> getJobList() {
        LogU.v(TAG, "Utils / getJobList(+)");
        LogU.v(TAG, "sService: " + sService);

        // Callers get this empty list when the service is unbound or the remote call fails;
        // otherwise they get the service's list cast to ArrayList.
        ArrayList<DownloadJob> list = new ArrayList<DownloadJob>();
        if (sService != null) {
            try {
                list = (ArrayList<DownloadJob>) sService.getJobList();
            } catch (RemoteException e) {
                LogU.e("DownloadUtils", e.toString());
            }
        }
        return list;
    }

    public static ArrayList<DownloadJob> getFailedJobList() {
        LogU.v(TAG, "Utils / getFailedJobList(+)");
        LogU.v(TAG, "sService: " + sService);

        ArrayList<DownloadJob> list = new ArrayList<DownloadJob>();
        if (sService != null) {
            try {
                list = (ArrayList<DownloadJob>) sService.getFailedJobList();
            } catch (RemoteException e) {
                LogU.e(TAG, e.toString());
            }
        }
        return list;
    }

    /**
     * Null covers three cases that callers cannot tell apart: no binding, a remote failure, or
     * whatever the service returns.
     */
    public static DownloadJob getCurrentJob() {
        if (sService != null) {
            try {
                return sService.getCurrentJob();
            } catch (RemoteException e) {
                LogU.e(TAG, e.toString());
            }
        }
        return null;
    }

    /**
     * queue에서 다음 job을 꺼내서 download service를 실행시킨다. success항목도 삭제한다.
     */
    public static void next() {
        if (sService != null) {
            try {
                sService.next();
            } catch (RemoteException e) {
                LogU.e(TAG, e.toString());
            }
        }
    }

    public static void cancel() {
        if (sService != null) {
            try {
                sService.cancel();
            } catch (RemoteException e) {
                LogU.e(TAG, e.toString());
            }
        }
    }

    public static void removeJob(int pos) {
        if (sService != null) {
            try {
                // The log reads the job at pos from the service's active job list before removing
                // it, so pos must be a valid index there; removeJob and removeItem make the same
                // service call.
                LogU.v(TAG, "util / removeJob: " + sService.getJobList().get(pos).getTitle());
                sService.removeItem(pos);
            } catch (RemoteException e) {
                LogU.e(TAG, e.toString());
            }
        }
    }

    public static void removeItem(int pos) {
        if (sService != null) {
            try {
                LogU.v(TAG, "util / removeItem: " + sService.getJobList().get(pos).getTitle());
                sService.removeItem(pos);
            } catch (RemoteException e) {
                LogU.e(TAG, e.toString());
            }
        }
    }

    public static void removeFailedItem(int pos) {
        if (sService != null) {
            try {
                // Here pos indexes the failed-job list, not the active one.
                LogU.v(TAG, "util / removeItem: " + sService.getFailedJobList().get(pos).getTitle());
                sService.removeFailedItem(pos);
            } catch (RemoteException e) {
                LogU.e(TAG, e.toString());
            }
        }
    }

    public static void removeAll() {
        if (sService != null) {
            try {
                sService.removeAll();
            } catch (RemoteException e) {
                LogU.e(TAG, e.toString());
            }
        }
    }

    public static void removeFailedAll() {
        if (sService != null) {
            try {
                sService.removeFailedAll();
            } catch (RemoteException e) {
                LogU.e(TAG, e.toString());
            }
        }
    }

    /**
     * Both branches end by queueing the jobs and calling download, so a new batch always triggers
     * the service; nothing happens when unbound or when jobs is null.
     */
    public static void downloadAll(Context context, List jobs) {
        LogU.v(TAG, "downloadAll(+) / jobs: " + jobs + " / sService: " + sService);

        try {

            if (jobs != null && sService != null) {
                LogU.v(TAG, "jobs.size: " + jobs.size());
                // For an empty queue, success history is cleared, the job list is replaced, and
                // the total becomes this batch's size.
                if (sService.getJobList() == null || sService.getJobList().size() == 0) {
                    sService.clearSuccessJobList();
                    sService.setJobList(jobs);
                    sService.setTotalJobCount(jobs.size());
                    HerbToastManager.getInstance(context).Show(context.getResources().getString(R.string.start_download), 1);
                } else {
                    HerbToastManager.getInstance(context).Show(context.getResources().getString(R.string.add_downloadQueue), 1);
                    LogU.v(TAG, "mJobs.size(1)" + sService.getJobList().size());
                    sService.addJobList(jobs);
                    // When appending, the total grows by the batch size; for example, a total of 5
                    // plus 2 new jobs gives 7.
                    sService.setTotalJobCount(jobs.size() + sService.getTotalJobCount());
                    LogU.v(TAG, "mJobs.size(2)" + sService.getJobList().size());
                    // The broadcast lets listeners refresh after jobs are appended to a running
                    // queue.
                    Intent i = new Intent("com.brametro.melon.downloading");
                    context.sendBroadcast(i);
                }

                sService.queueJobs(jobs);
                sService.download();

            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike downloadAll, success history is never cleared, and download() is called only when the
     * queue was empty; when appending, the copies are only queued.
     */
    public static void redownloadAll(Context context, List jobs) {
        LogU.v(TAG, "downloadAll(+) / jobs: " + jobs + " / sService: " + sService);

        if (jobs != null) {
            try {
                if (sService != null) {
                    ArrayList<DownloadJob> newlist = new ArrayList<DownloadJob>();
                    int size = jobs.size();
                    for (int i = 0; i < size; i++) {
                        DownloadJob job = (DownloadJob) jobs.get(i);
                        // 다운 받을때는 에러를 없앤다
                        job.initJob();
                        // The service receives a new DownloadJob built from the reset one rather
                        // than the caller's instance.
                        newlist.add(new DownloadJob(job));
                    }
                    if (sService.getJobList() == null || sService.getJobList().size() == 0) {
                        sService.setJobList(newlist);
                        sService.setTotalJobCount(newlist.size());
                        sService.queueJobs(newlist);
                        sService.download();
                    } else {
                        LogU.v(TAG, "mJobs.size(1)" + sService.getJobList().size());
                        sService.addJobList(newlist);
                        sService.setTotalJobCount(newlist.size() + sService.getTotalJobCount());
                        sService.queueJobs(newlist);
                        LogU.v(TAG, "mJobs.size(2)" + sService.getJobList().size());
                        Intent i = new Intent("com.brametro.melon.downloading");
                        context.sendBroadcast(i);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The job must be non-null; it is reset and copied here before the binding is checked, then
     * redownloadAll resets and copies that copy again.
     */
    public static void redownloadAll(Context context, DownloadJob job) {
        LogU.v(TAG, "downloadAll(+) / job: " + job + " / sService: " + sService);
        ArrayList<DownloadJob> jobs = new ArrayList<DownloadJob>();
        job.initJob();
        jobs.add(new DownloadJob(job));
        redownloadAll(context, jobs);
    }

    public static boolean isDownloadableSpace(Context context, boolean show) {
        boolean result = true;
        // The comparison is <=, so exactly 2 MiB free is refused; an unmounted card reports 0 and
        // is always refused.
        if (getAvailableExternalStorageSize() <= MININUM_SPACE) {
            if (show) {
                HerbToastManager.getInstance(context).Show(context.getResources().getString(R.string.no_space), 1);
            }
            result = false;
        }
        return result;
    }

    public static boolean isDownloadableSpace(Context context, double fileSize, boolean show) {
        boolean result = true;

        LogU.d(TAG, "getAvailableExternalStorageSize() = " + getAvailableExternalStorageSize() + " , fileSize = " + fileSize);

        // fileSize is truncated to long first; for example, 3,000,000.7 becomes 3,000,000, which
        // equal free space refuses.
        if (getAvailableExternalStorageSize() <= (long) fileSize) {
            if (show) {
                HerbToastManager.getInstance(context).Show(context.getResources().getString(R.string.no_space), 1);
            }
            result = false;
        }
        return result;

    }

    /**
     * avilable external storage size를 넘겨준다.
     */
    @SuppressWarnings("deprecation")
    public static long getAvailableExternalStorageSize() {
        // Stays 0 when storage isn't mounted or StatFs throws IllegalArgumentException, which
        // makes both space checks fail.
        long availableSize = 0;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            try {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                long totalBlocks = stat.getBlockCount();
                long availableBlocks = stat.getAvailableBlocks();

                LogU.v("t", "ExternalStorageDirectory::path = " + path);
                LogU.v("t", "blockSize: " + blockSize);
                LogU.v("t", "totalBlocks: " + totalBlocks);
                LogU.v("t", "availableBlocks: " + availableBlocks);
                LogU.v("t", "availableSize: " + availableBlocks * blockSize);

                // Available blocks are those usable by apps, multiplied as longs so large cards
                // don't overflow.
                availableSize = availableBlocks * blockSize;
            } catch (IllegalArgumentException e) {

            }

        }
        return availableSize;
    }

    /**
     * Sends the job's fields plus user and device data to the path API synchronously, returning
     * false on MelonException, a null response or an empty content list.
     */
    public static boolean doGetDownloadPath(Context context, DownloadJob enqueuedItem) {

        String skt_flag = AppUtils.getSKTFlag(context);
        String drmInst = AppUtils.getDrmInst();

        DownloadGetPathReq getPathReq = new DownloadGetPathReq(context, null, Constants.MELON_CPID, Constants.MELON_CPKEY, String.valueOf(MelonAppBase.getVersionCode()),
                AppUtils.getVirtualMin(context), AppUtils.getMemberKey(), AppUtils.getUserId(), AppUtils.getPhoneType() + "", enqueuedItem.getMenuId(),
                enqueuedItem.getCtype(), enqueuedItem.getProduct(), enqueuedItem.getProdCd(), enqueuedItem.getCid(), enqueuedItem.getDrm(), enqueuedItem
                        .getBitrate(), enqueuedItem.getGiftid(), drmInst, skt_flag, AppUtils.getUniqueDeviceId(context));
        // Result
        DownloadGetPathRes pathRes = null;
        try {
            pathRes = (DownloadGetPathRes) MelonProtocol.requestSync(getPathReq);
            if (pathRes == null)
                return false;
        } catch (MelonException e) {
            e.printStackTrace();
            return false;
        }

        ArrayList<DownloadGetPathRes.CONTENT> downPathList = pathRes.getContentList();
        if (downPathList == null || downPathList.size() == 0) {
            LogU.e(TAG, "download path size == 0");
            return false;
        }

        // Only the first returned entry is copied into the job; any further entries are ignored.
        DownloadGetPathRes.CONTENT dc = downPathList.get(0);
        enqueuedItem.setFileName(dc.getFileName());
        enqueuedItem.setURL(dc.getPath());
        enqueuedItem.setFileSize(dc.getFileSize());
        enqueuedItem.setLyricsPath(dc.getLyricsPath());

        return true;
    }

    public static void pause() {

        if (sService != null) {
            try {
                sService.pause();
            } catch (RemoteException e) {
                LogU.e(TAG, e.toString());
            }
        }
    }

    public static void resume() {

        if (sService != null) {
            try {
                sService.resume();
            } catch (RemoteException e) {
                LogU.e(TAG, e.toString());
            }
        }
    }

    public static boolean isPaused() {
        if (sService != null) {
            try {
                return sService.isPaused();
            } catch (RemoteException e) {
                LogU.e(TAG, e.toString());
            }
        }
        return false;
    }

    /**
     * 1곡 다운로드 요청 - 현재 곡정보 리스트로 가지고 루프를 돌므로 1개의 경우에도 리스트로 생성해서 루프를 돌게 한다.
     */
    public static void requestDownload(DownloadInfo content) throws MelonException {
        LogU.d(TAG, "DownloadManager::requestDownloadGetPath");

        String userid = AppUtils.getUserId();
        String userkey = AppUtils.getMemberKey();
        Context context = MelonAppBase.getContext();
        // Differs from doGetDownloadPath: drmInst is fixed at "0", the SKT flag is "0" on SKT
        // devices and "1" otherwise, and the device id is empty.
        DownloadGetPathReq item = new DownloadGetPathReq(context, null, Constants.MELON_CPID, Constants.MELON_CPKEY, String.valueOf(MelonAppBase.getVersionCode()),
                AppUtils.getVirtualMin(context), userkey, userid, AppUtils.getPhoneType() + "", content.menuid, content.ctype, content.product, content.prodCd,
                content.cid, content.drm, content.bitrate, content.giftid, "0", AppUtils.isSKTDevice(context) ? "0" : "1", "");

        ProtocolBaseItem base = MelonProtocol.requestSync(item, false);
        // A response of another type, including null, is turned into the invalid-response
        // exception.
        if (!(base instanceof DownloadGetPathRes)) {
            throw MelonException.INVALID_SERVER_RESPONSE_ERROR;
        }
        DownloadGetPathRes res = (DownloadGetPathRes) base;
        LogU.d(TAG, "DownloadManager::requestDownloadGetPath result - " + res.getResult());

        // Any result other than "0" shows the server message as a toast when it is non-empty, then
        // throws an exception built from that message, so no jobs are queued.
        if (!"0".equals(res.getResult())) {
            if (!TextUtils.isEmpty(res.getMessage())) {
                HerbToastManager.getInstance(context).Show(res.getMessage(), 1);
            }
            throw MelonException.fromServerMessage(res.getMessage());
        }

        // 응답받은 곡정보 리스트를 다운로드 받을 리스트에 붙인다.
        download(context, content, res.getContentList());
    }

    /**
     * 멜론다운시 사용하는 공통된 다운 부분 분리
     */
    private static void download(Context context, DownloadInfo content, List<DownloadGetPathRes.CONTENT> downPathList) {

        // Missing input or an empty entry list is logged and nothing is queued.
        if (content == null || downPathList == null || downPathList.size() == 0) {
            LogU.e(TAG, "DownloadManager::download invail params!");
            return;
        }
        // drm and bitrate are comma-separated and matched to entries by index; for example, drm
        // "A,B" with two entries gives the first job A and the second B, so each list needs at
        // least as many values as entries.
        final String[] drms = content.drm.split(",");
        final String[] bitrates = content.bitrate.split(",");
        ArrayList<DownloadJob> jobList = new ArrayList<DownloadJob>();
        for (int i = 0; i < downPathList.size(); i++) {
            DownloadGetPathRes.CONTENT dc = downPathList.get(i);
            DownloadJob dj = new DownloadJob();
            dj.setCid(dc.getContentId());
            dj.setFileName(dc.getFileName());
            dj.setURL(dc.getPath());
            dj.setFileSize(dc.getFileSize());
            dj.setLyricsPath(dc.getLyricsPath());
            dj.setCtype(content.ctype);
            dj.setMenuId(content.menuid);
            dj.setDrm(drms[i]);
            // For ctype "4" or "21" the per-entry bitrate from the request is used; every other
            // type takes the user's download bitrate setting.
            if ("4".equals(content.ctype)
                    || "21".equals(content.ctype)) {
                dj.setBitrate(bitrates[i]);
            } else {
                dj.setBitrate(MelonSettingInfo.getDownloadBitrate()); // Setting값을 무조건 가져간다.
            }
            dj.setProdCd(content.prodCd);
            dj.setGiftid(content.giftid);
            dj.setProduct(content.product);
            // The title is the server file name, which the progress notification and the removal
            // logs display.
            dj.setTitle(dc.getFileName());
            dj.setArtist("");
            jobList.add(dj);
        }

        // The finished list goes through downloadAll, so with no bound service these jobs are
        // built and then dropped.
        downloadAll(context, jobList);
    }
}
