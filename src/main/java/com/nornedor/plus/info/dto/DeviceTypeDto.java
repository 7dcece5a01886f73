/*
 * Pairs a byte sequence with a device status for JSON exchange.
 */
package com.nornedor.plus.info.dto;

import com.nornedor.plus.info.model.DeviceStatus;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class DeviceTypeDto {

    /**
     * A boxed Byte array, so single entries can be null, and Gson writes it as a JSON array of
     * numbers.
     */
    @Expose
    @SerializedName("requestBytes")
    private Byte[] requestBytes;

    @Expose
    @SerializedName("deviceStatus")
    private DeviceStatus deviceStatus;

}
