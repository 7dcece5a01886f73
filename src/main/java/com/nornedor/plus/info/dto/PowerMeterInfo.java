/*
 * Three booleans for whether a user has a master, linked or sensor-linked PM, serialized by Gson
 * under their field names, with Lombok accessors, builder and constructors.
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
public class PowerMeterInfo {

    /**
     * Lombok names this getter isHasUserMasterPM(), and all three flags default to false.
     */
    @Expose
    @SerializedName("hasUserMasterPM")
    private boolean hasUserMasterPM;

    @Expose
    @SerializedName("hasUserLinkedPM")
    private boolean hasUserLinkedPM;

    @Expose
    @SerializedName("hasUserSensorLinkedPM")
    private boolean hasUserSensorLinkedPM;


}
