/*
 * Resets the user database returned by AppUtils, when one exists.
 */
package com.brametro.melon.friend;

import com.brametro.melon.task.TaskService;
import com.brametro.melon.userstore.UserDb;
import com.brametro.melon.utils.AppUtils;

public class TaskResetFriendDatabase extends FriendTask {
    private static final long serialVersionUID = 1L;

    public TaskResetFriendDatabase() {
        super(0);
    }

    @Override
    public void processTask(TaskService service) {
        UserDb userDb = AppUtils.getUserDb();

        // With no UserDb available, the task does nothing and records no error.
        if (userDb != null) {
            userDb.resetDatabase();
        }
    }
}
