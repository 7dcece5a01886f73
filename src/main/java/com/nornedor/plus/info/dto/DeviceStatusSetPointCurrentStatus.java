/*
 * Groups a device's model record, its set-point temperature and its online flag into one JSON
 * object, and Lombok supplies accessors, constructors and a builder.
 */
package com.nornedor.plus.info.dto;

import com.nornedor.plus.info.model.DeviceModel;
import com.nornedor.plus.info.model.DeviceTemp;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
@Data
@Builder
public class DeviceStatusSetPointCurrentStatus {

    /**
     * Serialised under deviceStatus rather than the field name, so JSON readers see that key.
     */
    @Expose
    @SerializedName("deviceStatus")
    private DeviceModel deviceModel;

    @Expose
    @SerializedName("airConSetPoint")
    private DeviceTemp airConSetPoint;

    /**
     * Written as online; Lombok generates isOnline and setOnline.
     */
    @Expose
    @SerializedName("online")
    private boolean isOnline;

}
