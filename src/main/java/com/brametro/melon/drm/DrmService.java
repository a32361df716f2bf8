/*
 * Android service that owns one DRM controller and exposes DRM queries and due-date extension to
 * in-process clients through a local binder. onCreate picks the downloadable or embedded
 * controller and initializes it with the client id and device id. A preference listener pushes
 * client-id changes to that controller. Public methods guard against a null controller with a
 * fallback value. extendDueDate splits large lists into batches of 50. For each batch it calls the
 * controller, maps the server's accept and fail lists back onto files by lcode, rewrites headers
 * for accepted files, and media-scans every file in the batch.
 */
package com.brametro.melon.drm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.brametro.melon.drm.downloadable.DownloadableDcfController;
import com.brametro.melon.drm.embedded.EmbeddedDcfController;
import com.brametro.melon.mediastore.TaskMediaScan;
import com.brametro.melon.protocol.DcfExtendRes;
import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.task.LocalServiceBinder;
import com.brametro.melon.task.MelonTask;
import com.brametro.melon.task.TaskService;
import com.brametro.melon.task.TaskState;
import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.LyricsInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Inherits the task queue from TaskService. reInitialize posts work to that queue, and the sync
 * media scan runs through processTask on this service.
 */
public class DrmService extends TaskService implements SharedPreferences.OnSharedPreferenceChangeListener {

    /** 한번의 트랜젝션일 처리하는 갯수 제한 */
    private static final int MAX_TRANSACTION_ITEMS = 50;
    
    private final IBinder mBinder = new LocalBinder();
    
    private BaseDcfController mDcfController;
    private SharedPreferences mSharedPreferences;
    
    @Override
    public void onCreate() {
        super.onCreate();
        mSharedPreferences = getSharedPreferences("com.brametro.melon.tablet.Preference.SETTING", 0);
        // Registered before the controller exists, so a change arriving in between is ignored by
        // the null check in the listener.
        mSharedPreferences.registerOnSharedPreferenceChangeListener(this);
        
        // is downloadable DRM
        if(DrmUtils.isDownloadableDrm()) {
            mDcfController = new DownloadableDcfController(this);
        } else {
            mDcfController = new EmbeddedDcfController(this);
        }
        
        // The controller must be initialized before any query; reInitialize repeats this same
        // destroy-and-initialize pairing.
        mDcfController.initialize(AppUtils.getVirtualMin(this), AppUtils.getUniqueDeviceId(this));
    }
    
    public BaseDcfController getDcfController() {
        return mDcfController;
    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if("virtualMin".equals(key)) {
            if(mDcfController != null) {
                // Only the "virtualMin" key is acted on; if the value is missing, the fallback
                // string is passed as the client id.
                mDcfController.setClientId(sharedPreferences.getString(key, "88888888888"));
            }
        }
    }
    
    @Override
    public void onDestroy() {
        if(mDcfController != null) {
            if(mDcfController != null) {
                mDcfController.destroy();
            }
        }
        super.onDestroy();
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        LogU.i(mLogTag, "onBind - intent: " + intent);
        return mBinder;
    }
    
    public long checkDcfExpired(String filePath) {
        // -9999 is returned when no controller exists, so callers can tell this apart from any
        // value the controller produced.
        long remainMillis = -9999;
        if(mDcfController != null) {
            remainMillis = mDcfController.checkDrmExpired(filePath);
        } else {
            LogU.w(mLogTag, "checkDcfExpired - dcfController is null");
        }
        return remainMillis;
    }

    public DcfFile getDcfFile(String filePath) {
        DcfFile result = null;
        if(mDcfController != null) {
            result = mDcfController.getDcfFile(filePath);
        } else {
            LogU.w(mLogTag, "getDcfFile - dcfController is null");
        }
        return result;
    }

    public LinkedList<DcfFile> getDrmExpiredFiles() {
        LinkedList<DcfFile> result = null;
        if(mDcfController != null) {
            result = mDcfController.getDrmExpiredFiles();
        } else {
            LogU.w(mLogTag, "getDrmExpiredFiles - dcfController is null");
            // With no controller this returns an empty list rather than null; the other getters
            // return null or false instead.
            result = new LinkedList<DcfFile>();
        }
        return result;
    }
    
    public boolean isDrmExpiredFile(String filePath) {
        boolean bRtnValue = false;
        if(mDcfController != null) {
            bRtnValue = mDcfController.isDrmExpiredFile(filePath);
        } else {
            LogU.w(mLogTag, "isDrmExpiredFile - dcfController is null");
        }
        return bRtnValue;
    }
    
    /**
     * {@linkplain #extendDueDate(List, MelonTask, boolean)}를 srcTask=null 로 호출함.
     * 
     * @param dcfList List (if list.size is 50 or more then it will be processed in groups of 50)
     * @return List of result Objects(DcfExtendResult)
     */
    public List<DcfExtendResult> extendDueDate(List<DcfFile> dcfList, boolean asyncMediaScan) {
        return extendDueDate(dcfList, null, asyncMediaScan);
    }
    
    /**
     * @param dcfList List (if list.size is 50 or more then it will be processed in groups of 50)
     * @param srcTask - if supplied, will cause onStatusChanged to send status updates for every 50 items
     * @param asyncMediaScan - when true, will run media scan immediately after the task is finished. calling thread will not be blocked.
     * @return List of result Objects(DcfExtendResult)
     */
    public List<DcfExtendResult> extendDueDate(List<DcfFile> dcfList, MelonTask srcTask, boolean asyncMediaScan) {
        List<DcfExtendResult> resultList = null;

        // 50개 이상이면 Transaction 크기를 제한하기 위해 50개 단위로 나누어 처리
        if(dcfList.size() >= MAX_TRANSACTION_ITEMS) {
            resultList = new ArrayList<DcfExtendResult>();
            LinkedList<DcfFile> dcfQueue = new LinkedList<DcfFile>();
            for(DcfFile dcfFile : dcfList) {
                dcfQueue.addLast(dcfFile);
                if(dcfQueue.size() >= MAX_TRANSACTION_ITEMS) {
                    // The batch list is reused and cleared after each call, which works because
                    // extendDueDateReal copies files into its own map and arrays.
                    resultList.addAll(extendDueDateReal(dcfQueue, asyncMediaScan));
                    dcfQueue.clear();
                    if(srcTask != null) {
                        postStatusChanged(srcTask, TaskState.getRunningState(resultList.size(), null));
                    }
                }
            }
            if(!dcfQueue.isEmpty()) {
                resultList.addAll(extendDueDateReal(dcfQueue, asyncMediaScan));
                if(srcTask != null) {
                    postStatusChanged(srcTask, TaskState.getRunningState(resultList.size(), null));
                }
            }
        } else {
            resultList = extendDueDateReal(dcfList, asyncMediaScan);
            if(srcTask != null) {
                postStatusChanged(srcTask, TaskState.getRunningState(resultList.size(), null));
            }
        }   
        return resultList;
    }

    private List<DcfExtendResult> extendDueDateReal(List<DcfFile> dcfList, boolean asyncMediaScan) {
        // Every file starts as UNKNOWN, so a file named in neither the accept nor the fail list,
        // or a null server reply, ends with that error. Files with equal paths collapse into one
        // key.
        HashMap<DcfFile, DcfError> resultMap = new HashMap<DcfFile, DcfError>();
        for(DcfFile file : dcfList) {
            resultMap.put(file, DcfError.UNKNOWN);
        }

        if(mDcfController != null) {
            try{
                DcfExtendRes result = mDcfController.extendDrmDueDate(dcfList);

                // header update
                // 일부 복호화 업데이트 오류에 대해서도 리스트목록(accept/fail)은 전달.  
                // 성공한 accept목록을 업데이트, 실패목록은 실패한 목록을 반환한다.
                if(result != null ) {
                    // Only a result code of "0" means the server answered per file; any other code
                    // marks the whole batch with the server message.
                    if("0".equals(result.getResult())) {
                        ArrayList<DcfExtendRes.ACCEPT> accepts = result.getAcceptList();
                        ArrayList<DcfExtendRes.HEADERS> headers = result.getHeaders();
                        int index = 0;
                        if(accepts != null) {
                            // Accepts and headers are paired by position, so header i applies to
                            // accept i. If accepts is shorter, the missing entry is logged and
                            // that header is skipped.
                            while(index < headers.size()) {
                                DcfExtendRes.ACCEPT curAccept = null;
                                try {
                                    curAccept = accepts.get(index);
                                    LogU.i(mLogTag, "accept("+index+") : " + curAccept);
                                } catch(IndexOutOfBoundsException e) {
                                    // continue - log anyways
                                    LogU.e(mLogTag, e.toString());
                                }
                                for(DcfFile file : dcfList) {
                                    // Only the first file whose lcode matches is updated; later
                                    // files with the same lcode keep their prior entry.
                                    if(curAccept != null && file.equalsLcode(curAccept.getLcode())) {
                                        DcfExtendResult eResult = mDcfController.updateDcfHeader(file, headers.get(index).getUsage());
                                        // Keyed by the file the controller returns, which replaces
                                        // the UNKNOWN entry only if that file equals the one
                                        // passed in.
                                        resultMap.put(eResult.getFile(), eResult.getError());
                                        break;
                                    }
                                }
                                index++;
                            }
                        }
                        
                        // fail목록 처리
                        // list here are the errors
                        ArrayList<DcfExtendRes.FAIL> fails = result.getFailList();
                        if(fails != null) {
                            // Applied after accepts, so a fail entry overrides any accept result
                            // for the same lcode. Unlike accepts, every matching file is marked.
                            for(DcfExtendRes.FAIL curFail : fails) {
                                LogU.w(mLogTag, "fail: " + curFail);
                                for(DcfFile file : dcfList) {
                                    if(file.equalsLcode(curFail.getLcode())) {
                                        resultMap.put(file, new DcfError(curFail));
                                    }
                                }
                            }
                        }
                    } 
                    else { 
                        // result == 0이외이면
                        for(DcfFile file : dcfList) {
                            resultMap.put(file, new DcfError(result.getErrormsg()));
                        }
                    }
                }
            }
            catch(MelonException e) {
                LogU.e(mLogTag, e.toString());
                for(DcfFile file : dcfList) {
                    resultMap.put(file, new DcfError(e));
                }
            }
        } else {
            // With no controller, all files keep UNKNOWN but are still returned and scanned.
            LogU.w(mLogTag, "extendDueDateReal - dcfController is null");
        }
        
        List<DcfExtendResult> results = new ArrayList<DcfExtendResult>();
        
        ArrayList<File> filesTobeScanned = new ArrayList<File>();
        
        Set<DcfFile> keySet = resultMap.keySet();
        // Output order follows HashMap iteration, not the input order. Every file is scanned
        // whatever its outcome.
        for(DcfFile file : keySet) {
            DcfExtendResult result = new DcfExtendResult(file, resultMap.get(file));
            results.add(result);
            filesTobeScanned.add(file);
        }
        
        if(asyncMediaScan) {
            // post scan and return immediately
            new TaskMediaScan(filesTobeScanned.toArray(new File[0])).start();
        }
        else {
            TaskMediaScan taskScan = new TaskMediaScan(filesTobeScanned.toArray(new File[0]));
            taskScan.setExecutorService(getClass());
            // Runs the scan on the calling thread through this service, blocking until it
            // finishes.
            taskScan.processTask(this);
        }
        LogU.d(mLogTag, "extendDueDateReal returned - was async media scan: "+asyncMediaScan);
        return results;
    }
    
    public ArrayList<LyricsInfo> getDCFLyrics(String lcode){
        ArrayList<LyricsInfo> rtnLyricsInfo = null;
        
        if(mDcfController != null) {
            rtnLyricsInfo = mDcfController.getDCFLyrics(lcode);
        } else {
            LogU.w(mLogTag, "getDCFLyrics - dcfController is null");
        }
        
        return rtnLyricsInfo;
    }
    
    public void reInitialize() {
        // Front of the queue, so the controller is rebuilt before any task already waiting runs.
        postRunnableAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                if(mDcfController != null) {
                    mDcfController.destroy();
                    mDcfController.initialize(AppUtils.getVirtualMin(DrmService.this), AppUtils
                            .getUniqueDeviceId(DrmService.this));
                }
            }
        });
    }
    
    /**
     * Lets clients bound in the same process call DrmService methods directly on the instance.
     */
    public class LocalBinder extends LocalServiceBinder<DrmService> {
        @Override
        public DrmService getService() {
            return DrmService.this;
        }
    }

}
