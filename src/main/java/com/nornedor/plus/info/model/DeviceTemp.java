/*
 * Carries one unit's temperature-keeping settings: a mac, a range bounded by maxPoint and
 * minPoint, owner and group ids, timestamps, and a flag for keeping the set point inside that
 * range. parse fills it from a JSON object. The Parcelable methods pass it between Android
 * components by writing each field behind a presence byte, which the Parcel constructor reads back
 * in the same order.
 */
package com.nornedor.plus.info.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 终端作用域保持恒温
 */
public class DeviceTemp implements Parcelable {

    @SuppressWarnings("checkstyle:all")
    @SerializedName("mac")
    @Getter
    @Setter
    private String mac;
    /**
     * Typed as Object because parse stores whatever JSONObject.get returns, which may be a number,
     * a string or the JSON null marker; updateTime is handled the same way.
     */
    @SuppressWarnings("checkstyle:all")
    @SerializedName("groupId")
    @Getter
    @Setter
    private Object groupId;
    @SuppressWarnings("checkstyle:all")
    @SerializedName("userId")
    @Getter
    @Setter
    private Integer userId;
    @SuppressWarnings("checkstyle:all")
    @SerializedName("maxPoint")
    @Getter
    @Setter
    private Integer maxPoint;
    @SuppressWarnings("checkstyle:all")
    @SerializedName("minPoint")
    @Getter
    @Setter
    private Integer minPoint;
    @SuppressWarnings("checkstyle:all")
    @SerializedName("createTime")
    @Getter
    @Setter
    private Long createTime;
    @SuppressWarnings("checkstyle:all")
    @SerializedName("updateTime")
    @Getter
    @Setter
    private Object updateTime;
    @SuppressWarnings("checkstyle:all")
    @SerializedName("keepSetPointInRange")
    @Getter
    @Setter
    private Boolean keepSetPointInRange;


    /**
     * Every key must exist or its getter throws JSONException. userId, maxPoint and minPoint must
     * be integers, and keepSetPointInRange must be a boolean.
     */
    public static DeviceTemp parse(JSONObject deviceTempJson) throws JSONException {
        DeviceTemp deviceTemp = new DeviceTemp();
        deviceTemp.setMac(deviceTempJson.getString("mac"));
        deviceTemp.setGroupId(deviceTempJson.get("groupId"));
        deviceTemp.setUserId(deviceTempJson.getInt("userId"));
        deviceTemp.setMaxPoint(deviceTempJson.getInt("maxPoint"));
        deviceTemp.setMinPoint(deviceTempJson.getInt("minPoint"));
        deviceTemp.setCreateTime(deviceTempJson.getLong("createTime"));
        deviceTemp.setUpdateTime(deviceTempJson.get("updateTime"));
        deviceTemp.setKeepSetPointInRange(deviceTempJson.getBoolean("keepSetPointInRange"));
        return deviceTemp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each field is preceded by a byte, 0 for null and 1 for present, and the value follows only
     * when the byte is 1. This order is the contract with the Parcel constructor, so adding,
     * removing or reordering a field must change both places together.
     */
    @Override
    @SuppressWarnings("checkstyle:all")
    public void writeToParcel(Parcel dest, int flags) {
        if (mac == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(this.mac);
        }
        if (groupId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeValue(this.groupId);
        }
        if (userId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.userId);
        }
        if (maxPoint == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.maxPoint);
        }
        if (minPoint == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.minPoint);
        }
        if (createTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.createTime);
        }
        if (updateTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeValue(this.updateTime);
        }
        // The Boolean is stored in a single byte with three states: 0 for null, 1 for true, 2 for
        // false.
        dest.writeByte((byte) (keepSetPointInRange == null ? 0 : keepSetPointInRange ? 1 : 2));
    }

    public DeviceTemp() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. groupId and updateTime come back through
     * readValue using this class's loader.
     */
    public DeviceTemp(Parcel in) {
        this.mac = in.readByte() == 0 ? null : in.readString();
        this.groupId = in.readByte() == 0 ? null : in.readValue(DeviceTemp.class.getClassLoader());
        this.userId = in.readByte() == 0 ? null : in.readInt();
        this.maxPoint = in.readByte() == 0 ? null : in.readInt();
        this.minPoint = in.readByte() == 0 ? null : in.readInt();
        this.createTime = in.readByte() == 0 ? null : in.readLong();
        this.updateTime = in.readByte() == 0 ? null : in.readValue(DeviceTemp.class.getClassLoader());
        byte tmpKeepSetPointInRange = in.readByte();
        // Any nonzero byte other than 1 yields false, so the 2 written for false reads back as
        // false.
        this.keepSetPointInRange = tmpKeepSetPointInRange == 0 ? null : tmpKeepSetPointInRange == 1;
    }

    /**
     * Required by Parcelable so Android can rebuild single instances and arrays of them.
     */
    public static final Creator<DeviceTemp> CREATOR = new Creator<DeviceTemp>() {
        @Override
        public DeviceTemp createFromParcel(Parcel source) {
            return new DeviceTemp(source);
        }

        @Override
        public DeviceTemp[] newArray(int size) {
            return new DeviceTemp[size];
        }
    };

    @Override
    public String toString() {
        return "DeviceTemp{" +
                "mac='" + mac + '\'' +
                ", groupId=" + groupId +
                ", userId=" + userId +
                ", maxPoint=" + maxPoint +
                ", minPoint=" + minPoint +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", keepSetPointInRange=" + keepSetPointInRange +
                '}';
    }
}
