/*
 * Bundles notification entries with device error log records into one JSON payload, and Lombok
 * generates its accessors, constructors and builder.
 */
package com.nornedor.plus.info.dto;

import com.nornedor.plus.info.model.DeviceErrorLog;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class AlertNotificationDto {


    @Expose
    @SerializedName("notificationDtoList")
    private List<NotificationDto> notificationDtoList;

    /**
     * The model class is used directly, so its own fields decide the shape of each nested error
     * entry.
     */
    @Expose
    @SerializedName("errorList")
    private List<DeviceErrorLog> errorList;
}
