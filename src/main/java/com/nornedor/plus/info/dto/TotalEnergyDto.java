package com.nornedor.plus.info.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TotalEnergyDto {
    /**
     * Only the no-args constructor, which Gson also uses, starts these lists empty; builder-made
     * instances leave unset lists null.
     */
    @SerializedName("acValueList")
    @Expose
    private List<Double> acValueList=new ArrayList<>();

    @SerializedName("swValueList")
    @Expose
    private List<Double> swValueList=new ArrayList<>();

    @SerializedName("othersValueList")
    @Expose
    private List<Double> othersValueList=new ArrayList<>();
}
