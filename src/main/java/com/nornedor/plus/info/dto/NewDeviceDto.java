/*
 * Mutable holder pairing a device-type DTO and an AirConDevice with four counters, with
 * Lombok-generated accessors, equality, builder and constructors.
 */
package com.nornedor.plus.info.dto;

import com.nornedor.plus.info.model.AirConDevice;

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
public class NewDeviceDto {

    private DeviceTypeDto deviceTypeDto;
    private AirConDevice device;
    /**
     * All four counts stay 0 unless set.
     */
    private int acCount;
    private int swCount;
    private int pmCount1Pahse;
    private int pmCount3Pahse;

}
