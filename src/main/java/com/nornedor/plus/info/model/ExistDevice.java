/*
 * Gson reads a two-flag answer into this class: whether a device exists and whether it belongs to
 * the current user. Lombok supplies the accessors, builder and constructors.
 */
package com.nornedor.plus.info.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class ExistDevice {

    @SerializedName("exist")
    @Expose
    private boolean isExist;
    @SerializedName("belongToCurrentUser")
    @Expose
    private boolean isBelongToCurrentUser;
}
