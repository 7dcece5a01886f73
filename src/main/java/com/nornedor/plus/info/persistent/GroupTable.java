/*
 * Stores named groups in tb_group, keyed by the integer _id column that BaseColumns supplies.
 * parse turns a cursor row into a Group, and queryAll does this for each row. saveOrUpdate updates
 * a group by id and inserts it only when no row has that id. Both of them and remove take an open
 * database and leave it open.
 */
package com.nornedor.plus.info.persistent;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.nornedor.plus.info.model.Group;

import java.util.ArrayList;
import java.util.List;

public class GroupTable implements BaseColumns {

    public static final String TABLE_NAME = "tb_group";
    public static final String NAME = "name_";

    public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * INTEGER PRIMARY KEY makes _id SQLite's row id, so a given id is stored at most once. The
     * name column is NOT NULL, so saving a Group with a null name fails.
     */
    public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME
            + "("
            + NAME + " VARCHAR(50) NOT NULL"
            + ","
            + _ID + " INTEGER PRIMARY KEY"
            + ")";

    public static final String CLEAN_SQL = "DELETE FROM " + TABLE_NAME;

    public static void clear(SQLiteDatabase db) {
        db.execSQL(CLEAN_SQL);
    }

    /**
     * Expects the cursor to be on a row of tb_group; the id is read as an int.
     */
    public static Group parse(Cursor cursor) {
        Group group = new Group();
        group.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
        group.setName(cursor.getString(cursor.getColumnIndex(NAME)));
        return group;
    }

    /**
     * Queries with no WHERE and no ORDER BY, so it returns every group in whatever order SQLite
     * yields, and an empty list for an empty table.
     */
    public static List<Group> queryAll(SQLiteDatabase db) {
        List<Group> groups = new ArrayList<>();
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            groups.add(parse(cursor));
        }
        cursor.close();
        return groups;
    }

    public static void remove(SQLiteDatabase db, int id) {
        String[] bindArgs = new String[]{String.valueOf(id)};
        db.delete(TABLE_NAME, _ID + "=?", bindArgs);
    }

    /**
     * Upserts by id. For example, saving a group with id 5 when no row has _id 5 makes the update
     * return 0, and the insert then adds the row with _id 5 and the given name.
     */
    public static void saveOrUpdate(SQLiteDatabase db, Group group) {
        ContentValues values = new ContentValues();
        values.put(NAME, group.getName());
        values.put(_ID, group.getId());

        String[] whereArgs = new String[]{String.valueOf(group.getId())};
        int count = db.update(TABLE_NAME, values, _ID + "=?", whereArgs);
        if (count == 0) {
            // The _id column is passed as insert's null-column hack, which only matters when
            // values is empty; here it always holds the name and the id.
            db.insert(TABLE_NAME, _ID, values);
        }
    }

    /**
     * Saves each group in turn with no transaction, so if one fails, the groups before it stay
     * saved.
     */
    public static void saveOrUpdate(SQLiteDatabase db, List<Group> groups) {
        for (Group group : groups) {
            saveOrUpdate(db, group);
        }
    }

}
