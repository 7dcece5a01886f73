/*
 * Holds a country record of id, name and currency, filled by Gson through the @SerializedName keys
 * or by the static parse method, which reads the three keys from an org.json object and never
 * throws.
 */
package com.nornedor.plus.info.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceCountry {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("currency")
    @Expose
    private String currency;
    
    /**
     * Catches any JSONException, prints its stack trace and still returns the object, keeping the
     * fields set before the failure; if "name" is missing, for example, id is set while name and
     * currency stay null.
     */
    public static DeviceCountry parse(JSONObject json) {
        DeviceCountry deviceCountry = new DeviceCountry();
        try {
            deviceCountry.setId(json.getInt("id"));
            deviceCountry.setName(json.getString("name"));
            String currency = json.getString("currency");
            if (currency != null) {
                deviceCountry.setCurrency(currency);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return deviceCountry;
    }

    public String getCurrency() {
        return currency;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

}
