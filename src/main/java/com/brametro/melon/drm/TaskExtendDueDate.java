/*
 * Extends the due date of one or more DCF files, then reports the results so the deduction can be
 * counted. processTask first requires AppUtils.isMacOk; if that fails it records a DcfError with
 * code -100 and stops. Otherwise the task service, which must be a DrmService, performs the
 * extension. Its result list is sent to the collection-rules manager, and the returned count is
 * kept. Subclasses read mListFiles and mListDcfExtendResult and call getCountOfdeduct.
 */
package com.brametro.melon.drm;

import android.content.Context;

import com.brametro.melon.MelonAppBase;
import com.brametro.melon.core.R;
import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.task.TaskService;
import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.LogU;

import java.util.ArrayList;
import java.util.List;

public class TaskExtendDueDate extends DrmTask {

    private static final long serialVersionUID = -1222450034809648859L;

    protected List<DcfFile> mListFiles; // 복수개일 수 있음.
    protected List<DcfExtendResult> mListDcfExtendResult; // 이놈으로 결과검사
    private int mCountOfdeduct;
    private boolean mAsyncMediaScan = true;

    public TaskExtendDueDate(final DcfFile dcfFile, boolean asyncMediaScan) {
        mListFiles = new ArrayList<DcfFile>();
        mListFiles.add(dcfFile);
        mAsyncMediaScan = asyncMediaScan;
    }

    public TaskExtendDueDate(final List<DcfFile> listFiles, boolean asyncMediaScan) {
        this.mListFiles = listFiles;
        mAsyncMediaScan = asyncMediaScan;
    }

    @Override
    public void processTask(final TaskService taskSvc) {

        final Context context = MelonAppBase.getContext();
        if (AppUtils.isMacOk() == false) {
            setError(new DcfError(-100, context.getString(R.string.dcf_no_register)));
            return;
        }

        // A ClassCastException follows if this task runs on any other TaskService.
        final DrmService drmSvc = (DrmService) taskSvc;
        this.mListDcfExtendResult = drmSvc.extendDueDate(mListFiles, this, mAsyncMediaScan);

        try {
            mCountOfdeduct = CollectionRulesManager.getInstance().requestDcfExtend_RequestCalculateSync(mListDcfExtendResult);
            LogU.d(TAG, "countOfDeduct:" + mCountOfdeduct);
        } catch (MelonException e) {
            // The MelonException is only printed, not stored, so the task reports no error and
            // mCountOfdeduct keeps its previous value.
            e.printStackTrace();
        }
    }
    
    public List<DcfExtendResult> getListDcfExtendResult() {
        return mListDcfExtendResult;
    }

    public int getTotalCount() {
        return mListFiles.size();
    }

    public int getCountOfdeduct() {
        return mCountOfdeduct;
    }

}
