/*
 * Callback contract for general configuration results. Every method has an empty default body, so
 * an implementer overrides only the callbacks it cares about and ignores the rest.
 */
package com.nornedor.plus.info.task.general;

import com.nornedor.plus.info.model.BaseBillModel;
import com.nornedor.plus.info.model.DeviceCountry;
import com.nornedor.plus.info.model.HazardRoomTemp;
import com.nornedor.plus.info.model.WorkingHour;

import java.util.List;

public interface GeneralConfigListener {

    default void getHazardRoom(HazardRoomTemp hazardRoomTemp){}
    default void getMaximumPower(String voltage){}
    default void getRefreshedMaximumPower(String voltage){}
    default void getVoltage(String voltage){}
    default void getCountry(List<DeviceCountry> listCountry){}
    default void getElectricBill(List<BaseBillModel> baseBillModelList){}
    default void getSizeOfLocation(WorkingHour workingHour){}
}
