/*
 * Base for tasks run by DrmService, passing 0 and that service class to MelonTask.
 */
package com.brametro.melon.drm;

import com.brametro.melon.task.MelonTask;

abstract class DrmTask extends MelonTask {

    private static final long serialVersionUID = -6809129173090855177L;
    
    public DrmTask() {
        super(0, DrmService.class);
    }
}
