/*
 * Reports playback of a DCF file through the collection-rules manager. A task built from a file
 * wraps it and its start time in a DcfExtendPlayResult when it is constructed. The no-argument
 * form calls the parameterless request instead. Failures are logged and stored with setError
 * rather than thrown.
 */
package com.brametro.melon.drm;

import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.task.TaskService;
import com.brametro.melon.utils.LogU;

/**
 * 실행한 DRM 곡들의 재생 정보를 서버로 전달한다.
 */
public class TaskDcfExtend_RequestCalculatePlaying extends DrmTask {

    private static final long serialVersionUID = -8417944722103837421L;

    private DcfFile dcfFile;
    private DcfExtendPlayResult dcfExtendPlayResult;

    public TaskDcfExtend_RequestCalculatePlaying() {
    }

    public TaskDcfExtend_RequestCalculatePlaying(final DcfFile dcfFile, long startPlayTime) {
        this.dcfFile = dcfFile;
        // Built once here, so the play result is fixed when the task is constructed, not when it
        // is processed.
        this.dcfExtendPlayResult = new DcfExtendPlayResult(dcfFile, startPlayTime);
    }

    @Override
    public void processTask(final TaskService taskSvc) {

        try {
            if (dcfFile == null) {
                CollectionRulesManager.getInstance().requestDcfExtend_RequestCalculatePlayingSync();

            } else {
                CollectionRulesManager.getInstance().requestDcfExtend_RequestCalculatePlayingSync(dcfExtendPlayResult);
            }

        } catch (MelonException e) {
            LogU.e(TAG, e.toString());
            e.printStackTrace();
            setError(e); // bubble
        }
    }
}
