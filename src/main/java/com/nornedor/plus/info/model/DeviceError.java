/*
 * Holds one device error report as a plain data object; Lombok generates getters, setters, equals,
 * hashCode, toString, a builder and both constructors, so callers can create it empty, with every
 * field, or field by field.
 */
package com.nornedor.plus.info.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DeviceError {
    /**
     * All fields are wrapper or reference types, so any field left unset starts as null.
     */
    private Long id;
    private Long userId;
    private String accountName;
    private String name;
    private String phone;
    private String mac;
    private String model;
    private String serialNumber;
    private String errorGroup;
    private Integer severity;
    private String color;
    private String content;
    private String description;
    private String descriptionHebrew;
    private Boolean received;
    private String errorCode;
    private String appCode;
    private String comment;
    private String technician;
    private Boolean cleared;
    private Boolean deleted;
    private Integer phaseNumber;
    private DeviceType deviceType;
    private AlertType alertType;
    private String errorNumber;

    enum DeviceType {
        AC,
        SW,
        PM
    }
    enum AlertType{
        OPEN,
        FIXED,
        HOLD,
        WIFI,
        CALL_ME
    }
}
