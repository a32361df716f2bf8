/*
 * Base for the friend tasks: each subclass passes a mask and is bound to MainTaskService through
 * the MelonTask constructor.
 */
package com.brametro.melon.friend;

import com.brametro.melon.task.MainTaskService;
import com.brametro.melon.task.MelonTask;

public abstract class FriendTask extends MelonTask {
    private static final long serialVersionUID = 9170817063679713949L;

    public FriendTask(int mask) {
        super(mask, MainTaskService.class);
    }
}
