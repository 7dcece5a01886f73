/*
 * Loads a locked user by MAC address on a background thread and hands it to a listener on the UI
 * thread. doInBackground reads LockedUserTable, and onPostExecute forwards exactly what that read
 * returned.
 */
package com.nornedor.plus.info.task.locked_user;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.model.LockedUser;
import com.nornedor.plus.info.persistent.LockedUserTable;

public class GetLockedUserTask extends AsyncTask<String, Void, LockedUser> {
    /**
     * Set once in the constructor and used in onPostExecute. It must be non-null, because the
     * result is passed to it without a check.
     */
    private LockedUserListener lockedUserListener;

    public GetLockedUserTask(LockedUserListener lockedUserListener) {
        this.lockedUserListener = lockedUserListener;
    }

    @Override
    protected LockedUser doInBackground(String... params) {
        String mac = params[0];
        SQLiteDatabase db = StarTouchApplication.instance().db();
        return LockedUserTable.get(db, mac);
    }

    @Override
    protected void onPostExecute(LockedUser lockedUser) {
        super.onPostExecute(lockedUser);
        lockedUserListener.setLockedUser(lockedUser);
    }
}
