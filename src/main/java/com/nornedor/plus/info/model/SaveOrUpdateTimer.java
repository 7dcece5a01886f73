/*
 * Carries the data for creating or updating an air-conditioner timer, with the field keys Gson
 * uses set by SerializedName. The days field is a bit mask that callers build by chaining markDay
 * with the DAY_* flags.
 */
package com.nornedor.plus.info.model;

import com.nornedor.plus.info.dto.DeviceDto;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
@ToString
public class SaveOrUpdateTimer {

    public final static byte DAY_1 = 1 << 0;
    public final static byte DAY_2 = 1 << 1;
    public final static byte DAY_3 = 1 << 2;
    public final static byte DAY_4 = 1 << 3;
    public final static byte DAY_5 = 1 << 4;
    public final static byte DAY_6 = 1 << 5;
    /**
     * The flags stop at bit 6 (DAY_7 is 64), which keeps every flag positive within a byte.
     */
    public final static byte DAY_7 = 1 << 6;

    /**
     * Index i holds bit i, so DAY_ARR[2] is DAY_3, value 4.
     */
    public final static byte[] DAY_ARR = {
            DAY_1, DAY_2, DAY_3, DAY_4, DAY_5, DAY_6, DAY_7
    };

    @SerializedName("id")
    private Long id;

    @SerializedName("onOff")
    private int onOff;

    /**
     * Bit mask of the days the timer runs on, built from the DAY_* flags.
     */
    @SerializedName("days")
    private byte days;

    @SerializedName("startTime")
    private String startTime;

    @SerializedName("temperature")
    private int temperature;

    @SerializedName("mode")
    private int mode;

    @SerializedName("fan")
    private int fan;

    @SerializedName("airConDevices")
    private List<DeviceDto> airConDevices;

    /**
     * The flag is ORed in and this is returned for chaining, e.g. markDay(DAY_1).markDay(DAY_3)
     * gives 5. Marking a day twice leaves the mask unchanged, and nothing here clears a bit.
     */
    public SaveOrUpdateTimer markDay(byte dayId) {
        days |= dayId;
        return this;
    }
}
