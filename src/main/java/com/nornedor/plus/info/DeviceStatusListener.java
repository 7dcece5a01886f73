/*
 * Callbacks for device-state updates, each with an empty default body, so an implementer overrides
 * only the updates it needs and leaves the others ignored.
 */
package com.nornedor.plus.info;

import com.nornedor.plus.info.dto.AirQualityDto;
import com.nornedor.plus.info.dto.DeviceTypeDto;
import com.nornedor.plus.info.dto.LinkResponseDto;
import com.nornedor.plus.info.dto.MotionSensorWorkingTimeDto;
import com.nornedor.plus.info.dto.PowerMeterElectricParametersApp;
import com.nornedor.plus.info.model.DeviceStatus;

/**
 * 当前设备状态的变化
 */
public interface DeviceStatusListener {
    /**
     * Without an override, status updates are dropped.
     */
    default void onStatus(DeviceStatus status) {
        // ignore
    }

    default void setOnLinePmInfo(PowerMeterElectricParametersApp powerMeterElectricParametersApp) {

    }

    default void setAllOnOff(boolean on) {
        // ignore by default
    }

    default void onDeviceTypeDto(DeviceTypeDto deviceTypeDto) {

    }

    default void onSetMotionSensorWorkingTimeInfo(MotionSensorWorkingTimeDto motionSensorWorkingTimeInfo) {

    }

    default void onSetAirQuality(AirQualityDto airQualityDto) {

    }

    default void onSetLink(LinkResponseDto linkResponseDto) {

    }
}
