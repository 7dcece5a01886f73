/*
 * Carries three lists of doubles for AC, SW and other values, which Gson maps by their serialized
 * names.
 */
package com.nornedor.plus.info.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The all-args constructor skips the list defaults, so passing null there leaves that list null.
 * An explicit JSON null does the same.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TotalEnergyDto {
    /**
     * The no-args constructor, which Gson also uses, and builder() start these lists empty.
     */
    @SerializedName("acValueList")
    @Expose
    @Builder.Default
    private List<Double> acValueList=new ArrayList<>();

    @SerializedName("swValueList")
    @Expose
    @Builder.Default
    private List<Double> swValueList=new ArrayList<>();

    @SerializedName("othersValueList")
    @Expose
    @Builder.Default
    private List<Double> othersValueList=new ArrayList<>();
}
