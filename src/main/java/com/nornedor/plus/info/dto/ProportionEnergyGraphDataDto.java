/*
 * One labelled slice of a proportion graph: a device name with its percentage.
 */
package com.nornedor.plus.info.dto;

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
public class ProportionEnergyGraphDataDto{
    /**
     * A missing key leaves 0, indistinguishable from a real zero percent.
     */
    @SerializedName("percent")
    @Expose
    private double percent;

    /**
     * Stays null when the key is missing, because nothing initialises it.
     */
    @SerializedName("deviceName")
    @Expose
    private String deviceName;
}
