/*
 * Flat set of power-meter figures sent through Gson, holding four doubles plus the acMac string,
 * each keyed by its field name, with Lombok accessors, builder and constructors.
 */
package com.nornedor.plus.info.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@NoArgsConstructor
@ToString
@Builder
@AllArgsConstructor
public class PowerMeterElectricParametersApp {

    /**
     * Doubles left unset default to 0.0, so a built object still serializes numbers for them.
     */
    @Expose
    @SerializedName("pf")
    private double pf;
    @Expose
    @SerializedName("priceHr")
    private double priceHr;
    @Expose
    @SerializedName("graphValue")
    private double graphValue;
    @Expose
    @SerializedName("kwHour")
    private double kwHour;
    @Expose
    @SerializedName("acMac")
    private String acMac;

}
