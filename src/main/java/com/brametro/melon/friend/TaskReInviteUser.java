/*
 * Re-sends an invitation to one user through FriendManager. It passes the user key, origin and
 * phone. A MelonException is logged and stored with setError.
 */
package com.brametro.melon.friend;

import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.task.TaskService;
import com.brametro.melon.utils.LogU;

public class TaskReInviteUser extends FriendTask {
    private static final long serialVersionUID = 1L;

    public String mUserkey;
    /**
     * Holds the constructor's fromWhere argument. It is passed to reInviteFriendSync as the second
     * parameter.
     */
    public String mOrigin;
    public String mPhone;

    public TaskReInviteUser(String userkey, String fromWhere, String phone) {
        super(0);
        mUserkey = userkey;
        mOrigin = fromWhere;
        mPhone = phone;
    }

    @Override
    public void processTask(TaskService service) {
        try {
            // The fields are not checked for null before the call.
            FriendManager.getInstance().reInviteFriendSync(mUserkey, mOrigin,
                    mPhone);
        } catch (MelonException e) {
            LogU.e(TAG, e.toString());
            setError(e);
        }
    }
}
