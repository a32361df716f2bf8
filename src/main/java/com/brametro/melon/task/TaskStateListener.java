package com.brametro.melon.task;

/**
 * Told by a TaskService each time one of its tasks changes state (queued, running with progress,
 * finished).
 */
public interface TaskStateListener {
    public void onTaskStateChanged(TaskService service, MelonTask task, TaskState state);
}
