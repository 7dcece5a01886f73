/*
 * Removes the stored locked-user entry for a MAC address through LockedUserTable on a background
 * thread, using the application's shared database. Nothing is reported back.
 */
package com.nornedor.plus.info.task.locked_user;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.persistent.LockedUserTable;

public class DeleteLockedUserTask extends AsyncTask<String, Void, Void>{
    @Override
    protected Void doInBackground(String ... params) {
        String mac = params[0];
        SQLiteDatabase db = StarTouchApplication.instance().db();
        LockedUserTable.deleteUserData(db, mac);
        return null;
    }
}
