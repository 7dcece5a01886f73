/*
 * Records lock state per email address in tb_locked_user. The table name and columns are private,
 * while the create, drop and delete statements are package-private for use within this package.
 * saveOrUpdate adds a row, get reads back the first row for an email, and deleteUserData removes
 * every row for that email. Each method uses a database handle supplied and kept open by the
 * caller.
 */
package com.nornedor.plus.info.persistent;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nornedor.plus.info.model.LockedUser;

public class LockedUserTable {

    private static final String TABLE_NAME = "tb_locked_user";
    private static final String ID = "id";
    private static final String EMAIL = "email";
    private static final String LOCKED_HOUR = "locked_hour";
    private static final String IS_LOCKED = "is_locked";

    /**
     * The id comes from AUTOINCREMENT, so rows can share an email. Email and locked hour must not
     * be null, and is_locked holds 1 or 0.
     */
    static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME
            + "("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT"
            + ","
            + EMAIL + " VARCHAR(20) NOT NULL"
            + ","
            + LOCKED_HOUR + " VARCHAR(20) NOT NULL"
            + ","
            + IS_LOCKED + " TINYINT(1)"
            + ")";

    static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    static final String CLEAN_SQL = "DELETE FROM " + TABLE_NAME;

    public static void clear(SQLiteDatabase db) {
        db.execSQL(CLEAN_SQL);
    }

    /**
     * Removes every row whose email equals the given one, which matters because saveOrUpdate can
     * store several rows for one email.
     */
    public static void deleteUserData(SQLiteDatabase db, String email) {
        db.delete(TABLE_NAME, EMAIL + " =?", new String[]{email});
    }

    /**
     * A null email returns null without querying. Otherwise it returns the first matching row, or
     * null when none matches.
     */
    public static LockedUser get(SQLiteDatabase db, String email) {
        LockedUser lockedUser = null;
        if (email != null) {
            String sql = "select * from " + TABLE_NAME + " where " + EMAIL + "=?";
            Cursor cursor = db.rawQuery(sql, new String[]{email});
            if (cursor.moveToNext()) {
                lockedUser = getLockedUser(cursor);
            }
            cursor.close();
        }
        return lockedUser;

    }

    /**
     * Only a stored 1 reads as locked; 0, or any other number, gives false.
     */
    private static LockedUser getLockedUser(Cursor cursor) {
        return LockedUser.builder()
                .id(cursor.getLong(cursor.getColumnIndex(ID)))
                .email(cursor.getString(cursor.getColumnIndex(EMAIL)))
                .lockedHour(cursor.getString(cursor.getColumnIndex(LOCKED_HOUR)))
                .isLocked(cursor.getInt(cursor.getColumnIndex(IS_LOCKED)) == 1)
                .build();
    }

    /**
     * Always inserts a new row with a fresh id and never updates an existing one, so saving the
     * same email twice leaves two rows, and get returns the first one it reads.
     */
    public static void saveOrUpdate(SQLiteDatabase db, LockedUser lockedUser) {
        ContentValues values = new ContentValues();
        values.put(EMAIL, lockedUser.getEmail());
        values.put(LOCKED_HOUR, lockedUser.getLockedHour());
        values.put(IS_LOCKED, lockedUser.isLocked() ? 1 : 0);
        db.insert(TABLE_NAME, null, values);
    }

}
