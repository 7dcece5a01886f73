/*
 * Holds an id, six integer fields (t3l, t2l, t1l, t1h, t2h, t3h), an optional User and a settings
 * flag. The object can be filled from JSON by Gson through the annotated keys, or by hand through
 * parse from an org.json object. Both routes read the same key names, so a key change must be made
 * in the annotation and in parse together. No field is checked or defaulted, and getters return
 * whatever was set.
 */
package com.nornedor.plus.info.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class HazardRoomTemp {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("t3l")
    @Expose
    private Integer t3l;
    @SerializedName("t2l")
    @Expose
    private Integer t2l;
    @SerializedName("t1l")
    @Expose
    private Integer t1l;
    @SerializedName("t1h")
    @Expose
    private Integer t1h;
    @SerializedName("t2h")
    @Expose
    private Integer t2h;
    @SerializedName("t3h")
    @Expose
    private Integer t3h;
    @SerializedName("user")
    @Expose
    private User user;
    @SerializedName("settingsStatus")
    @Expose
    private Boolean settingsStatus;

    /**
     * Every key is read with a strict getter, so a missing key or a value that getInt, getString
     * or getBoolean cannot read throws JSONException. That exception is caught, its trace printed
     * and null returned, so the partly filled object is discarded and callers must handle a null
     * result.
     */
    public static HazardRoomTemp parse(JSONObject jsonObject) {
        HazardRoomTemp output = new HazardRoomTemp();
        try {
            output.setId(jsonObject.getInt("id"));
            output.setT3l(jsonObject.getInt("t3l"));
            output.setT2l(jsonObject.getInt("t2l"));
            output.setT1l(jsonObject.getInt("t1l"));
            output.setT1h(jsonObject.getInt("t1h"));
            output.setT2h(jsonObject.getInt("t2h"));
            output.setT3h(jsonObject.getInt("t3h"));

            // The user value is taken as text and parsed again. When it reads as the literal null,
            // the user field stays null instead of failing the parse.
            String userStr = jsonObject.getString("user");
            if (!userStr.equals("null")) {
                output.setUser(User.parse(new JSONObject(userStr)));
            }
            output.setSettingsStatus(jsonObject.getBoolean("settingsStatus"));
            return output;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Integer getId() {
        return id;
    }

    public Boolean getSettingsStatus() {
        return settingsStatus;
    }

    public Integer getT1h() {
        return t1h;
    }

    public Integer getT1l() {
        return t1l;
    }

    public Integer getT2h() {
        return t2h;
    }

    public Integer getT2l() {
        return t2l;
    }

    public Integer getT3h() {
        return t3h;
    }

    public Integer getT3l() {
        return t3l;
    }

    public User getUser() {
        return user;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setSettingsStatus(Boolean settingsStatus) {
        this.settingsStatus = settingsStatus;
    }

    public void setT1h(Integer t1h) {
        this.t1h = t1h;
    }

    public void setT1l(Integer t1l) {
        this.t1l = t1l;
    }

    public void setT2h(Integer t2h) {
        this.t2h = t2h;
    }

    public void setT2l(Integer t2l) {
        this.t2l = t2l;
    }

    public void setT3h(Integer t3h) {
        this.t3h = t3h;
    }

    public void setT3l(Integer t3l) {
        this.t3l = t3l;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public String
    toString() {
        return "HazardRoomTemp{" +
                "id=" + id +
                ", t3l=" + t3l +
                ", t2l=" + t2l +
                ", t1l=" + t1l +
                ", t1h=" + t1h +
                ", t2h=" + t2h +
                ", t3h=" + t3h +
                ", user=" + user +
                ", settingsStatus=" + settingsStatus +
                '}';
    }
}
