/*
 * Callbacks for device-status results, with empty default bodies; the status task calls setDevices
 * with the full parsed list.
 */
package com.nornedor.plus.info.task;

import com.nornedor.plus.info.dto.DeviceStatusSetPointCurrentStatus;

import java.util.List;

public interface GetDevicesStatusListener {

    default void setCurrentUser(String response){};

    default void setDevices(List<DeviceStatusSetPointCurrentStatus> deviceStatuses){

    }

}
