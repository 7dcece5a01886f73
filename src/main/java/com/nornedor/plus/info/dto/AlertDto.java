/*
 * Data holder of eight string fields; Lombok generates getters, setters, equals, hashCode,
 * toString, no-argument and all-argument constructors, and a builder.
 */
package com.nornedor.plus.info.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AlertDto {
    private String createdDate;
    private String nameOrHeader;
    private String color;
    private String contentOrBody;
    private String errorNumber;
    private String alertType;
    private String mac;
    private String ppm;
}
