/*
 * Writes one LockedUser to the shared database on a background thread through
 * LockedUserTable.saveOrUpdate. It produces no result and no callback.
 */
package com.nornedor.plus.info.task.locked_user;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.model.LockedUser;
import com.nornedor.plus.info.persistent.LockedUserTable;

public class SaveLockedUserTask extends AsyncTask<LockedUser, Void, Void> {
    @Override
    protected Void doInBackground(LockedUser... params) {
        // Only the first argument is stored; any further ones passed to execute are ignored.
        LockedUser lockedUser = params[0];
        SQLiteDatabase db = StarTouchApplication.instance().db();
        LockedUserTable.saveOrUpdate(db, lockedUser);
        return null;
    }
}
