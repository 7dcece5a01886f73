/*
 * Holds a device status together with flags for whether a timer and an alert are present. The
 * accessors are written by hand rather than by Lombok. Values come either from the three-argument
 * constructor or from setters called after the empty constructor.
 */
package com.nornedor.plus.info.dto;

import com.nornedor.plus.info.model.DeviceStatus;

public class DeviceControlDto {

    private DeviceStatus deviceStatus;

    /**
     * Both flags default to false when the empty constructor is used.
     */
    private boolean hasTimer, hasAlert;

    /**
     * Leaves deviceStatus null until setDeviceStatus is called.
     */
    public DeviceControlDto() {
    }

    public DeviceControlDto(DeviceStatus deviceStatus, boolean hasTimer, boolean hasAlert) {
        this.deviceStatus = deviceStatus;
        this.hasTimer = hasTimer;
        this.hasAlert = hasAlert;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    /**
     * The boolean-getter prefix is added to a field already named hasTimer, so bean tools still
     * see the property as hasTimer.
     */
    public boolean isHasTimer() {
        return hasTimer;
    }

    public void setHasTimer(boolean hasTimer) {
        this.hasTimer = hasTimer;
    }

    public boolean isHasAlert() {
        return hasAlert;
    }

    public void setHasAlert(boolean hasAlert) {
        this.hasAlert = hasAlert;
    }

    @Override
    public String toString() {
        // deviceStatus is printed through its own toString, or as null when unset.
        return "DeviceControlDto{" +
                "deviceStatus=" + deviceStatus +
                ", hasTimer=" + hasTimer +
                ", hasAlert=" + hasAlert +
                '}';
    }
}
