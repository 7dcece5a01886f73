/*
 * Models one weekly schedule entry: a day bit mask, start and end times, an enabled flag, and fan,
 * mode and temperature bytes. It can be built from JSON with parse or passed through a Parcel. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them. The editable
 * flag is not written, so it comes back false after a round trip.
 */
package com.nornedor.plus.info.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class WeeklyTimerItem implements Parcelable
{
    private long id;
    /**
     * A bit mask of days; 0 means no day is marked, and markDay only adds bits.
     */
    private byte days = 0;
    private String startTime;
    private String endTime;
    private boolean enabled;
    /**
     * fan and mode start at -1 on a new item; parse and the Parcel constructor overwrite them.
     */
    private byte fan = -1;
    private byte mode = -1;
    private byte temperature;

    private boolean editable; // indicates whether this item is editable

    public WeeklyTimerItem()
    {

    }

    public WeeklyTimerItem(Parcel in)
    {
        this.id = in.readLong();
        this.days = in.readByte();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.enabled = in.readByte() == 1;
        this.mode = in.readByte();
        this.fan = in.readByte();
        this.temperature = in.readByte();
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
        // getStartTime turns null into "", so a missing time comes back from the Parcel as ""
        // rather than null; the same holds for the end time.
        dest.writeString(getStartTime());
        dest.writeString(getEndTime());
        // Written as 1 or 0, matching the == 1 test in the Parcel constructor.
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeByte(this.mode);
        dest.writeByte(this.fan);
        // The raw field is written, not getTemperature, so a stored value below 16 survives the
        // round trip unchanged.
        dest.writeByte(this.temperature);
    }

    public static final Parcelable.Creator<WeeklyTimerItem> CREATOR = new Parcelable.Creator<WeeklyTimerItem>()
    {
        public WeeklyTimerItem createFromParcel(Parcel source)
        {
            return new WeeklyTimerItem(source);
        }

        public WeeklyTimerItem[] newArray(int size)
        {
            return new WeeklyTimerItem[size];
        }
    };

    public static WeeklyTimerItem parse(JSONObject jsonObject) throws JSONException
    {
        WeeklyTimerItem result = new WeeklyTimerItem();
        result.setId(jsonObject.getLong("id"));
        result.setStartTime(jsonObject.getString("startTime"));
        result.setEndTime(jsonObject.getString("endTime"));
        // The int overloads keep only the low 8 bits of days, fan and mode.
        result.setDays(jsonObject.getInt("days"));
        result.setFan(jsonObject.getInt("fan"));
        result.setMode(jsonObject.getInt("mode"));
        result.setEnabled(jsonObject.getBoolean("enabled"));
        // The double is cast to byte, dropping the fraction: 23.5 becomes 23, while 200.0 becomes
        // -56, which getTemperature then reports as 16.
        result.setTemperature((byte) jsonObject.getDouble("targettemp"));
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
     * ORs the given bits into days and returns this for chaining; for example, 0x01 marked with
     * 0x04 becomes 0x05. It cannot clear a bit.
     */
    public WeeklyTimerItem markDay(byte day)
    {
        this.days = (byte) (days | day);
        return this;
    }

    public String getStartTime()
    {
        return startTime == null ? "" : startTime;
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    public String getEndTime()
    {
        return endTime == null ? "" : endTime;
    }

    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public byte getFan()
    {
        return fan;
    }

    public void setFan(byte fan)
    {
        this.fan = fan;
    }

    public void setFan(int fan)
    {
        this.fan = (byte) fan;
    }

    public byte getMode()
    {
        return mode;
    }

    public void setMode(byte mode)
    {
        this.mode = mode;
    }

    public void setMode(int mode)
    {
        this.mode = (byte) mode;
    }

    public byte getTemperature()
    {
        // Reports at least 16, so an unset 0 reads as 16 and 22 stays 22. The stored field is left
        // as it is.
        return (byte) Math.max(temperature, 16);
    }

    public void setTemperature(byte temperature)
    {
        this.temperature = temperature;
    }

    public void setTemperature(int temperature)
    {
        this.temperature = (byte) temperature;
    }

    public boolean isEditable()
    {
        return editable;
    }

    /**
     * Returns this so it can be chained after construction or markDay.
     */
    public WeeklyTimerItem setEditable(boolean editable)
    {
        this.editable = editable;
        return this;
    }
}
