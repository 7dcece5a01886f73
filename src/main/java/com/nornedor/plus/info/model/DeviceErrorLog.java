/*
 * Holds one device error record as a plain data object that Gson maps to and from JSON. Lombok
 * generates the getters, setters, equals, hashCode, toString, both constructors and a builder.
 * Gson can therefore create an empty instance and fill it, while code can build one field by
 * field.
 */
package com.nornedor.plus.info.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The all-args constructor has to be declared explicitly because the no-args one is also declared,
 * and Lombok's builder calls the all-args constructor to create instances.
 */
@AllArgsConstructor
@NoArgsConstructor
@Builder
@Data
public class DeviceErrorLog {
    /**
     * Every field uses a wrapper type rather than a primitive, so a key absent from the JSON stays
     * null instead of turning into 0 or false.
     */
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("userId")
    private Long userId;
    @Expose
    @SerializedName("accountName")
    private String accountName;
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("phone")
    private String phone;

    @Expose
    @SerializedName("mac")
    private String mac;

    @Expose
    @SerializedName("model")
    private String model;

    @Expose
    @SerializedName("serialNumber")
    private String serialNumber;

    @Expose
    @SerializedName("errorGroup")
    private String errorGroup;

    @Expose
    @SerializedName("severity")
    private Integer severity;


    @Expose
    @SerializedName("color")
    private String color;

    @Expose
    @SerializedName("content")
    private String content;


    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("headerUserMessage")
    private String headerUserMessage;

    @Expose
    @SerializedName("descriptionHebrew")
    private String descriptionHebrew;

    @Expose
    @SerializedName("received")
    private Boolean received;

    @Expose
    @SerializedName("errorCode")
    private String errorCode;


    @Expose
    @SerializedName("appCode")
    private String appCode;

    @Expose
    @SerializedName("comment")
    private String comment;


    @Expose
    @SerializedName("technician")
    private String technician;

    @Expose
    @SerializedName("fixTime")
    private Long fixTime;

    @Expose
    @SerializedName("holdTime")
    private Long holdTime;

    @Expose
    @SerializedName("startTime")
    private Long startTime;

    @Expose
    @SerializedName("startTimeTimezone")
    private Long startTimeTimezone;

    @Expose
    @SerializedName("stopTime")
    private Long stopTime;


    @Expose
    @SerializedName("ackTime")
    private Long ackTime;

    @Expose
    @SerializedName("cleared")
    private Boolean cleared;

    @Expose
    @SerializedName("deleted")
    private Boolean deleted;

    @Expose
    @SerializedName("phaseNumber")
    private Integer phaseNumber;

    @Expose
    @SerializedName("alertType")
    private String alertType;

    @Expose
    @SerializedName("errorNumber")
    private String errorNumber;

    @Expose
    @SerializedName("localRegisterDate")
    private String localRegisterDate;

    @Expose
    @SerializedName("localHoldDate")
    private String localHoldDate;

    @Expose
    @SerializedName("localFixedDate")
    private String localFixedDate;

    /**
     * With the builder, leaving errorValue unset yields 0.0 rather than null, but the all-args
     * constructor stores whatever it is passed, including null.
     */
    @Expose
    @SerializedName("errorValue")
    @Builder.Default
    private Double errorValue=0.0 ;

    @Expose
    @SerializedName("ppm")
    private String ppm;



    private String createdDate;


}
