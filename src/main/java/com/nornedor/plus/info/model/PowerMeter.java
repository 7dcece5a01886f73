/*
 * Holds one power meter's readings and settings, filled either by Gson through the annotated
 * fields or by the static parse method from an org.json JSONObject. Lombok supplies the accessors,
 * builder, equality, toString and both constructors. The parse method uses those setters to copy
 * each expected key into a new instance. isOnline has no serialization annotation and parse never
 * sets it, so a parsed meter always has it false.
 */
package com.nornedor.plus.info.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
@Builder
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
public class PowerMeter {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("mac")
    private String mac;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("masterEnabled")
    private Boolean masterEnabled;

    @Expose
    @SerializedName("ph1Watt")
    private Integer ph1Watt;

    @Expose
    @SerializedName("ph2Watt")
    private Integer ph2Watt;

    @Expose
    @SerializedName("ph3Watt")
    private Integer ph3Watt;

    @Expose
    @SerializedName("totalWatt")
    private Integer totalWatt;

    @Expose
    @SerializedName("publicIp")
    private String publicIp;

    @Expose
    @SerializedName("sensorWatt")
    private Integer sensorWatt;

    @Expose
    @SerializedName("sensorAmpere")
    private Double sensorAmpere;

    /**
     * The detail fields are typed Object so they can keep whatever JSON shape the source sends for
     * a phase.
     */
    @Expose
    @SerializedName("ph1Details")
    private Object ph1Details;

    @Expose
    @SerializedName("ph2Details")
    private Object ph2Details;

    @Expose
    @SerializedName("ph3Details")
    private Object ph3Details;

    @Expose
    @SerializedName("totalDetails")
    private Object totalDetails;

    /**
     * Primitive boolean, so it defaults to false unless a caller sets it after building or
     * parsing.
     */
    private boolean isOnline;

    /**
     * Each key is read with org.json's strict getters, so a missing key or an unconvertible value
     * throws JSONException and no instance is returned.
     */
    public static PowerMeter parse(JSONObject json) throws JSONException {
        PowerMeter powerMeter = new PowerMeter();
        powerMeter.setId(json.getInt("id"));
        powerMeter.setMac(json.getString("mac"));
        powerMeter.setName(json.getString("name"));
        powerMeter.setType(json.getString("type"));
        powerMeter.setMasterEnabled(json.getBoolean("masterEnabled"));

        powerMeter.setPh1Watt(json.getInt("ph1Watt"));
        powerMeter.setPh2Watt(json.getInt("ph2Watt"));
        powerMeter.setPh3Watt(json.getInt("ph3Watt"));
        powerMeter.setTotalWatt(json.getInt("totalWatt"));
        powerMeter.setPublicIp(json.getString("publicIp"));

        powerMeter.setSensorWatt(json.getInt("sensorWatt"));
        powerMeter.setSensorAmpere(json.getDouble("sensorAmpere"));

        // get stores the raw org.json value without conversion, so a nested object stays a
        // JSONObject and a JSON null becomes JSONObject.NULL rather than Java null.
        powerMeter.setPh1Details(json.get("ph1Details"));
        powerMeter.setPh2Details(json.get("ph2Details"));
        powerMeter.setPh3Details(json.get("ph3Details"));
        powerMeter.setTotalDetails(json.get("totalDetails"));

        return powerMeter;
    }
}
