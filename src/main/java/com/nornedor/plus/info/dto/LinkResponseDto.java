/*
 * Combines a phase number, a PowerMeter model object and an exist flag into one Gson-mapped
 * response bean with a Lombok builder and constructors.
 */
package com.nornedor.plus.info.dto;

import com.nornedor.plus.info.model.PowerMeter;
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
public class LinkResponseDto {
    @Expose
    @SerializedName("phaseNumber")
    private int phaseNumber;
    @Expose
    @SerializedName("powerMeter")
    private PowerMeter powerMeter;
    /**
     * If the builder or a setter does not set them, exist stays false and powerMeter stays null.
     */
    @Expose
    @SerializedName("exist")
    private boolean exist;
}
