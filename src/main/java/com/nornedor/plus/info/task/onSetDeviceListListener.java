/*
 * Callback interface for device lists; each of the three methods does nothing by default, so
 * implementers override only those they need.
 */
package com.nornedor.plus.info.task;

import com.nornedor.plus.info.model.AirConDevice;

import java.util.List;

public interface onSetDeviceListListener {
    default void onSetAllDevices(List<AirConDevice> allDevicesData) {}
    default void onSetAcAndSwList(List<AirConDevice> acAndSwDevicesData) {}
    default void onSetDevicesListForHidePage(List<AirConDevice> hideAllDevicesData) {}
}
