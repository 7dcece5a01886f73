/*
 * Pairs a proportion-of-energy result with an efficiency-rate result in one object that Gson maps
 * by the serialized names. Either part stays null when its key is missing from the JSON.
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
public class ProportionEnergyAndEfficiencyRateDto {

    @SerializedName("proportionEnergyDto")
    @Expose
    private ProportionEnergyDto proportionEnergyDto;

    @SerializedName("efficiencyEnergyRateAppDto")
    @Expose
    private EfficiencyEnergyRateAppDto efficiencyEnergyRateAppDto;
}
