/*
 * Accepts an invitation-based friend link on the server, then refreshes the local friend list. All
 * three values must be non-empty or the task fails before any request is sent. Errors are recorded
 * with setError rather than thrown.
 */
package com.brametro.melon.friend;

import android.text.TextUtils;

import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.task.TaskService;
import com.brametro.melon.utils.LogU;

public class TaskAddInvitedFriend extends FriendTask {
    private static final long serialVersionUID = 1L;
    
    private String mUKey;
    private String mInvitedUserId;
    private String mMode;
    
    public TaskAddInvitedFriend(String ukey, String invitedUserId, String mode) {
        super(0);
        
        mUKey = ukey;
        mInvitedUserId = invitedUserId;
        mMode = mode;
    }

    @Override
    public void processTask(TaskService service) {
        if (TextUtils.isEmpty(mUKey) || TextUtils.isEmpty(mInvitedUserId) || TextUtils.isEmpty(mMode)) {
            setError(new IllegalArgumentException("userkey|invitedUserId|mode is empty"));
        } else {
            try {
                // Arguments map onto addInvitedFriendSync as memberkey = mUKey, userkey =
                // mInvitedUserId and friendinvtorigin = mMode. FriendManager inserts this user's
                // own member key between them.
                FriendManager.getInstance().addInvitedFriendSync(mUKey, mInvitedUserId, mMode);
                new TaskSyncFriend(2).run(service);
            } catch(MelonException e) {
                LogU.e(TAG, e.toString());
                setError(e);
            }
        }
    }
}
