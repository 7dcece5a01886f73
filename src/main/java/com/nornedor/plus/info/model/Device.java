/*
 * Holds one device record from a JSON object, filled either by Gson through the @SerializedName
 * keys or by the static parse method, which reads each key with org.json and stores it through the
 * matching setter. parse is strict: any key other than publicIp and privateIp that is missing or
 * can't be converted throws JSONException, and no Device is returned. publicIp, privateIp and
 * powerMeter become Java null for JSON null, while the Object-typed fields keep whatever org.json
 * returns, including its NULL sentinel. Getters and setters only read and write the fields, equals
 * and hashCode keep Object's identity rules, and toString prints every field.
 */
package com.nornedor.plus.info.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Device implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Typed Object because parse stores whatever json.get returns for this key, which may be a
     * string, a number, a nested JSONObject or JSONObject.NULL, so callers must check the runtime
     * type before casting; the other Object fields work the same way.
     */
    @SerializedName("seriesNumber")
    @Expose
    private Object seriesNumber;
    /**
     * Null when the JSON has no publicIp key or has null for it, because parse tests isNull first;
     * otherwise holds the value as text.
     */
    @SerializedName("publicIp")
    @Expose
    private String publicIp;
    @SerializedName("privateIp")
    @Expose
    private String privateIp;
    @SerializedName("mac")
    @Expose
    private String mac;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("location")
    @Expose
    private Object location;
    @SerializedName("state")
    @Expose
    private Integer state;
    @SerializedName("realtimeStatus")
    @Expose
    private Object realtimeStatus;
    @SerializedName("screenSize")
    @Expose
    private Object screenSize;
    @SerializedName("registDateTime")
    @Expose
    private Integer registDateTime;
    @SerializedName("damageDateTime")
    @Expose
    private Object damageDateTime;
    @SerializedName("warrantyExpireDate")
    @Expose
    private Object warrantyExpireDate;
    @SerializedName("lastOperation")
    @Expose
    private Object lastOperation;
    @SerializedName("model")
    @Expose
    private String model;
    @SerializedName("baseWatt")
    @Expose
    private Integer baseWatt;
    @SerializedName("mfqWatt")
    @Expose
    private Integer mfqWatt;
    @SerializedName("inverter")
    @Expose
    private Boolean inverter;
    @SerializedName("airSensor")
    @Expose
    private Boolean airSensor;
    @SerializedName("manufacturer")
    @Expose
    private String manufacturer;
    @SerializedName("maxPoint")
    @Expose
    private Integer maxPoint;
    @SerializedName("minPoint")
    @Expose
    private Integer minPoint;
    /**
     * Stays null when the JSON carries null for this key, since parse then skips the setter.
     */
    @SerializedName("powerMeter")
    @Expose
    private PowerMeter powerMeter;
    @SerializedName("powerMeterPhaseNumber")
    @Expose
    private Integer powerMeterPhaseNumber;
    @SerializedName("deviceType")
    @Expose
    private String deviceType;
    @SerializedName("timeZone")
    @Expose
    private String timeZone;
    @SerializedName("disableAlert")
    @Expose
    private Boolean disableAlert;
    @SerializedName("warrantyYear")
    @Expose
    private Integer warrantyYear;
    @SerializedName("sumhours")
    @Expose
    private Integer sumhours;
    @SerializedName("index")
    @Expose
    private Integer index;
    
    @SerializedName("pir")
    @Expose
    private Boolean pir;

    /**
     * Builds a new Device and fills it key by key through the setters. Keys read with getInt,
     * getString or getBoolean throw JSONException when missing or not convertible, and keys read
     * with get throw when missing but accept JSON null. Because the exception leaves this method,
     * a caller either gets a fully read Device or none at all.
     */
    public static Device parse(JSONObject json) throws JSONException {
        Device device = new Device();
        device.setId(json.getInt("id"));
        device.setName(json.getString("name"));
        device.setSeriesNumber(json.get("seriesNumber"));
        // isNull is true both for a missing key and for JSON null, so either case gives null
        // instead of an exception; optString then only sees a present, non-null value and returns
        // it as text.
        device.setPublicIp(json.isNull("publicIp") ? null : json.optString("publicIp", null));
        device.setPrivateIp(json.isNull("privateIp") ? null : json.optString("privateIp", null));
        device.setMac(json.getString("mac"));
        device.setType(json.getString("type"));
        device.setLocation(json.get("location"));
        device.setState(json.getInt("state"));
        device.setRealtimeStatus(json.get("realtimeStatus"));
        device.setScreenSize(json.get("screenSize"));
        device.setRegistDateTime(json.getInt("registDateTime"));
        device.setDamageDateTime(json.get("damageDateTime"));
        device.setWarrantyExpireDate(json.get("warrantyExpireDate"));
        device.setLastOperation(json.get("lastOperation"));
        device.setModel(json.getString("model"));
        device.setBaseWatt(json.getInt("baseWatt"));
        device.setMfqWatt(json.getInt("mfqWatt"));
        device.setInverter(json.getBoolean("inverter"));
        device.setAirSensor(json.getBoolean("airSensor"));
        device.setManufacturer(json.getString("manufacturer"));
        device.setMaxPoint(json.getInt("maxPoint"));
        device.setMinPoint(json.getInt("minPoint"));
        // a JSON null power meter comes back as the text "null"
        String s = json.getString("powerMeter");
        // Any other text is parsed again as a JSONObject and handed to PowerMeter.parse; text that
        // is not a JSON object makes the JSONObject constructor throw JSONException. For "null"
        // setPowerMeter is never called and the field stays null.
        if (!s.equals("null")) device.setPowerMeter(PowerMeter.parse(new JSONObject(s)));
        device.setPowerMeterPhaseNumber(json.getInt("powerMeterPhaseNumber"));
        device.setDeviceType(json.getString("deviceType"));
        device.setTimeZone(json.getString("timeZone"));
        device.setDisableAlert(json.getBoolean("disableAlert"));
        device.setWarrantyYear(json.getInt("warrantyYear"));
        device.setSumhours(json.getInt("sumhours"));
        device.setIndex(json.getInt("index"));
        device.setPir(json.getBoolean("pir"));
        return device;
    }
    
    /**
     * Getters return the stored wrapper objects unchanged, so a field that was never set returns
     * null, and unboxing such a Boolean or Integer into a primitive throws NullPointerException.
     */
    public Boolean getAirSensor() {
        return airSensor;
    }

    public Integer getBaseWatt() {
        return baseWatt;
    }

    public Object getDamageDateTime() {
        return damageDateTime;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public Boolean getDisableAlert() {
        return disableAlert;
    }

    public Integer getId() {
        return id;
    }

    public Integer getIndex() {
        return index;
    }

    public Boolean getInverter() {
        return inverter;
    }
    
    public Object getLastOperation() {
        return lastOperation;
    }

    public Object getLocation() {
        return location;
    }

    public String getMac() {
        return mac;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public Integer getMaxPoint() {
        return maxPoint;
    }

    public Integer getMfqWatt() {
        return mfqWatt;
    }

    public Integer getMinPoint() {
        return minPoint;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public Boolean getPir() {
        return pir;
    }

    /**
     * Returns null when parse saw JSON null for powerMeter, so callers must check before using the
     * result.
     */
    public PowerMeter getPowerMeter() {
        return powerMeter;
    }

    public Integer getPowerMeterPhaseNumber() {
        return powerMeterPhaseNumber;
    }

    public String getPrivateIp() {
        return privateIp;
    }

    public String getPublicIp() {
        return publicIp;
    }

    public Object getRealtimeStatus() {
        return realtimeStatus;
    }

    public Integer getRegistDateTime() {
        return registDateTime;
    }

    public Object getScreenSize() {
        return screenSize;
    }

    public Object getSeriesNumber() {
        return seriesNumber;
    }

    public Integer getState() {
        return state;
    }

    public Integer getSumhours() {
        return sumhours;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getType() {
        return type;
    }

    public Object getWarrantyExpireDate() {
        return warrantyExpireDate;
    }

    public Integer getWarrantyYear() {
        return warrantyYear;
    }

    /**
     * Delegates to Object, so two Devices are equal only when they are the same instance; parsing
     * the same JSON twice gives two unequal objects, and comparing by value means comparing fields
     * such as id directly.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * Uses Object's identity hash to stay consistent with equals, so a Device used as a map key or
     * set entry is found only through the same reference.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Setters store the given reference without any check; parse depends on them to fill every
     * field it reads.
     */
    public void setAirSensor(Boolean airSensor) {
        this.airSensor = airSensor;
    }

    public void setBaseWatt(Integer baseWatt) {
        this.baseWatt = baseWatt;
    }

    public void setDamageDateTime(Object damageDateTime) {
        this.damageDateTime = damageDateTime;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDisableAlert(Boolean disableAlert) {
        this.disableAlert = disableAlert;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setInverter(Boolean inverter) {
        this.inverter = inverter;
    }

    public void setLastOperation(Object lastOperation) {
        this.lastOperation = lastOperation;
    }

    public void setLocation(Object location) {
        this.location = location;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setMaxPoint(Integer maxPoint) {
        this.maxPoint = maxPoint;
    }

    public void setMfqWatt(Integer mfqWatt) {
        this.mfqWatt = mfqWatt;
    }

    public void setMinPoint(Integer minPoint) {
        this.minPoint = minPoint;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPir(Boolean pir) {
        this.pir = pir;
    }

    public void setPowerMeter(PowerMeter powerMeter) {
        this.powerMeter = powerMeter;
    }

    public void setPowerMeterPhaseNumber(Integer powerMeterPhaseNumber) {
        this.powerMeterPhaseNumber = powerMeterPhaseNumber;
    }

    public void setPrivateIp(String privateIp) {
        this.privateIp = privateIp;
    }

    public void setPublicIp(String publicIp) {
        this.publicIp = publicIp;
    }

    public void setRealtimeStatus(Object realtimeStatus) {
        this.realtimeStatus = realtimeStatus;
    }

    public void setRegistDateTime(Integer registDateTime) {
        this.registDateTime = registDateTime;
    }

    public void setScreenSize(Object screenSize) {
        this.screenSize = screenSize;
    }

    public void setSeriesNumber(Object seriesNumber) {
        this.seriesNumber = seriesNumber;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setSumhours(Integer sumhours) {
        this.sumhours = sumhours;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWarrantyExpireDate(Object warrantyExpireDate) {
        this.warrantyExpireDate = warrantyExpireDate;
    }

    public void setWarrantyYear(Integer warrantyYear) {
        this.warrantyYear = warrantyYear;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and the rest are not; a null field prints as
        // null, and an Object field holding JSONObject.NULL also prints as null.
        return "Device{" + "id=" + id + ", name='" + name + "', seriesNumber=" + seriesNumber + ", publicIp='" + publicIp + "', privateIp='" + privateIp + "', mac='" + mac + "', type='" + type + "', location=" + location + ", state=" + state + ", realtimeStatus=" + realtimeStatus + ", screenSize=" + screenSize + ", registDateTime=" + registDateTime + ", damageDateTime=" + damageDateTime + ", warrantyExpireDate=" + warrantyExpireDate + ", lastOperation=" + lastOperation + ", model='" + model + "', baseWatt=" + baseWatt + ", mfqWatt=" + mfqWatt + ", inverter=" + inverter + ", airSensor=" + airSensor + ", manufacturer='" + manufacturer + "', maxPoint=" + maxPoint + ", minPoint=" + minPoint + ", powerMeter=" + powerMeter + ", powerMeterPhaseNumber=" + powerMeterPhaseNumber + ", deviceType='" + deviceType + "', timeZone='" + timeZone + "', disableAlert=" + disableAlert + ", warrantyYear=" + warrantyYear + ", sumhours=" + sumhours + ", index=" + index + ", pir=" + pir + '}';
    }
}
