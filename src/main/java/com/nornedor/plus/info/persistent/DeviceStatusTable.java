/*
 * Maps DeviceStatus objects to and from the SQLite table tb_device_status, with one row per device
 * MAC. The string constants name the columns and build the create, drop and delete statements.
 * fulfill and the loop in getAll both turn a cursor row into a DeviceStatus; save, updateDevice
 * and updateDeviceOnOff write rows back, matched by MAC. save inserts only when an update by MAC
 * touches no row, so repeated saves keep one row per MAC, which the primary key also enforces.
 * Every method takes an open database from the caller, and only getAll closes it.
 */
package com.nornedor.plus.info.persistent;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nornedor.plus.info.model.DeviceStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers only; the private constructor below keeps the class from being instantiated.
 */
public class DeviceStatusTable {

    public static final String TABLE_NAME = "tb_device_status";
    public static final String MAC = "mac";
    public static final String ON_OFF = "onoff";
    public static final String MODE = "mode";
    public static final String FAN = "fan";
    public static final String ENV_TEMP = "envtemp";
    public static final String ENV_TEMP_SHOW = "envtempshw";
    public static final String TYPE = "type";
    public static final String NAME = "name";
    public static final String MAX_TEMP = "maxtemp";
    public static final String MIN_TEMP = "mintemp";
    /**
     * Despite its name, this DOUBLE column holds the energy cost: fulfill, getAll and save all map
     * it to energyCost.
     */
    public static final String PW_MODE = "pwmode";
    public static final String TGT_TMP = "tgttemp";
    public static final String ERROR_NUMBER = "errornumber";
    /**
     * Stored as 0 or 1 by save; readers treat only 1 as true.
     */
    public static final String HAS_DEVICE_POWER_METER = "hasdevicepowermeter";
    /**
     * Holds the energy type text, read and written through energyType.
     */
    public static final String PW_TYPE = "pwtype";

    public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * The MAC is the primary key. Numeric columns default to 0 when an insert leaves them out,
     * while type, name, pwmode and pwtype default to null.
     */
    public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME
            + "("
            + MAC + " VARCHAR(20) PRIMARY KEY"
            + ","
            + ON_OFF + " INT DEFAULT 0"
            + ","
            + MODE + " INT DEFAULT 0"
            + ","
            + FAN + " INT DEFAULT 0"
            + ","
            + ENV_TEMP + " INT DEFAULT 0"
            + ","
            + ENV_TEMP_SHOW + " INT DEFAULT 0"
            + ","
            + TGT_TMP + " INT DEFAULT 0"
            + ","
            + TYPE + " VARCHAR(20)"
            + ","
            + NAME + " TEXT"
            + ","
            + MAX_TEMP + " INT DEFAULT 0"
            + ","
            + MIN_TEMP + " INT DEFAULT 0"
            + ","
            + PW_MODE + " DOUBLE"
            + ","
            + ERROR_NUMBER + " INT DEFAULT 0"
            + ","
            + HAS_DEVICE_POWER_METER + " INT DEFAULT 0"
            + ","
            + PW_TYPE + " VARCHAR(20)"
            + ")";

    public static final String CLEAN_SQL = "DELETE FROM " + TABLE_NAME;

    private DeviceStatusTable() {
    }

    /**
     * Removes every row but keeps the table and its schema.
     */
    public static void clear(SQLiteDatabase db) {
        db.execSQL(CLEAN_SQL);
    }

    /**
     * Expects the cursor to be on a row of a SELECT * from this table, so that every column name
     * resolves; get relies on it.
     */
    private static DeviceStatus fulfill(Cursor cursor) {
        DeviceStatus status = new DeviceStatus();
        status.setMac(cursor.getString(cursor.getColumnIndex(MAC)));
        status.setOnoff(cursor.getInt(cursor.getColumnIndex(ON_OFF)));
        status.setMode(cursor.getInt(cursor.getColumnIndex(MODE)));
        status.setFan(cursor.getInt(cursor.getColumnIndex(FAN)));
        status.setEnvTemp(cursor.getInt(cursor.getColumnIndex(ENV_TEMP)));
        status.setTgtTemp(cursor.getInt(cursor.getColumnIndex(TGT_TMP)));
        status.setEnvTempShow(cursor.getInt(cursor.getColumnIndex(ENV_TEMP_SHOW)));
        status.setType(cursor.getString(cursor.getColumnIndex(TYPE)));
        status.setName(cursor.getString(cursor.getColumnIndex(NAME)));
        status.setMaxTemp(cursor.getInt(cursor.getColumnIndex(MAX_TEMP)));
        status.setMinTemp(cursor.getInt(cursor.getColumnIndex(MIN_TEMP)));
        status.setEnergyCost(cursor.getDouble(cursor.getColumnIndex(PW_MODE)));
        status.setErrorNumber(cursor.getInt(cursor.getColumnIndex(ERROR_NUMBER)));
        // Only a stored 1 gives true, so a stored 0 and any other number, such as 2, both give
        // false.
        status.setHasDevicePowerMeter(cursor.getInt(cursor.getColumnIndex(HAS_DEVICE_POWER_METER)) == 1);
        status.setEnergyType(cursor.getString(cursor.getColumnIndex(PW_TYPE)));
        return status;
    }

    /**
     * Returns null when no row has this MAC. Because the MAC is the primary key, only one row can
     * match, so reading the first row is enough.
     */
    public static DeviceStatus get(SQLiteDatabase db, String mac) {
        DeviceStatus deviceStatus = null;
        String select = "SELECT * FROM " + TABLE_NAME + " WHERE " + MAC + "=?";
        Cursor cursor = db.rawQuery(select, new String[]{mac});
        if (cursor.moveToNext()) {
            deviceStatus = fulfill(cursor);
        }
        // The cursor is closed on both paths, but the database stays open for the caller.
        cursor.close();
        return deviceStatus;
    }
    /**
     * Builds one DeviceStatus per row, field by field, in the same way as fulfill; an empty table
     * gives an empty list, never null.
     */
    public static List<DeviceStatus> getAll(SQLiteDatabase db) {
        List<DeviceStatus> deviceStatuses = new ArrayList<>();
        DeviceStatus deviceStatus = null;
        Cursor cursor = db.rawQuery("select * from tb_device_status", null);
        // moveToFirst returns false on an empty result, which skips the loop; isAfterLast then
        // ends it once moveToNext has passed the last row.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                String mac = cursor.getString(cursor.getColumnIndex(MAC));
                Integer onOff = cursor.getInt(cursor.getColumnIndex(ON_OFF));
                Integer mode = cursor.getInt(cursor.getColumnIndex(MODE));
                Integer fan = cursor.getInt(cursor.getColumnIndex(FAN));
                Integer envTemp = cursor.getInt(cursor.getColumnIndex(ENV_TEMP));
                Integer envTempShow = cursor.getInt(cursor.getColumnIndex(ENV_TEMP_SHOW));
                Integer tgtTemp = cursor.getInt(cursor.getColumnIndex(TGT_TMP));
                String type = cursor.getString(cursor.getColumnIndex(TYPE));
                String name = cursor.getString(cursor.getColumnIndex(NAME));
                 Integer maxTemp =   cursor.getInt(cursor.getColumnIndex(MAX_TEMP));
                Integer minTemp =   cursor.getInt(cursor.getColumnIndex(MIN_TEMP));
                Double energyCost = cursor.getDouble(cursor.getColumnIndex(PW_MODE));
                Integer errorNumber  =   cursor.getInt(cursor.getColumnIndex(ERROR_NUMBER));
                int hasDevicePowerMeter =  cursor.getInt(cursor.getColumnIndex(HAS_DEVICE_POWER_METER));
                String energyType =  cursor.getString(cursor.getColumnIndex(PW_TYPE));
                deviceStatus = new DeviceStatus();
                deviceStatus.setMac(mac);
                deviceStatus.setOnoff(onOff);
                deviceStatus.setMode(mode);
                deviceStatus.setFan(fan);
                deviceStatus.setEnvTemp(envTemp);
                deviceStatus.setEnvTempShow(envTempShow);
                deviceStatus.setTgtTemp(tgtTemp);
                deviceStatus.setType(type);
                deviceStatus.setName(name);
                deviceStatus.setMaxTemp(maxTemp);
                deviceStatus.setMinTemp(minTemp);
                deviceStatus.setEnergyCost(energyCost);
                deviceStatus.setErrorNumber(errorNumber);
                deviceStatus.setHasDevicePowerMeter(hasDevicePowerMeter == 1);
                deviceStatus.setEnergyType(energyType);
                deviceStatuses.add(deviceStatus);
                cursor.moveToNext();
            }
        }
        cursor.close();
        // Closes the database handle the caller passed in, so that handle can't be used again
        // after this call.
        db.close();
        return deviceStatuses;
    }

    /**
     * Deletes the row with this MAC; an unknown MAC deletes nothing and raises no error.
     */
    public static void remove(SQLiteDatabase db, String mac) {
        String[] bindArgs = new String[]{mac};
        db.delete(TABLE_NAME, MAC + "=?", bindArgs);
    }

    /**
     * Writes every column of the status, updating the existing row for its MAC, or inserting one
     * if none exists.
     */
    public static void save(SQLiteDatabase db, DeviceStatus deviceStatus) {
        // The column gets 1 only when getHasDevicePowerMeter() returns true, and 0 when it
        // returns false or null.
        int hasDevicePowerMeter = 0;
        if (Boolean.TRUE.equals(deviceStatus.getHasDevicePowerMeter())) {
            hasDevicePowerMeter = 1;
        }
        ContentValues values = new ContentValues();
        values.put(MAC, deviceStatus.getMac());
        values.put(ON_OFF, deviceStatus.getOnoff());
        values.put(MODE, deviceStatus.getMode());
        values.put(FAN, deviceStatus.getFan());
        values.put(ENV_TEMP, deviceStatus.getEnvTemp());
        values.put(ENV_TEMP_SHOW, deviceStatus.getEnvTempShow());
        values.put(TGT_TMP, deviceStatus.getTgtTemp());
        values.put(TYPE, deviceStatus.getType());
        values.put(NAME, deviceStatus.getName());
        values.put(MAX_TEMP, deviceStatus.getMaxTemp());
        values.put(MIN_TEMP, deviceStatus.getMinTemp());
        values.put(PW_MODE, deviceStatus.getEnergyCost());
        values.put(ERROR_NUMBER, deviceStatus.getErrorNumber());
        values.put(HAS_DEVICE_POWER_METER, hasDevicePowerMeter);
        values.put(PW_TYPE, deviceStatus.getEnergyType());
        String sql = "INSERT INTO " + TABLE_NAME
                + " (" + MAC + ", " + ON_OFF + ", " + MODE + ", "
                + FAN + ", " + ENV_TEMP + ", " + ENV_TEMP_SHOW + ", " + TGT_TMP + ", " + TYPE + ", " +NAME + ", " + MAX_TEMP + ", " + MIN_TEMP + ", " + PW_MODE + ", " + ERROR_NUMBER + ", " + HAS_DEVICE_POWER_METER + ", " + PW_TYPE
                + ") VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // every value is bound as its text form, except that unset text fields are bound as null
        Object[] sqlArgs = new Object[]{
                String.valueOf(deviceStatus.getMac()),
                String.valueOf(deviceStatus.getOnoff()),
                String.valueOf(deviceStatus.getMode()),
                String.valueOf(deviceStatus.getFan()),
                String.valueOf(deviceStatus.getEnvTemp()),
                String.valueOf(deviceStatus.getEnvTempShow()),
                String.valueOf(deviceStatus.getTgtTemp()),
                deviceStatus.getType(),
                deviceStatus.getName(),
                String.valueOf(deviceStatus.getMaxTemp()),
                String.valueOf(deviceStatus.getMinTemp()),
                String.valueOf(deviceStatus.getEnergyCost()),
                String.valueOf(deviceStatus.getErrorNumber()),
                String.valueOf(hasDevicePowerMeter),
                deviceStatus.getEnergyType()
        };
        String[] whereArgs = new String[]{String.valueOf(deviceStatus.getMac())};
        // update returns the number of rows changed, so 0 means no row has this MAC yet.
        int count = db.update(TABLE_NAME, values, MAC + "=?", whereArgs);
        if (count <= 0) {
            // The insert runs only after the update found nothing. With the MAC as primary key, a
            // second row for the same MAC can't be created here.
            db.execSQL(sql, sqlArgs);
        }
    }

    /**
     * Rewrites the state columns for one MAC and leaves the error number, power meter flag and
     * energy type untouched. The branch depends on whether the energy cost is set. Both branches
     * put the same eleven columns into values, and the update at the end writes them. Only the raw
     * UPDATE that follows differs: when the energy cost is null, it leaves out envtempshw. The
     * energy cost itself is not written in either case.
     */
    public static void updateDevice(SQLiteDatabase db, DeviceStatus deviceStatus) {
        ContentValues values = new ContentValues();
        String sql = "";
        Object[] sqlArgs;
        if(deviceStatus.getEnergyCost() != null){
            deviceStatus.getHasDevicePowerMeter();
            values.put(MAC, deviceStatus.getMac());
            values.put(ON_OFF, deviceStatus.getOnoff());
            values.put(MODE, deviceStatus.getMode());
            values.put(FAN, deviceStatus.getFan());
            values.put(ENV_TEMP, deviceStatus.getEnvTemp());
            values.put(ENV_TEMP_SHOW, deviceStatus.getEnvTempShow());
            values.put(TGT_TMP, deviceStatus.getTgtTemp());
            values.put(TYPE, deviceStatus.getType());
            values.put(NAME, deviceStatus.getName());
            values.put(MAX_TEMP, deviceStatus.getMaxTemp());
            values.put(MIN_TEMP, deviceStatus.getMinTemp());
            // Each ? is bound in order from sqlArgs, so the array below must list its values in
            // the same order as the SET clause, with the MAC last for the WHERE.
            sql = "UPDATE " + TABLE_NAME
                    + " SET " + ON_OFF + " = ?, " + MODE + " = ?, " + FAN + " = ?" +
                    ", " + ENV_TEMP + " = ?, " + ENV_TEMP_SHOW + " = ?, " + TYPE + " = ?, " +
                    TGT_TMP + " = ?, " + TYPE + " = ?, " +
                    NAME + " = ?, " + MAX_TEMP + " = ?, " + MIN_TEMP + " = ?" +
                    " WHERE " + MAC + " = ?";
            sqlArgs = new Object[]{
                    deviceStatus.getOnoff(), deviceStatus.getMode(), deviceStatus.getFan(),
                    deviceStatus.getEnvTemp(), deviceStatus.getEnvTempShow(), deviceStatus.getType(),
                    deviceStatus.getTgtTemp(), deviceStatus.getType(),
                    deviceStatus.getName(), deviceStatus.getMaxTemp(), deviceStatus.getMinTemp(),
                    String.valueOf(deviceStatus.getMac())
            };
        } else {
            values.put(MAC, deviceStatus.getMac());
            values.put(ON_OFF, deviceStatus.getOnoff());
            values.put(MODE, deviceStatus.getMode());
            values.put(FAN, deviceStatus.getFan());
            values.put(ENV_TEMP, deviceStatus.getEnvTemp());
            values.put(ENV_TEMP_SHOW, deviceStatus.getEnvTempShow());
            values.put(TGT_TMP, deviceStatus.getTgtTemp());
            values.put(TYPE, deviceStatus.getType());
            values.put(NAME, deviceStatus.getName());
            values.put(MAX_TEMP, deviceStatus.getMaxTemp());
            values.put(MIN_TEMP, deviceStatus.getMinTemp());
            // Same statement without envtempshw, so sqlArgs below has one value fewer than in the
            // first branch, eleven in all.
            sql = "UPDATE " + TABLE_NAME
                    + " SET " + ON_OFF + " = ?, " + MODE + " = ?, " + FAN + " = ?" +
                    ", " + ENV_TEMP + " = ?, " + TYPE + " = ?, " +
                    TGT_TMP + " = ?, " + TYPE + " = ?, " +
                    NAME + " = ?, " + MAX_TEMP + " = ?, " + MIN_TEMP + " = ?" +
                    " WHERE " + MAC + " = ?";
            sqlArgs = new Object[]{
                    deviceStatus.getOnoff(), deviceStatus.getMode(), deviceStatus.getFan(),
                    deviceStatus.getEnvTemp(), deviceStatus.getType(),
                    deviceStatus.getTgtTemp(), deviceStatus.getType(),
                    deviceStatus.getName(), deviceStatus.getMaxTemp(), deviceStatus.getMinTemp(),
                    String.valueOf(deviceStatus.getMac())
            };
        }

        // Writes all the columns in values to the row with this MAC. If no row matches, nothing is
        // changed and nothing is inserted.
        db.update(TABLE_NAME, values, MAC + " = ?", new String[]{String.valueOf(deviceStatus.getMac())});
        // Runs the branch's UPDATE on the same row after the update above.
        db.execSQL(sql, sqlArgs);
    }

    /**
     * Changes only the onoff column of the row with this MAC. Unlike save, it never inserts, so an
     * unknown MAC changes nothing.
     */
    public static void updateDeviceOnOff(SQLiteDatabase db, DeviceStatus deviceStatus) {
        String sql = "UPDATE " + TABLE_NAME
                + " SET " + ON_OFF + " = ?"
                + " WHERE " + MAC + " = ?";
        db.execSQL(sql, new Object[]{deviceStatus.getOnoff(), String.valueOf(deviceStatus.getMac())});
    }

}
