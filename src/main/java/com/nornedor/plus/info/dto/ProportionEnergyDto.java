/*
 * Holds the per-device percentage entries for a graph together with three mode totals. Each double
 * defaults to 0 when its key is missing, so a missing total reads as zero.
 */
package com.nornedor.plus.info.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ProportionEnergyDto {

    /**
     * This list has no default, so it stays null when the key is missing or when builder() never
     * sets it.
     */
    @SerializedName("proportionEnergyGraphDataDtoList")
    @Expose
    private List<ProportionEnergyGraphDataDto> proportionEnergyGraphDataDtoList;

    @SerializedName("pmModeTotal")
    @Expose
    private double pmModeTotal;

    @SerializedName("pmModeDivideHour")
    @Expose
    private double pmModeDivideHour;

    @SerializedName("pmModeDivideHourAndSqm")
    @Expose
    private double pmModeDivideHourAndSqm;
}
