/*
 * Asks the DrmService running this task for its expired DRM files and replaces the list with that
 * result; before processTask runs, the getter returns an empty list.
 */
package com.brametro.melon.drm;

import com.brametro.melon.task.TaskService;

import java.util.LinkedList;

/**
 * DRM 기간이 만료된 파일 목록을 가져온다.
 */
public class TaskGetDrmExpiredFiles extends DrmTask {

    private static final long serialVersionUID = -6250198862772875207L;

    LinkedList<DcfFile> linkedListDcfFile = new LinkedList<DcfFile>();

    @Override
    public void processTask(final TaskService taskSvc) {
        DrmService drmSvc = (DrmService) taskSvc;
        linkedListDcfFile = drmSvc.getDrmExpiredFiles();
    }

    public LinkedList<DcfFile> getLinkedListDcfFile() {
        return linkedListDcfFile;
    }
}
