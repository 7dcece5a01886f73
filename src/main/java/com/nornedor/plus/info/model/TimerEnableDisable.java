/*
 * Carries a timer ID with its enabled flag and onOff value, using the same JSON keys as the
 * matching Timer fields.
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
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class TimerEnableDisable {

    @Expose
    @SerializedName("onOff")
    private int onOff;
    @Expose
    @SerializedName("timerId")
    private long timerId;
    @Expose
    @SerializedName("enabled")
    private boolean enabled;


}
