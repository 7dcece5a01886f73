/*
 * Carries two error counts under the JSON keys allErrorNumber and acErrorNumber.
 */
package com.nornedor.plus.info.dto;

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
public class EfficiencyEnergyRateAppDto {

    /**
     * Primitive ints, so a key absent from the JSON leaves the count at 0.
     */
    @Expose
    @SerializedName("allErrorNumber")
    private int allErrorNumber;

    @Expose
    @SerializedName("acErrorNumber")
    private int acErrorNumber;


}
