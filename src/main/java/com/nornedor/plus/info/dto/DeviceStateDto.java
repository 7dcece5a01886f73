/*
 * Pairs an air-conditioner device record with its online flag for JSON transfer.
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
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class DeviceStateDto {

    @Expose
    @SerializedName("device")
    private AirConDevice device;

    /**
     * The JSON key is online, and Lombok names the accessors isOnline and setOnline because the
     * boolean field already starts with is.
     */
    @Expose
    @SerializedName("online")
    private boolean isOnline;
}
