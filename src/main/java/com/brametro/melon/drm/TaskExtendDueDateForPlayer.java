/*
 * Extends a single DCF file for the player, in one of two modes. Automatic extension, from the
 * one-file constructor, first re-fetches product info for the file's ctype. It refuses with
 * AutoExtensionNotAllowedException when there are no goods or the product is MR-cap. The copy
 * constructor makes a forced retry that reuses the source task's product info and skips that
 * check. After the parent extension, the remaining download count is reduced by the deduction, and
 * the first result's error becomes the task's error.
 */
package com.brametro.melon.drm;

import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.task.TaskService;
import com.brametro.melon.utils.LogU;

import java.util.List;

public class TaskExtendDueDateForPlayer extends TaskExtendDueDate {

    private static final long serialVersionUID = -1222450034809648859L;

    public TaskExtendDueDateForPlayer(final DcfFile dcfFile) {
        // Automatic mode runs the media scan synchronously; the forced copy uses an asynchronous
        // scan.
        super(dcfFile, false);
        mForceExtend = false;
    }

    /**
     * 기존 작업의 파일과 상품 정보로 강제 연장 작업을 만든다.
     */
    public TaskExtendDueDateForPlayer(TaskExtendDueDateForPlayer srcTask) {
        // Shares the source task's file list object rather than copying it.
        super(srcTask.mListFiles, true);
        mForceExtend = true;
        mProductInfo = srcTask.mProductInfo;
    }
    /**
     * true:사용자가 요청했을 경우, false:자동연장일 경우
     */
    private boolean mForceExtend = false;
    
    @Override
    public void processTask(final TaskService taskSvc) {
        final DcfFile dcfFile = this.getDcfFile();
        // An empty file list gives null here, and the task then fails by throwing rather than
        // through setError.
        if (dcfFile == null) {
            throw new IllegalStateException("dcfFile is null");
        }

        // 자동연장은 연장 전에 서버에서 상품 정보를 다시 확인한다.
        if (!this.mForceExtend) {
            final CollectionRulesManager crm = CollectionRulesManager.getInstance();
            try {
                mProductInfo = crm.requestDcfExtendInfoSync(dcfFile.getCtype());
                if (!mProductInfo.isHasGoods()) {
                    setError(new AutoExtensionNotAllowedException(dcfFile, mProductInfo.countRemainedDownload, mProductInfo.countLimitDownload));
                    return;
                }

                if (mProductInfo.isMrCap()) {
                    setError(new AutoExtensionNotAllowedException(dcfFile, mProductInfo.countRemainedDownload, mProductInfo.countLimitDownload));
                    return;
                }
            } catch (MelonException e) {
                setError(e);
                return;
            }
        }
        
        super.processTask(taskSvc);
        
        if( mProductInfo != null) {
            // For example, 5 remaining downloads and a deduction of 1 leave 4. In forced mode this
            // changes the object that the source task also holds.
            mProductInfo.countRemainedDownload -= getCountOfdeduct();
        }
        
        // With no earlier error, the first result's error (any code but 0, success) is promoted
        // to the task. A missing result maps to UNKNOWN.
        if(this.getError() == null) {
            final DcfExtendResult result = this.getDcfExtendResult();
            if (result != null) {
                if (result.getError() != null && result.getError().getCode() != 0) {
                    setError(result.getError());
                }

            } else {
                setError(DcfError.UNKNOWN);
                LogU.e(TAG, "something wrong. should not be reached here!");
            }
        }
    }
    
    private CollectionRulesDcf mProductInfo; // for downloading info

    public CollectionRulesDcf getProductInfo() {
        return mProductInfo;
    }
    
    public DcfFile getDcfFile() {
        // Only the first file is used; the single-file constructor puts exactly one file there.
        return mListFiles.isEmpty() ? null : mListFiles.get(0);
    }
    
    public DcfExtendResult getDcfExtendResult() {
        return mListDcfExtendResult == null || mListDcfExtendResult.isEmpty() ? null : mListDcfExtendResult.get(0);
    }
    
    @Override
    public List<DcfExtendResult> getListDcfExtendResult() {
        return mListDcfExtendResult;
    }

    @Override
    public String toString() {
        return "TaskExtendDueDateForPlayer {file:" + getDcfFile() + ", result:" + getDcfExtendResult() + "}";
    }

}
