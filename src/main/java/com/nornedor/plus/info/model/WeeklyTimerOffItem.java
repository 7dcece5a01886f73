/*
 * Models one weekly off-timer entry: a day bit mask, a single time and an enabled flag. It can be
 * built from JSON with parse or passed through a Parcel in the order id, days, time, enabled. The
 * DAY_ constants give each weekday slot its own bit for use with markDay and setDays.
 */
package com.nornedor.plus.info.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class WeeklyTimerOffItem implements Parcelable
{
    /**
     * Each constant is a separate bit, from 0x01 for DAY_1 up to 0x40 for DAY_7, so any set of
     * days fits in one byte below the sign bit.
     */
    public static final byte DAY_1 = 0x01;
    public static final byte DAY_2 = 0x02;
    public static final byte DAY_3 = 0x04;
    public static final byte DAY_4 = 0x08;
    public static final byte DAY_5 = 0x10;
    public static final byte DAY_6 = 0x20;
    public static final byte DAY_7 = 0x40;
    /**
     * The OR of all seven bits, 0x7F, or 127.
     */
    public static final byte DAY_ALL = (DAY_1 | DAY_2 | DAY_3 | DAY_4 | DAY_5 | DAY_6 | DAY_7);
    /**
     * Index 0 holds DAY_ALL and index n holds DAY_n for n from 1 to 7, so the array has eight
     * entries.
     */
    public static final byte[] DAY_ARR = {DAY_ALL, DAY_1, DAY_2, DAY_3, DAY_4, DAY_5, DAY_6, DAY_7};

    private long id;
    private byte days = 0;
    private String time;
    private boolean enabled;

    public WeeklyTimerOffItem()
    {

    }

    public WeeklyTimerOffItem(Parcel in)
    {
        this.id = in.readLong();
        this.days = in.readByte();
        this.time = in.readString();
        this.enabled = in.readByte() == 1;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(getId());
        dest.writeByte(this.days);
        // getTime returns the field unchanged, so a null time is written and read back as null,
        // since Parcel strings allow null.
        dest.writeString(getTime());
        dest.writeByte((byte) (this.enabled ? 1 : 0));
    }

    public static final Parcelable.Creator<WeeklyTimerOffItem> CREATOR = new Parcelable.Creator<WeeklyTimerOffItem>()
    {
        public WeeklyTimerOffItem createFromParcel(Parcel source)
        {
            return new WeeklyTimerOffItem(source);
        }

        public WeeklyTimerOffItem[] newArray(int size)
        {
            return new WeeklyTimerOffItem[size];
        }
    };

    public static WeeklyTimerOffItem parse(JSONObject jsonObject) throws JSONException
    {
        WeeklyTimerOffItem result = new WeeklyTimerOffItem();
        result.setId(jsonObject.getLong("id"));
        result.setTime(jsonObject.getString("time"));
        // The int is cast to byte, keeping its low 8 bits; for example, 127 gives DAY_ALL.
        result.setDays(jsonObject.getInt("days"));
        result.setEnabled(jsonObject.getBoolean("enabled"));
        return result;
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public byte getDays()
    {
        return days;
    }

    public void setDays(byte days)
    {
        this.days = days;
    }

    public void setDays(int days)
    {
        this.days = (byte) days;
    }

    /**
     * ORs bits into days and returns this, so on a new item markDay(DAY_1).markDay(DAY_3) leaves
     * 0x05. No method here clears a single day.
     */
    public WeeklyTimerOffItem markDay(byte day)
    {
        this.days = (byte) (days | day);
        return this;
    }

    public String getTime()
    {
        return time;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
}
