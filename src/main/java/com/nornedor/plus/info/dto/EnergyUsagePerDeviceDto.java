/*
 * Pairs a whole AirConDevice object with one double value, so Gson nests the device's own
 * serialized fields under "device" instead of a plain key.
 */
package com.nornedor.plus.info.dto;

import com.nornedor.plus.info.model.AirConDevice;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EnergyUsagePerDeviceDto {

    @Expose
    @SerializedName("device")
    private AirConDevice device;
    @Expose
    @SerializedName("value")
    private double value;
}
