/*
 * Couples one Group model object with a list of device MAC strings; GroupDto nests these entries
 * in its "groupList" array for Gson.
 */
package com.nornedor.plus.info.dto;

import com.nornedor.plus.info.model.Group;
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
public class GroupWithDeviceDto {
    @Expose
    @SerializedName("group")
    private Group group;
    @Expose
    @SerializedName("macList")
    private List<String> macList;
}
