/*
 * Adds one friend on the server by user key, then refreshes the local friend list. Failures are
 * recorded with setError instead of being thrown, and an empty key fails without sending any
 * request.
 */
package com.brametro.melon.friend;

import android.text.TextUtils;

import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.task.TaskService;
import com.brametro.melon.utils.LogU;

public class TaskAddFriend extends FriendTask {
    private static final long serialVersionUID = 1L;
    
    public String mUserkey;
    
    public TaskAddFriend(String userkey) {
        super(0);
        
        mUserkey = userkey;
    }

    @Override
    public void processTask(TaskService service) {
        if (TextUtils.isEmpty(mUserkey)) {
            setError(new IllegalArgumentException("userkey is empty"));
        } else {
            try {
                FriendManager.getInstance().addFriendSync(mUserkey);
                // Runs only after the add succeeded, so a failed add skips the refresh.
                // TaskSyncFriend is given the same service.
                new TaskSyncFriend(2).run(service);
            } catch(MelonException e) {
                LogU.e(TAG, e.toString());
                setError(e);
            }
        }
    }
}
