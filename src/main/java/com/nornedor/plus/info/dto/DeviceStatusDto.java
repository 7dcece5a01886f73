/*
 * Holds display text and an icon number for a device status, with no Gson annotations.
 */
package com.nornedor.plus.info.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class DeviceStatusDto {

    private String text;

    /**
     * A boxed Integer, so icon may be null.
     */
    private Integer icon;

}
