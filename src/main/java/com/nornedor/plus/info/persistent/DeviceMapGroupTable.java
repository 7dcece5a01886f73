/*
 * Stores which devices belong to which group: one row per group and MAC pair, with the group id
 * kept in the BaseColumns _id column and the group name copied onto every row. There is no
 * separate group row in this table, so a group is listed by queryGroups only while at least one
 * device is mapped to it. queryDeviceByGroup joins back to AirConDeviceTable and reuses its
 * fulfill to build full device objects. The saveOrUpdate variants add or refresh mappings and
 * leave other rows alone.
 */
package com.nornedor.plus.info.persistent;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.nornedor.plus.info.model.AirConDevice;
import com.nornedor.plus.info.model.Group;

import java.util.ArrayList;
import java.util.List;

public class DeviceMapGroupTable implements BaseColumns{
    public static final String TABLE_NAME = "tb_device_map_group";
    public static final String NAME = "name_";
    public static final String MAC = "mac";

    /**
     * _id is neither a primary key nor unique here. Many rows share one _id, one per MAC in the
     * group, and nothing stops the same pair from being stored twice.
     */
    public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME +
            "(" + NAME + " VARCHAR(50) NOT NULL" +
            "," + MAC + " VARCHAR(20)" +
            "," + _ID + " INTEGER DEFAULT 0" +
           ")";

    public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;
    public static final String CLEAN_SQL = "DELETE FROM " + TABLE_NAME;

    private DeviceMapGroupTable(){}

    public static void clear(SQLiteDatabase db){
        db.execSQL(CLEAN_SQL);
    }

    public static void removeByGroup(SQLiteDatabase db, long groupId){
        // Removes every mapping row for the group, which also removes the group from queryGroups
        // results.
        db.delete(TABLE_NAME,_ID+"=?",new String[]{String.valueOf(groupId)});
    }

    public static void removeByMac(SQLiteDatabase db, String mac){
        db.delete(TABLE_NAME,MAC+"=?",new String[]{mac});
    }

    public static List<AirConDevice> queryDeviceByGroup(SQLiteDatabase db,long groupId){
        List<AirConDevice> devices = new ArrayList<>();
//       SELECT * FROM tb_air_con_device WHERE mac IN (SELECT mac FROM tb_device_map_group WHERE _id=?) ORDER BY order_
        String sql = String.format("select * from %s where %s in (select %s from %s where %s=?) order by %s",
                AirConDeviceTable.TABLE_NAME,   //1
                AirConDeviceTable.MAC,          //2
                MAC,                            //3
                TABLE_NAME,                     //4
                _ID,                            //5
                AirConDeviceTable.ORDER); //6

        // select * returns only device table columns, so AirConDeviceTable.fulfill can read the
        // rows. A MAC that is mapped but has no device row is left out. Results are sorted by
        // order_ only, so ties come back in no set order.
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(groupId)});
        while(cursor.moveToNext()){
            AirConDevice device = AirConDeviceTable.fulfill(cursor);
            devices.add(device);
        }
        cursor.close();

        return devices;
    }

    public static List<Group> queryGroups(SQLiteDatabase db){
        List<Group> groups = new ArrayList<>();
        // DISTINCT collapses the per-device rows into one entry per id and name pair. For example,
        // group 3 named Office with four devices yields a single Group.
        String sql = String.format("SELECT DISTINCT %s,%s FROM %s",_ID,NAME,TABLE_NAME);
        Cursor cursor = db.rawQuery(sql,null);
        while(cursor.moveToNext()){
            groups.add(parse(cursor));
        }
        cursor.close();
        return groups;
    }

    public static Group parse(Cursor cursor){
        Group group = new Group();
        group.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
        group.setName(cursor.getString(cursor.getColumnIndex(NAME)));
        return group;
    }

    /**
     * The ContentValues object is reused across iterations, but all three keys are overwritten
     * each time, so no value leaks between MACs. An empty varargs array writes nothing.
     */
    public static void saveOrUpdate(SQLiteDatabase db,Group group,String ...macs){
        ContentValues cv = new ContentValues();
        for(String mac:macs){
            cv.put(NAME,group.getName());
            cv.put(_ID,group.getId());
            cv.put(MAC,mac);
            // The update rewrites the name for that group and MAC pair, so saving with a new name
            // renames only the listed MACs and leaves the group's other rows with the old name.
            // The insert runs only when no row matched.
            int updated = db.update(TABLE_NAME,cv,MAC+"=? AND "+_ID+"=?",new String[]{mac,String.valueOf(group.getId())});
            if(updated == 0){
                db.insert(TABLE_NAME,_ID,cv);
            }
        }
    }

    /**
     * Does the same as the varargs saveOrUpdate, taking each device's MAC in place of a plain
     * string.
     */
    public static void saveOrUpdate2(SQLiteDatabase db,Group group,List<AirConDevice> devices){
        ContentValues cv = new ContentValues();
        for(AirConDevice device:devices){
            cv.put(NAME,group.getName());
            cv.put(_ID,group.getId());
            cv.put(MAC,device.getMac());
            int updated = db.update(TABLE_NAME,cv,MAC+"=? AND "+_ID+"=?",new String[]{device.getMac(),String.valueOf(group.getId())});
            if(updated == 0){
                db.insert(TABLE_NAME,_ID,cv);
            }
        }
    }

}
