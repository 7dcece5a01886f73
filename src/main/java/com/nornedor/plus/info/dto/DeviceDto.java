/*
 * Identifies a device by numeric id and MAC string, written under the JSON keys id and mac.
 */
package com.nornedor.plus.info.dto;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class DeviceDto {

    /**
     * As a primitive long, a missing id stays 0 rather than null.
     */
    @SerializedName(value = "id")
    private long id;

    @SerializedName(value = "mac")
    private String mac;


}
