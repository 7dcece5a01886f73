/*
 * Data holder with Lombok accessors, constructors and builder; Gson maps JSON key connect to
 * isConnect, accessed via isConnect() and setConnect().
 */
package com.nornedor.plus.info.dto;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class AirQualityDto {
    private String type;
    private int number;
    @SerializedName("connect")
    private boolean isConnect;
    private String mac;
}
