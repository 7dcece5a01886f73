/*
 * Holds a temperature reading for a MAC together with its time. It is built from org.json by
 * parseJson or rebuilt from a Parcel, the temperature stays the raw string from JSON, and equality
 * rests on mac alone.
 */
package com.nornedor.plus.info.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class CityTemperature implements Parcelable{
    private String mac;
    private String temp;
    private long   time;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Throws JSONException when "mac", "temperature" or "time" is missing or mistyped. The JSON
     * key "temperature" is stored in temp.
     */
    public static CityTemperature parseJson(JSONObject jsonObject) throws JSONException {
        CityTemperature temperature = new CityTemperature();
        temperature.setMac(jsonObject.getString("mac"));
        temperature.setTemp(jsonObject.getString("temperature"));
        temperature.setTime(jsonObject.getLong("time"));
        return temperature;
    }

    /**
     * Reads in the order writeToParcel writes: mac, temp, then time. Changing the order on either
     * side misreads every later value.
     */
    public CityTemperature(Parcel in) {
        mac = in.readString();
        temp = in.readString();
        time = in.readLong();
    }

    /**
     * Used by parseJson and by any caller that fills fields through setters; time starts at 0 and
     * both strings at null.
     */
    public CityTemperature() {

    }

    public static final Creator<CityTemperature> CREATOR = new Creator<CityTemperature>() {
        @Override
        public CityTemperature createFromParcel(Parcel in) {
            return new CityTemperature(in);
        }

        @Override
        public CityTemperature[] newArray(int size) {
            return new CityTemperature[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mac);
        dest.writeString(temp);
        dest.writeLong(time);
    }

    /**
     * Hashes mac only, to match equals, as 31 * 1 + mac.hashCode(). A null mac gives 31, and
     * readings of one MAC taken at different times hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mac == null) ? 0 : mac.hashCode());
        return result;
    }

    /**
     * Readings are equal when their MACs match or both are null, whatever their temp and time. So
     * in a HashSet, a newer reading for the same MAC is not added beside an older one.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CityTemperature other = (CityTemperature) obj;
        if (mac == null) {
            if (other.mac != null)
                return false;
        } else if (!mac.equals(other.mac))
            return false;
        return true;
    }
}
