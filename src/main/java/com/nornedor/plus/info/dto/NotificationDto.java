/*
 * Notification record for Gson JSON, with a numeric id, send year and send time kept as strings, a
 * heading and a message, plus Lombok accessors, builder and constructors.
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
public class NotificationDto {

    @Expose
    @SerializedName("id")
    private long id;
    @Expose
    @SerializedName("sentYear")
    private String sentYear;
    @Expose
    @SerializedName("sentTime")
    private String sentTime;
    @Expose
    @SerializedName("heading")
    private String heading;
    @Expose
    @SerializedName("message")
    private String message;

}
