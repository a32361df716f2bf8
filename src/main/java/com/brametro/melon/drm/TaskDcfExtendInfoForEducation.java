/*
 * Asks the collection-rules manager for extended DCF info with content type "4" and waits for the
 * answer; a MelonException is stored with setError instead of propagating.
 */
package com.brametro.melon.drm;

import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.task.TaskService;

/**
 * 교육용 콘텐츠 정보를 가져온다. CTYPE(DRM종류)는 항상 "4"이다.
 */
public class TaskDcfExtendInfoForEducation extends DrmTask {

    private static final long serialVersionUID = 2628931650182959906L;

    @Override
    public void processTask(TaskService taskSvc) {
        try {
            CollectionRulesManager.getInstance().requestDcfExtendInfoSync("4");

        } catch (MelonException e) {
            setError(e); // bubble
            e.printStackTrace();
        }
    }

}
