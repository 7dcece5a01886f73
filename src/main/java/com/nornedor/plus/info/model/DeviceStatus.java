/*
 * Holds one unit's reported state, filled either from a JSON object by parse or from explicit
 * values by create, and turned back into a JSON object or a map for sending. Seven wire fields
 * (mac, onoff, mode, fan, envTemp, tgtTemp, envTempShow) plus type travel through parse, map and
 * copy. The other fields, such as name, temperature limits, energy and alert data, are set only by
 * callers or by create. Identity is the mac alone, so equals and hashCode ignore every status
 * value.
 */
package com.nornedor.plus.info.model;

import com.nornedor.plus.info.dto.AlertDto;
import com.nornedor.plus.info.util.LogUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.json.JSONException;
import org.json.JSONObject;

@NoArgsConstructor
@ToString
public class DeviceStatus implements Serializable, StatusDefinition {


    @SerializedName("mac")
    @Expose
    @Getter
    @Setter
    private String mac;
    @SerializedName("onoff")
    @Expose
    @Getter
    @Setter
    private Integer onoff;
    @SerializedName("mode")
    @Expose
    @Getter
    @Setter
    private Integer mode;
    @SerializedName("fan")
    @Expose
    @Getter
    @Setter
    private Integer fan;
    @SerializedName("envTemp")
    @Expose
    @Getter
    @Setter
    private Integer envTemp;
    @SerializedName("envTempShow")
    @Expose
    @Getter
    @Setter
    private Integer envTempShow;
    @SerializedName("tgtTemp")
    @Expose
    @Setter
    private Integer tgtTemp;
    @SerializedName("type")
    @Expose
    @Getter
    @Setter
    private String type;
    /**
     * Kept as primitives behind the boxed accessors below, so a limit that was never set reads
     * back as 0.
     */
    private int maxTemp;
    private int minTemp;
    @Getter
    @Setter
    private String name;
    /**
     * Both default to 0 until set, since they are primitives exposed through boxed accessors.
     */
    private double energyCost;
    private int errorNumber;

    @Getter
    @Setter
    private Boolean hasDevicePowerMeter;
    @Getter
    @Setter
    private String energyType;
    @Getter
    @Setter
    private AlertDto alertDto;
    @Getter
    @Setter
    private boolean hasTimer;
    @Getter
    @Setter
    private String deviceModel;

    /**
     * Unlike parse, this also sets the name and both temperature limits; any field not listed here
     * keeps its default.
     */
    public static DeviceStatus create(String mac, Integer onoff, Integer mode, Integer fan, Integer envTemp, Integer tgtTemp, Integer envTempShow, String type, String name, Integer maxTemp, Integer minTemp) {
        DeviceStatus deviceStatus = new DeviceStatus();
        deviceStatus.setMac(mac);
        deviceStatus.setOnoff(onoff);
        deviceStatus.setMode(mode);
        deviceStatus.setFan(fan);
        deviceStatus.setEnvTemp(envTemp);
        deviceStatus.setTgtTemp(tgtTemp);
        deviceStatus.setEnvTempShow(envTempShow);
        deviceStatus.setType(type);
        deviceStatus.setName(name);
        deviceStatus.setMaxTemp(maxTemp);
        deviceStatus.setMinTemp(minTemp);
        return deviceStatus;
    }

    /**
     * Every key must be present, or its getter throws JSONException. envTemp and tgtTemp are read
     * as doubles and truncated toward zero, so 23.7 becomes 23.
     */
    public static DeviceStatus parse(JSONObject deviceStatusJson) throws JSONException {
        DeviceStatus deviceStatus = new DeviceStatus();
        deviceStatus.setMac(deviceStatusJson.getString("mac"));
        deviceStatus.setOnoff(deviceStatusJson.getInt("onoff"));
        deviceStatus.setMode(deviceStatusJson.getInt("mode"));
        deviceStatus.setFan(deviceStatusJson.getInt("fan"));
        deviceStatus.setEnvTemp((int) deviceStatusJson.getDouble("envTemp"));
        deviceStatus.setTgtTemp((int) deviceStatusJson.getDouble("tgtTemp"));
        deviceStatus.setEnvTempShow(deviceStatusJson.getInt("envTempShow"));
        deviceStatus.setType(deviceStatusJson.getString("type"));
        return deviceStatus;
    }

    /**
     * Reports at least 16 whatever is stored: a stored 14 reads as 16 and a stored 24 as 24. map
     * and mapSetHvac read the field directly and so carry the unclamped value.
     */
    public Integer getTgtTemp() {
        return Math.max(tgtTemp, 16);
    }

    public Integer getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(Integer maxTemp) {
        this.maxTemp = maxTemp;
    }

    public Integer getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(Integer minTemp) {
        this.minTemp = minTemp;
    }

    public Double getEnergyCost() {
        return energyCost;
    }

    public void setEnergyCost(Double energyCost) {
        this.energyCost = energyCost;
    }

    public Integer getErrorNumber() {
        return errorNumber;
    }

    public void setErrorNumber(Integer errorNumber) {
        this.errorNumber = errorNumber;
    }

    /**
     * Goes through the getters, so tgtTemp is raised to at least 16 and a null envTempShow is sent
     * as 0. On a JSONException the trace is printed and null is returned.
     */
    public JSONObject jsonSetHvac() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mac", getMac());
            jsonObject.put("onoff", getOnoff());
            jsonObject.put("mode", getMode());
            jsonObject.put("fan", getFan());
            jsonObject.put("envTemp", getEnvTemp());
            jsonObject.put("tgtTemp", getTgtTemp());
            jsonObject.put("envTempShow", getEnvTempShow());
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Holds the raw field values, nulls included, and is the source for copy; mapSetHvac builds
     * the same seven entries.
     */
    public Map<String, Object> map() {
        Map<String, Object> map = new HashMap<>();
        map.put("mac", mac);
        map.put("onoff", onoff);
        map.put("mode", mode);
        map.put("fan", fan);
        map.put("envTemp", envTemp);
        map.put("tgtTemp", tgtTemp);
        map.put("envTempShow", envTempShow);
        return map;
    }

    public Map<String, Object> mapSetHvac() {
        Map<String, Object> map = new HashMap<>();
        map.put("mac", mac);
        map.put("onoff", onoff);
        map.put("mode", mode);
        map.put("fan", fan);
        map.put("envTemp", envTemp);
        map.put("tgtTemp", tgtTemp);
        map.put("envTempShow", envTempShow);
        return map;
    }


    /**
     * True for any onoff other than 1 and 85, so 0 counts as off. Each mode check below compares
     * against one fixed code, and a mode matching none of them makes all five return false.
     */
    public boolean isPowerOff() {
        return onoff != 1
                && onoff != 85;
    }

    public boolean isCooling() {
        return 17 == mode;
    }

    public boolean isHeating() {
        return 34 == mode;
    }

    public boolean isFan() {
        return 68 == mode;
    }

    public boolean isDry() {
        return 85 == mode;
    }

    public boolean isAuto() {
        return 51 == mode;
    }

    public boolean isHasTimer() {
        return hasTimer;
    }

    /**
     * Lombok does not generate a getter when this one exists; an unset value reads as 0.
     */
    public int getEnvTempShow() {
        return envTempShow == null ? 0 : envTempShow;
    }

    /**
     * Copies by passing map plus type through JSON and parse, so only those eight fields reach the
     * copy and name, limits, energy and alert data are lost. A JSONException is logged and yields
     * null.
     */
    public DeviceStatus copy() {
        try {
            JSONObject json = new JSONObject(map());
            json.put("type", type);
            return parse(json);
        } catch (JSONException e) {
            LogUtils.e("copy DeviceSttus failed!", e);
        }
        return null;
    }

    /**
     * Statuses are equal when their mac strings match, with two null macs counting as equal. All
     * other fields are ignored, so a set holds one status per mac.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        DeviceStatus other = (DeviceStatus) o;
        if (mac == null) {
            return other.mac == null;
        } else {
            return mac.equals(other.mac);
        }
    }

    /**
     * Hashes only mac, to match equals: a null mac gives 31, otherwise the result is 31 plus the
     * mac's hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mac == null) ? 0 : mac.hashCode());
        return result;
    }
}
