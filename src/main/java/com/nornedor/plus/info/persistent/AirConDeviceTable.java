/*
 * Static helpers for the device table, keyed by MAC address, used together with AirConDbHelper's
 * schema. query and get read rows, and fulfill turns the current cursor row into an AirConDevice.
 * fulfill is public and looks up columns by name, so DeviceMapGroupTable reuses it on its own join
 * query. saveOrUpdate writes a device by trying an update first and inserting only when no row
 * matched. Every method takes an open SQLiteDatabase from the caller and never opens or closes one
 * itself.
 */
package com.nornedor.plus.info.persistent;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nornedor.plus.info.model.AirConDevice;

import java.util.ArrayList;
import java.util.List;

public class AirConDeviceTable {
    public static final String TABLE_NAME = "tb_air_con_device";

    public static final String MAC = "mac";
    public static final String TYPE = "type";
    public static final String PRIVATE_IP = "private_ip";
    public static final String NAME = "name";
    public static final String SERIAL_NUM = "sn";
    public static final String MODEL = "model";
    /**
     * The trailing underscore keeps the column name from clashing with the SQL keyword ORDER, so
     * it can appear in ORDER BY clauses without quoting.
     */
    public static final String ORDER = "order_";
    public static final String MANUFACTURER = "manufacturer";

    /**
     * Because mac is the primary key, two inserts with the same MAC fail. Type and name are NOT
     * NULL, so a device missing either cannot be inserted.
     */
    public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME +
            "(" + MAC + " VARCHAR(20) PRIMARY KEY" +
            "," + TYPE + " VARCHAR(20) NOT NULL" +
            "," + PRIVATE_IP + " VARCHAR(50)" +
            "," + NAME + " VARCHAR(50) NOT NULL" +
            "," + SERIAL_NUM + " VARCHAR(20)" +
            "," + MODEL + " VARCHAR(30)" +
            "," + ORDER + " INTEGER DEFAULT 0" +
            "," + MANUFACTURER + " VARCHAR(50)" +
            ")";

    public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final String CLEAN_SQL = "DELETE FROM " + TABLE_NAME;

    private AirConDeviceTable(){}

    public static void clear(SQLiteDatabase db){
        db.execSQL(CLEAN_SQL);
    }

    public static List<AirConDevice> query(SQLiteDatabase db){
        List<AirConDevice> devices = new ArrayList<>();

        // Rows are sorted by order_ and then by name, so devices with equal order values,
        // including the default 0, appear alphabetically.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, ORDER + " ASC" + "," + NAME + " ASC");
        while(cursor.moveToNext()){
            AirConDevice device = fulfill(cursor);
            devices.add(device);
        }
        cursor.close();
        return devices;
    }

    public static AirConDevice get(SQLiteDatabase db, String mac) {
        Cursor cursor = db.query(TABLE_NAME, null, MAC + "=?", new String[]{mac}, null,null,null);
        // MAC is the primary key, so at most one row matches. Only that row is read, and null is
        // returned when the MAC is unknown.
        AirConDevice device = cursor.moveToNext() ? fulfill(cursor) : null;
        cursor.close();
        return device;
    }

    /**
     * Columns are found by name, so this works on any cursor whose result includes all eight
     * device columns, whatever their position. It reads only the current row and does not move or
     * close the cursor.
     */
    public static AirConDevice fulfill(Cursor cursor){
        AirConDevice device = AirConDevice.create(cursor.getString(cursor.getColumnIndex(TYPE))
                ,cursor.getString(cursor.getColumnIndex(MAC))
                ,cursor.getString(cursor.getColumnIndex(PRIVATE_IP)));
        device.setName(cursor.getString(cursor.getColumnIndex(NAME)));
        device.setSeriesNumber(cursor.getString(cursor.getColumnIndex(SERIAL_NUM)));
        device.setManufacturer(cursor.getString(cursor.getColumnIndex(MANUFACTURER)));
        device.setModel(cursor.getString(cursor.getColumnIndex(MODEL)));
        device.setOrder(cursor.getInt(cursor.getColumnIndex(ORDER)));
        return device;
    }

    /**
     * Each device is written on its own with no transaction here. A caller that needs
     * all-or-nothing behaviour must wrap this in one.
     */
    public static void saveOrUpdate(SQLiteDatabase db, List<AirConDevice> devices){
        for(AirConDevice device : devices){
            saveOrUpdate(db,device);
        }
    }

    public static void saveOrUpdate(SQLiteDatabase db, AirConDevice device){
        ContentValues cv = new ContentValues();
        cv.put(TYPE,device.getType());
        cv.put(PRIVATE_IP,device.getPrivateIp());
        cv.put(NAME,device.getName());
        cv.put(SERIAL_NUM,device.getSeriesNumber());
        cv.put(MODEL,device.getModel());
        cv.put(MANUFACTURER,device.getManufacturer());
        cv.put(ORDER,device.getOrder());

        // The update leaves mac out of the values because the WHERE clause already identifies the
        // row. mac is added only for the insert path. A row count of 0 means no device with this
        // MAC exists yet, so a new row is inserted.
        int updated = db.update(TABLE_NAME,cv,MAC+"=?",new String[]{String.valueOf(device.getMac())});
        if(updated <= 0){
            cv.put(MAC,device.getMac());
            db.insert(TABLE_NAME,MAC,cv);
        }
    }

    public static void remove(SQLiteDatabase db,String mac){
        // Deletes only the device row. Any group mappings for the same MAC live in
        // DeviceMapGroupTable and are removed by that class's removeByMac.
        db.delete(TABLE_NAME,MAC+"=?",new String[]{mac});
    }

}
