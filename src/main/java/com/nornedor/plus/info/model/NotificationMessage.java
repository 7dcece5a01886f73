/*
 * Carries one notification record: an id, names, codes, counts, a time string and two description
 * texts, with type and severity as plain ints. It can pass between Android components as a
 * Parcelable, through writeToParcel and the Parcel constructor used by CREATOR, and it can also go
 * through Java serialization. Most string fields start as empty strings, but airConName and mac
 * start as null. No field is computed, and each getter returns what was last set or read.
 */
package com.nornedor.plus.info.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class NotificationMessage implements Serializable, Parcelable {
    /**
     * Fixed so that serialized instances stay readable after compatible class changes; changing it
     * breaks reading of previously stored objects.
     */
    private static final long serialVersionUID = -5157109468986469301L;
    private int id;
    private String airConName;
    private String mac;

    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to allocate typed arrays;
     * newArray returns an array of nulls.
     */
    public static final Creator<NotificationMessage> CREATOR = new Creator<NotificationMessage>() {
        @Override
        public NotificationMessage createFromParcel(Parcel in) {
            return new NotificationMessage(in);
        }

        @Override
        public NotificationMessage[] newArray(int size) {
            return new NotificationMessage[size];
        }
    };

    /**
     * model is declared below these accessors but behaves like the other fields, defaulting to an
     * empty string.
     */
    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    private String model = "";
    private String serialNumber = "";
    private int type;
    private String errorCode = "";
    private int offTimes;
    private String time = "";
    private int fixed;
    private String description = "";
    private String descriptionHebrew = "";
    private int severity;

    public NotificationMessage() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field in one method without the other shifts every later value.
     */
    public NotificationMessage(Parcel in) {
        id = in.readInt();
        airConName = in.readString();
        mac = in.readString();
        model = in.readString();
        serialNumber = in.readString();
        type = in.readInt();
        errorCode = in.readString();
        offTimes = in.readInt();
        time = in.readString();
        fixed = in.readInt();
        description = in.readString();
        descriptionHebrew = in.readString();
        severity = in.readInt();

    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int
    describeContents() {
        return 0;
    }

    /**
     * flags is not used; the thirteen fields are written in a fixed order that the Parcel
     * constructor mirrors.
     */
    @Override
    public void
    writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(airConName);
        dest.writeString(mac);
        dest.writeString(model);
        dest.writeString(serialNumber);
        dest.writeInt(type);
        dest.writeString(errorCode);
        dest.writeInt(offTimes);
        dest.writeString(time);
        dest.writeInt(fixed);
        dest.writeString(description);
        dest.writeString(descriptionHebrew);
        dest.writeInt(severity);

    }


    public String getAirConName() {
        return airConName;
    }

    public void setAirConName(String airConName) {
        this.airConName = airConName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescriptionHebrew() {
        return descriptionHebrew;
    }

    public void setDescriptionHebrew(String descriptionHebrew) {
        this.descriptionHebrew = descriptionHebrew;
    }

    public String
    getErrorCode() {
        return errorCode;
    }

    public void
    setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public int getFixed() {
        return fixed;
    }

    public void setFixed(int fixed) {
        this.fixed = fixed;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getOffTimes() {
        return offTimes;
    }

    public void setOffTimes(int offTimes) {
        this.offTimes = offTimes;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getSeverity() {
        return severity;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
