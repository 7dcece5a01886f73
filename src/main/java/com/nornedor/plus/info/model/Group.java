/*
 * Represents a named group of units that share one power state, mode, fan speed and target
 * temperature. parse reads it from JSON, and as a Parcelable it can be passed between Android
 * components. The Parcel constructor and writeToParcel must list the same fields in the same
 * order. Identity is the numeric id, so equals and hashCode ignore names and status values.
 */
package com.nornedor.plus.info.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.json.JSONException;
import org.json.JSONObject;

@NoArgsConstructor
public class Group implements Parcelable, StatusDefinition {

    @SerializedName("id")
    @Expose
    @Getter
    @Setter
    private long id = 0;

    /**
     * Lombok's generated getter is replaced by the explicit getName below. The explicit setName
     * returns this so calls can be chained.
     */
    @SerializedName("name")
    @Expose
    @Getter
    private String name;

    @SerializedName("onoff")
    @Expose
    @Getter
    @Setter
    private Integer onoff;
    @SerializedName("mode")
    @Expose
    @Getter
    @Setter
    private Integer mode;
    @SerializedName("fan")
    @Expose
    @Getter
    @Setter
    private Integer fan;
    @SerializedName("tgtTemp")
    @Expose
    @Getter
    @Setter
    private Integer tgtTemp;
    /**
     * Filled only by Gson. Neither parse nor the parcel methods carry it, and hasDevicePowerMeter
     * and energyType are also dropped when the group is parceled.
     */
    @SerializedName("macList")
    @Expose
    private List<String> macList;

    @SerializedName("indexSum")
    @Expose
    @Getter
    @Setter
    private Integer indexSum;

    @SerializedName("hasDevicePowerMeter")
    @Expose
    @Getter
    @Setter
    private boolean hasDevicePowerMeter;

    @Getter
    @Setter
    private String energyType;

    @SerializedName("pmMode")
    @Expose
    @Getter
    @Setter
    private double pmMode;

    @SerializedName("errorNumber")
    @Expose
    @Getter
    @Setter
    private int errorNumber;

    /**
     * Mirrors writeToParcel field for field. indexSum is read as a nullable value, while the other
     * numbers are read as primitives.
     */
    public Group(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.onoff = in.readInt();
        this.mode = in.readInt();
        this.fan = in.readInt();
        this.tgtTemp = in.readInt();
        this.indexSum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.pmMode = in.readDouble();
        this.errorNumber = in.readInt();
    }


    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel source) {
            return new Group(source);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    /**
     * Reads only id, name and the four status values. indexSum, pmMode, errorNumber and the mac
     * list keep their defaults.
     */
    public static Group parse(JSONObject jsonObject) throws JSONException {
        Group group = new Group();
        group.setId(jsonObject.getLong("id"));
        group.setName(jsonObject.getString("name"));
        group.setOnoff(jsonObject.getInt("onoff"));
        group.setMode(jsonObject.getInt("mode"));
        group.setFan(jsonObject.getInt("fan"));
        group.setTgtTemp(jsonObject.getInt("tgtTemp"));
        return group;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Group setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * True for any onoff other than 1 and 85. Each mode check below compares against one fixed
     * code.
     */
    public boolean isPowerOff() {
        return onoff != 1
                && onoff != 85;
    }

    public boolean isCooling() {
        return 17 == mode;
    }

    public boolean isHeating() {
        return 34 == mode;
    }

    public boolean isFan() {
        return 68 == mode;
    }

    public boolean isDry() {
        return 85 == mode;
    }

    public boolean isAuto() {
        return 51 == mode;
    }

    /**
     * Never returns null. writeToParcel uses it, so a group with no name comes back from a parcel
     * with "" as its name.
     */
    public String getName() {
        return null == name ? "" : name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(getName());
        // onoff, mode, fan and tgtTemp are unboxed, so each must be non-null before the group is
        // parceled. indexSum, which parse leaves null, is written as a value and may be null.
        dest.writeInt(this.onoff);
        dest.writeInt(this.mode);
        dest.writeInt(this.fan);
        dest.writeInt(this.tgtTemp);
        dest.writeValue(this.indexSum);
        dest.writeDouble(this.pmMode);
        dest.writeInt(this.errorNumber);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        Group other = (Group) o;
        // Only the id decides equality, so two groups with the same id but different names or
        // settings are equal.
        return id == other.id;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit id into an int by XOR of its two halves. For example, id 5 folds to 5,
        // giving a hash of 31 + 5 = 36.
        result = prime * result + (int) (id ^ (id >>> 32));
        return result;
    }

    @Override
    public String toString() {
        // Returns the raw name, which may be null, unlike getName.
        return name;
    }
}
