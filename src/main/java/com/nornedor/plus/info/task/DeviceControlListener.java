/*
 * Callback interface through which the task classes hand results back to a screen. Every method
 * has an empty default body, so an implementer overrides only the callbacks it needs and the rest
 * do nothing. In these files, AirQualityTask calls setAirQualityInfo, CheckDeviceHasErrorTask
 * calls setDeviceErrorInfo, CheckHasTimerTask calls setTimerInfo and DeviceControlTask calls
 * setDeviceControlInfo.
 */
package com.nornedor.plus.info.task;

import com.nornedor.plus.info.dto.EfficiencyRateDataForApp;
import com.nornedor.plus.info.dto.ExistTimerDto;
import com.nornedor.plus.info.dto.PowerMeterElectricParametersApp;
import com.nornedor.plus.info.dto.PowerMeterInfo;
import com.nornedor.plus.info.model.AirQuality;
import com.nornedor.plus.info.model.Device;
import com.nornedor.plus.info.model.DeviceError;
import com.nornedor.plus.info.model.DeviceStatus;
import com.nornedor.plus.info.model.DeviceWorkingTime;
import com.nornedor.plus.info.model.Group;

import java.util.List;

import org.json.JSONObject;

public interface DeviceControlListener {
    default void getDeviceWorkingTime(DeviceWorkingTime workingTime){}
    /**
     * Receives the stored status entry from statusMap, already carrying the new AlertDto.
     */
    default void setDeviceErrorInfo(DeviceStatus deviceStatus){}
    /**
     * messageObj is the parsed reply to a setHvac request, and deviceStatus is the same object
     * that was sent, not a copy rebuilt from the reply.
     */
    default void setDeviceControlInfo(JSONObject messageObj, DeviceStatus deviceStatus){}
    default void setErrorOfDevices(List<DeviceError> errorList){}
    default void setDeviceTempInfo(DeviceStatus deviceStatus){}
    default void setAirQualityInfo(AirQuality airQuality){}
    default void setDevicePowerMeter(Device device){}
    default void getDevicePowerMeter(PowerMeterElectricParametersApp electricParametersApp){}
    default void setPowerInfo(Integer power,DeviceStatus deviceStatus){}
    default void setPmDataOfUser(EfficiencyRateDataForApp efficiencyRateDataForApp){}
    default void setPmDataOfGroup(Group group){}
    default void setUserPmInfo(PowerMeterInfo powerMeterInfo){}
    default void setGraphData(String request,List<Double> items){}
    /**
     * Called only with a non-null list parsed from the timer response.
     */
    default void setTimerInfo(List<ExistTimerDto> timerList){}
    default void setPmDataOfDevice(DeviceStatus deviceStatus){}
}
