/*
 * Records, for one device MAC string, whether a timer exists, and is mapped by Gson and built
 * through Lombok.
 */
package com.nornedor.plus.info.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ExistTimerDto {
    @Expose
    @SerializedName("mac")
    private String mac;
    /**
     * The JSON key is "exist", not the field name; for this boolean, Lombok generates the
     * accessors isTimerExist() and setTimerExist().
     */
    @Expose
    @SerializedName("exist")
    private boolean isTimerExist;
}
