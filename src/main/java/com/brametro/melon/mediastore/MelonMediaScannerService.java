package com.brametro.melon.mediastore;

import com.brametro.melon.task.TaskService;

/**
 * The TaskService that runs TaskMediaScan, apart from the main task queue.
 */
public class MelonMediaScannerService extends TaskService {

}
