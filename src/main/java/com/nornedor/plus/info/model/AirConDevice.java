/*
 * Holds one air-conditioner device record and moves it between four forms: Gson JSON through the
 * @Expose and @SerializedName fields, an org.json object through parse, an Android Parcel through
 * writeToParcel and the Parcel constructor, and string maps for save and update requests through
 * map2Save and map2Update. Both constructors are private, so outside code gets instances from the
 * static factories, parse, CREATOR or reflection-based Gson. Identity rests on mac alone, so
 * equals and hashCode treat two records with the same MAC as one device whatever their other
 * fields hold.
 */
package com.nornedor.plus.info.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AirConDevice implements Parcelable {
    /**
     * Server-side identifier. parse and map2Update carry it, but the Parcel form does not, so a
     * copy rebuilt from a Parcel has id 0.
     */
    @Expose
    @SerializedName("id")
    private int id;

    /**
     * Builds a blank device with only deviceType set. Every other field keeps the no-args
     * constructor defaults, e.g. visible false and warrantyYear 0.
     */
    public static AirConDevice createType(String type){
        AirConDevice device = new AirConDevice();
        device.setDeviceType(type);
        return device;
    }
    /**
     * Builds a device from the type, MAC and private IP. Unlike createType, deviceType stays null
     * here, and id stays 0 until setId or parse supplies one.
     */
    public static AirConDevice create(String type,String mac,String privateIp){
        AirConDevice device = new AirConDevice();
        device.setType(type);
        device.setMac(mac);
        device.setPrivateIp(privateIp);
        return device;
    }
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("mac")
    private String mac;
    @Expose
    @SerializedName("privateIp")
    private String privateIp;
    @Expose
    @SerializedName("publicIp")
    private String publicIp;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("seriesNumber")
    private String seriesNumber;
    @Expose
    @SerializedName("model")
    private String model;
    @Expose
    @SerializedName("manufacturer")
    private String manufacturer;
    @Expose
    @SerializedName("order")
    private int order;
    @Expose
    @SerializedName("deviceType")
    private String deviceType;
    @Expose
    @SerializedName("countryState")
    private String countryState;
    @Expose
    @SerializedName("country")
    private String country;
    @Expose
    @SerializedName("warrantyYear")
    private Integer warrantyYear;
    @Expose
    @SerializedName("sumhours")
    private Integer sumhours;
    @Expose
    @SerializedName("index")
    private Integer index;
    @Expose
    @SerializedName("lastOperation")
    private String lastOperation;
    @Expose
    @SerializedName("baseWatt")
    private Integer baseWatt;
    @Expose
    @SerializedName("mfqWatt")
    private Integer mfqWatt;
    @Expose
    @SerializedName("inverter")
    private Boolean inverter;

    /**
     * parse fills this field from the key "PIR" in capitals, while Gson maps it to "pir". As a
     * primitive it is false whenever neither source sets it.
     */
    @Expose
    @SerializedName("pir")
    private boolean PIR; // 移动 // pir
    @Expose
    @SerializedName("airSensor")
    private Boolean airSensor;

    @Expose
    @SerializedName("disableAlert")
    private Boolean disableAlert;
    private boolean belongsToGroup;
    private boolean isSelect;

    @Expose
    @SerializedName("timeZone")
    private String timeZone;

    @Expose
    @SerializedName("powerMeter")
    private PowerMeter powerMeter;
    /** 1：单相，3：三相**/
    @Expose
    @SerializedName("powerMeterPhaseNumber")
    private Integer powerMeterPhaseNumber;

    @Expose
    @SerializedName("maxPoint")
    private Integer maxPoint;
    @Expose
    @SerializedName("minPoint")
    private Integer minPoint;

    @Expose
    @SerializedName("visible")
    private boolean visible;
    @Expose
    @SerializedName("activated")
    private boolean activated;

    /**
     * Boxed counters and the phase number start at 0 rather than null, so their getters return 0
     * for a new device, and 0 is neither of the documented phase values. A Gson-built instance
     * keeps these values for keys missing from the JSON, since Gson calls a no-args constructor
     * when one exists.
     */
    private AirConDevice() {
        visible=false;
        activated=false;
        warrantyYear =0;
        sumhours = 0;
        index = 0;
        baseWatt = 0;
        mfqWatt = 0;
        powerMeterPhaseNumber = 0;
    }

    /**
     * Repeats the no-args defaults, then reads the twelve parcelled values. Every other field,
     * such as id, lastOperation or timeZone, comes back at its default.
     */
    private AirConDevice(Parcel in) {
        visible=false;
        activated=false;
        warrantyYear =0;
        sumhours = 0;
        index = 0;
        baseWatt = 0;
        mfqWatt = 0;
        powerMeterPhaseNumber = 0;
        // Reads must follow the exact order of writes in writeToParcel, because a Parcel has no
        // field names. Moving one line on either side shifts every later value into the wrong
        // field.
        type = in.readString();
        mac = in.readString();
        privateIp = in.readString();
        publicIp = in.readString();
        name = in.readString();
        seriesNumber = in.readString();
        model = in.readString();
        manufacturer = in.readString();
        order = in.readInt();
        deviceType = in.readString();
        countryState = in.readString();
        country = in.readString();
    }

    /**
     * Lets Android rebuild devices from a Parcel, for example when one is passed inside an Intent
     * or Bundle.
     */
    public static final Creator<AirConDevice> CREATOR = new Creator<AirConDevice>() {
        @Override
        public AirConDevice createFromParcel(Parcel in) {
            return new AirConDevice(in);
        }

        @Override
        public AirConDevice[] newArray(int size) {
            return new AirConDevice[size];
        }
    };

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * The getters for manufacturer, model, name and seriesNumber turn null into an empty string,
     * so callers and both maps never see null for these four. The other String getters return null
     * as is.
     */
    public String getManufacturer() {
        return manufacturer == null ? "" : manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model == null ? "" : model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    /**
     * Returns this so a name can be chained onto create or createType; the other setters return
     * void.
     */
    public AirConDevice setName(String name) {
        this.name = name;
        return this;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getPrivateIp() {
        return privateIp;
    }

    public void setPrivateIp(String privateIp) {
        this.privateIp = privateIp;
    }

    public String getPublicIp() {
        return publicIp;
    }

    public void setPublicIp(String publicIp) {
        this.publicIp = publicIp;
    }

    public String getSeriesNumber() {
        return seriesNumber == null ? "" : seriesNumber;
    }

    public void setSeriesNumber(String seriesNumber) {
        this.seriesNumber = seriesNumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getWarrantyYear() {
        return warrantyYear;
    }

    public void setWarrantyYear(Integer warrantyYear) {
        this.warrantyYear = warrantyYear;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getCountryState() {
        return countryState;
    }

    public void setCountryState(String countryState) {
        this.countryState = countryState;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Integer getSumhours() {
        return sumhours;
    }

    public void setSumhours(Integer sumhours) {
        this.sumhours = sumhours;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getLastOperation() {
        return lastOperation;
    }

    public void setLastOperation(String lastOperation) {
        this.lastOperation = lastOperation;
    }

    public Integer getBaseWatt() {
        return baseWatt;
    }

    public void setBaseWatt(Integer baseWatt) {
        this.baseWatt = baseWatt;
    }

    public Integer getMfqWatt() {
        return mfqWatt;
    }

    public void setMfqWatt(Integer mfqWatt) {
        this.mfqWatt = mfqWatt;
    }

    public Boolean getInverter() {
        return inverter;
    }

    public void setInverter(Boolean inverter) {
        this.inverter = inverter;
    }

    public boolean isPIR() {
        return PIR;
    }

    public void setPIR(boolean PIR) {
        this.PIR = PIR;
    }

    public Boolean getAirSensor() {
        return airSensor;
    }

    public void setAirSensor(Boolean airSensor) {
        this.airSensor = airSensor;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isBelongsToGroup() {
        return belongsToGroup;
    }

    public void setBelongsToGroup(boolean belongsToGroup) {
        this.belongsToGroup = belongsToGroup;
    }

    public Boolean getDisableAlert() {
        return disableAlert;
    }

    public void setDisableAlert(Boolean disableAlert) {
        this.disableAlert = disableAlert;
    }

    public PowerMeter getPowerMeter() {
        return powerMeter;
    }

    public void setPowerMeter(PowerMeter powerMeter) {
        this.powerMeter = powerMeter;
    }

    public Integer getPowerMeterPhaseNumber() {
        return powerMeterPhaseNumber;
    }

    public void setPowerMeterPhaseNumber(Integer powerMeterPhaseNumber) {
        this.powerMeterPhaseNumber = powerMeterPhaseNumber;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getMaxPoint() {
        return maxPoint;
    }

    public void setMaxPoint(Integer maxPoint) {
        this.maxPoint = maxPoint;
    }

    public Integer getMinPoint() {
        return minPoint;
    }

    public void setMinPoint(Integer minPoint) {
        this.minPoint = minPoint;
    }

    /**
     * Reads the field rather than getName, so an empty-string name is returned as is. Only a null
     * name falls back to the MAC.
     */
    @Override
    public String toString() {
        return name == null ? mac : name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes through the getters, so a null name, model, manufacturer or seriesNumber is parcelled
     * as an empty string and comes back non-null. For example, a device whose name is null reads
     * back with name "".
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getType());
        dest.writeString(getMac());
        dest.writeString(getPrivateIp());
        dest.writeString(getPublicIp());
        dest.writeString(getName());
        dest.writeString(getSeriesNumber());
        dest.writeString(getModel());
        dest.writeString(getManufacturer());
        dest.writeInt(getOrder());
        dest.writeString(getDeviceType());
        dest.writeString(getCountryState());
        dest.writeString(getCountry());
    }

    /**
     * Reads every listed key with a strict getter, so one missing key or wrong type throws
     * JSONException and no partial device is returned. Keys it does not read, such as visible,
     * activated, timeZone, powerMeter and disableAlert, keep the constructor defaults.
     */
    public static AirConDevice parse(JSONObject device) throws JSONException {
        AirConDevice airConDevice=new AirConDevice();
        airConDevice.id = device.getInt("id");
        airConDevice.type = device.getString("type");
        airConDevice.mac = device.getString("mac");
        airConDevice.privateIp = device.getString("privateIp");
        airConDevice.publicIp = device.getString("publicIp");
        airConDevice.name = device.getString("name");
        airConDevice.seriesNumber = device.getString("seriesNumber");
        airConDevice.model = device.getString("model");
        airConDevice.manufacturer = device.getString("manufacturer");
        // Both order and index are filled from the same "index" key, so right after parse the two
        // hold one value.
        airConDevice.order = device.getInt("index");
        airConDevice.deviceType = device.getString("deviceType");
        airConDevice.countryState = device.getString("countryState");
        airConDevice.country = device.getString("country");
        airConDevice.warrantyYear = device.getInt("warrantyYear");
        airConDevice.sumhours = device.getInt("sumhours");
        airConDevice.index = device.getInt("index");
        airConDevice.lastOperation = device.getString("lastOperation");
        airConDevice.baseWatt = device.getInt("baseWatt");
        airConDevice.mfqWatt = device.getInt("mfqWatt");
        airConDevice.inverter = device.getBoolean("inverter");
        airConDevice.PIR = device.getBoolean("PIR");
        airConDevice.airSensor = device.getBoolean("airSensor");
        airConDevice.maxPoint = device.getInt("maxPoint");
        airConDevice.minPoint = device.getInt("minPoint");
        return airConDevice;
    }

    /**
     * Builds form values for creating a device, without id, country or countryState. HashMap
     * accepts nulls, so mac, type, the two IPs and deviceType may map to null, while the four text
     * fields map to "" when unset.
     */
    public Map<String,String> map2Save(){
        Map<String,String> map=new HashMap<>();
        map.put("mac",getMac());
        map.put("type",getType());
        map.put("privateIp",getPrivateIp());
        map.put("publicIp",getPublicIp());
        map.put("name",getName());
        map.put("seriesNumber",getSeriesNumber());
        map.put("model",getModel());
        map.put("manufacturer",getManufacturer());
        map.put("deviceType",getDeviceType());
        return map;
    }
    /**
     * Holds the same values as map2Save plus id, countryState and country, for changing an
     * existing device.
     */
    public Map<String,String> map2Update(){
        Map<String,String> map=new HashMap<>();
        // The int id becomes text, so a device never given an id sends "0".
        map.put("id",String.valueOf(getId()));
        map.put("mac",getMac());
        map.put("type",getType());
        map.put("privateIp",getPrivateIp());
        map.put("publicIp",getPublicIp());
        map.put("name",getName());
        map.put("seriesNumber",getSeriesNumber());
        map.put("model",getModel());
        map.put("manufacturer",getManufacturer());
        map.put("deviceType",getDeviceType());
        map.put("countryState",getCountryState());
        map.put("country",getCountry());
        return map;
    }

    /**
     * Uses only mac, to match equals. A null mac hashes to 31, and any two devices with MAC "AA"
     * hash alike whatever their names.
     */
    @Override
    public int hashCode() {
        return 31 + (mac == null ? 0 : mac.hashCode());
    }

    /**
     * Two devices are equal when both MACs are null or the strings are equal. The getClass check
     * means a subclass instance never equals a plain AirConDevice.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        AirConDevice other = (AirConDevice) obj;
        if (mac == null) {
            if (other.mac != null) return false;
        } else if (!mac.equals(other.mac)) return false;
        return true;
    }

}
