/*
 * Pairs a month number with a double value under the JSON keys "month" and "value". A key missing
 * from the input leaves the no-args constructor's default of 0 or 0.0.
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
public class ElectricBillDto {
    @Expose
    @SerializedName("month")
    private int month;
    @Expose
    @SerializedName("value")
    private double value;
}
