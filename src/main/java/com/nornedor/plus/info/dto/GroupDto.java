/*
 * Wraps a list of GroupWithDeviceDto entries, each holding a group and its MAC list, in
 * "groupList".
 */
package com.nornedor.plus.info.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class GroupDto {
    @Expose
    @SerializedName("groupList")
    private List<GroupWithDeviceDto> groupList;
    /**
     * The flag is set separately from groupList and is not derived from it, so it stays false
     * unless a caller sets it.
     */
    @Expose
    @SerializedName("hasAnyDevice")
    private boolean hasAnyDevice;
}
