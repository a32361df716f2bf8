package com.brametro.melon.task;

/**
 * The state a MelonTask passes through in a TaskService: QUEUED, RUNNING, FINISHED. A running
 * state carries a progress (getRunningState); equals compares the kind only,
 * so any running state equals RUNNING.
 */
public class TaskState {

    private static final int KIND_QUEUED = 0;
    private static final int KIND_RUNNING = 1;
    private static final int KIND_FINISHED = 2;

    public static final TaskState QUEUED = new TaskState(KIND_QUEUED, 0, null);
    public static final TaskState RUNNING = new TaskState(KIND_RUNNING, 0, null);
    public static final TaskState FINISHED = new TaskState(KIND_FINISHED, 0, null);

    private final int mKind;
    private final int mProgress;

    private TaskState(int kind, int progress, Object extra) {
        mKind = kind;
        mProgress = progress;
    }

    public static TaskState getRunningState(int progress, Object extra) {
        return new TaskState(KIND_RUNNING, progress, extra);
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof TaskState) && ((TaskState) o).mKind == mKind;
    }

    @Override
    public int hashCode() {
        return mKind;
    }

    @Override
    public String toString() {
        switch (mKind) {
        case KIND_QUEUED:
            return "QUEUED";
        case KIND_RUNNING:
            return "RUNNING(" + mProgress + ")";
        default:
            return "FINISHED";
        }
    }
}
