/*
 * Opens the SQLite database named air_con and builds its schema: the device, device-to-group map
 * and group tables come from their helper classes' SQL constants, while the device status and
 * locked user tables are created from SQL written inline. Any version change drops every table and
 * builds them again.
 */
package com.nornedor.plus.info.persistent;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AirConDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "air_con";
    public static final int DB_VERSION = 19;

    public AirConDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(AirConDeviceTable.CREATE_SQL);
        // In this table mac is the primary key, so each device has at most one status row. Most
        // numeric columns default to 0 when an insert leaves them out.
        db.execSQL("CREATE TABLE tb_device_status(mac VARCHAR(20) PRIMARY KEY,onoff INT DEFAULT 0,mode INT DEFAULT 0,fan INT DEFAULT 0,envtemp INT DEFAULT 0,envtempshw INT DEFAULT 0,tgttemp INT DEFAULT 0,type VARCHAR(20),name TEXT,maxtemp INT DEFAULT 0,mintemp INT DEFAULT 0,pwmode DOUBLE,errornumber INT DEFAULT 0,hasdevicepowermeter INT DEFAULT 0,pwtype VARCHAR(20))");

        db.execSQL(DeviceMapGroupTable.CREATE_SQL);
        db.execSQL(GroupTable.CREATE_SQL);

        db.execSQL("CREATE TABLE tb_locked_user(id INTEGER PRIMARY KEY AUTOINCREMENT,email VARCHAR(20) NOT NULL,locked_hour VARCHAR(20) NOT NULL,is_locked TINYINT(1))");
    }

    /**
     * Both version numbers are ignored. Every table is dropped and then recreated by onCreate, so
     * an upgrade from any older version loses all stored rows, and raising DB_VERSION clears local
     * data.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(AirConDeviceTable.DROP_SQL);
        db.execSQL("DROP TABLE IF EXISTS tb_device_status");

        db.execSQL(DeviceMapGroupTable.DROP_SQL);
        db.execSQL("DROP TABLE IF EXISTS tb_group");

        db.execSQL("DROP TABLE IF EXISTS tb_locked_user");
        onCreate(db);
    }
}
