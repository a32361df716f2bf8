package com.brametro.melon.drm;

import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.task.TaskService;

/**
 * 음악 콘텐츠 정보를 가져온다. CTYPE(DRM종류)는 항상 "1"이다.
 */
public class TaskDcfExtendInfoForMusic extends DrmTask {
    
	private static final long serialVersionUID = -54639716072757397L;

	@Override
	public void processTask(TaskService taskSvc) {
		try {
			CollectionRulesManager.getInstance().requestDcfExtendInfoSync("1");
		} catch (MelonException e) {
		    // The failure is recorded so the caller can see it.
		    setError(e); // bubble
			e.printStackTrace();
		}
	}
}
