/*
 * Receives the locked user loaded by GetLockedUserTask, on the UI thread.
 */
package com.nornedor.plus.info.task.locked_user;

import com.nornedor.plus.info.model.LockedUser;

public interface LockedUserListener {
    void setLockedUser(LockedUser lockedUser);
}
