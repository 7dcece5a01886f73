/*
 * Wraps a PowerMeter with an online flag for Gson output, with Lombok generating accessors,
 * builder and constructors.
 */
package com.nornedor.plus.info.dto;

import com.nornedor.plus.info.model.PowerMeter;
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
public class PmWithOnlineDto {

    /**
     * Serialized under the key "online", while Lombok names the accessors isOnline() and
     * setOnline().
     */
    @Expose
    @SerializedName("online")
    private boolean isOnline;

    @Expose
    @SerializedName("powerMeter")
    private PowerMeter powerMeter;

}
