/*
 * Holds an id, an enabled flag, an integer delayAwayCountdown, a disabledSleepTime flag, four
 * sleep-time strings and an optional User. It is filled by Gson through the annotated keys or by
 * parse from an org.json object. The sleep times are kept as plain strings in two pairs:
 * sleepTimeFrom/sleepTimeTo and their Locale variants. Nothing here parses them as times or keeps
 * the two pairs in step, so a caller that updates one pair must update the other itself. Getters
 * return stored values unchanged.
 */
package com.nornedor.plus.info.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class MotionSensorConfig {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("enabled")
    @Expose
    private Boolean enabled;
    @SerializedName("delayAwayCountdown")
    @Expose
    private Integer delayAwayCountdown;
    /**
     * disabledSleepTime and the sleep-time strings are independent fields, so setting the flag
     * does not clear or check the times.
     */
    @SerializedName("disabledSleepTime")
    @Expose
    private Boolean disabledSleepTime;
    @SerializedName("sleepTimeFrom")
    @Expose
    private String sleepTimeFrom;
    @SerializedName("sleepTimeTo")
    @Expose
    private String sleepTimeTo;
    @SerializedName("sleepTimeFromLocale")
    @Expose
    private String sleepTimeFromLocale;
    @SerializedName("sleepTimeToLocale")
    @Expose
    private String sleepTimeToLocale;
    @SerializedName("user")
    @Expose
    private User user;

    /**
     * All eight scalar keys are required. A missing key, or a value that getBoolean, getInt or
     * getString cannot read, throws JSONException, which is caught, printed and turned into a null
     * return.
     */
    public static MotionSensorConfig parse(JSONObject jsonObject) {
        MotionSensorConfig output = new MotionSensorConfig();
        try {
            output.setId(jsonObject.getInt("id"));
            output.setEnabled(jsonObject.getBoolean("enabled"));
            output.setDelayAwayCountdown(jsonObject.getInt("delayAwayCountdown"));
            output.setDisabledSleepTime(jsonObject.getBoolean("disabledSleepTime"));
            // Strings are stored as read, and an empty string passes through, so callers that need
            // a time must check the format themselves.
            output.setSleepTimeFrom(jsonObject.getString("sleepTimeFrom"));
            output.setSleepTimeTo(jsonObject.getString("sleepTimeTo"));
            output.setSleepTimeFromLocale(jsonObject.getString("sleepTimeFromLocale"));
            output.setSleepTimeToLocale(jsonObject.getString("sleepTimeToLocale"));

            // The text null leaves user unset. Any other text must itself parse as a JSON object,
            // or the whole parse returns null.
            String userStr = jsonObject.getString("user");
            if (!userStr.equals("null"))
                output.setUser(User.parse(new JSONObject(userStr)));

            return output;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Integer
    getDelayAwayCountdown() {
        return delayAwayCountdown;
    }

    public Boolean
    getDisabledSleepTime() {
        return disabledSleepTime;
    }

    public Boolean
    getEnabled() {
        return enabled;
    }

    public Integer
    getId() {
        return id;
    }

    public String
    getSleepTimeFrom() {
        return sleepTimeFrom;
    }

    public String
    getSleepTimeFromLocale() {
        return sleepTimeFromLocale;
    }

    public String
    getSleepTimeTo() {
        return sleepTimeTo;
    }

    public String
    getSleepTimeToLocale() {
        return sleepTimeToLocale;
    }

    public User
    getUser() {
        return user;
    }

    public void
    setDelayAwayCountdown(Integer delayAwayCountdown) {
        this.delayAwayCountdown = delayAwayCountdown;
    }

    public void
    setDisabledSleepTime(Boolean disabledSleepTime) {
        this.disabledSleepTime = disabledSleepTime;
    }

    public void
    setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void
    setId(Integer id) {
        this.id = id;
    }

    public void
    setSleepTimeFrom(String sleepTimeFrom) {
        this.sleepTimeFrom = sleepTimeFrom;
    }

    public void
    setSleepTimeFromLocale(String sleepTimeFromLocale) {
        this.sleepTimeFromLocale = sleepTimeFromLocale;
    }

    public void
    setSleepTimeTo(String sleepTimeTo) {
        this.sleepTimeTo = sleepTimeTo;
    }

    public void
    setSleepTimeToLocale(String sleepTimeToLocale) {
        this.sleepTimeToLocale = sleepTimeToLocale;
    }

    public void
    setUser(User user) {
        this.user = user;
    }

    @Override
    public String
    toString() {
        // The four string fields are wrapped in single quotes, so empty values stay visible in the
        // output.
        return "MotionSensorConfig{" +
                "id=" + id +
                ", enabled=" + enabled +
                ", delayAwayCountdown=" + delayAwayCountdown +
                ", disabledSleepTime=" + disabledSleepTime +
                ", sleepTimeFrom='" + sleepTimeFrom + '\'' +
                ", sleepTimeTo='" + sleepTimeTo + '\'' +
                ", sleepTimeFromLocale='" + sleepTimeFromLocale + '\'' +
                ", sleepTimeToLocale='" + sleepTimeToLocale + '\'' +
                ", user=" + user +
                '}';
    }
}
