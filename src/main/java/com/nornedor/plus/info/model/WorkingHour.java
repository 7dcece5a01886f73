/*
 * Holds one set of weekly opening hours: an id, a from-time and to-time string for each day from
 * Monday to Sunday, and an extra string field named sqm. An instance is filled either by Gson
 * through the field annotations or by the static parse method, which reads the same keys from an
 * org.json object. The times are kept as the strings received, with no parsing or checking of
 * their format. Getters and setters only read and write the fields, and toString prints all of
 * them for logging.
 */
package com.nornedor.plus.info.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is a nullable reference type, so any value the JSON did not supply stays null rather
 * than taking a default such as 0 or an empty string.
 */
public class WorkingHour {
    /**
     * Each SerializedName value matches the field name and the key that parse reads. Expose keeps
     * the field in Gson output when Gson is built to exclude fields without that annotation, so a
     * new field needs both annotations and a matching line in parse.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("mondayFromTime")
    @Expose
    private String mondayFromTime;
    @SerializedName("mondayToTime")
    @Expose
    private String mondayToTime;
    @SerializedName("tuesdayFromTime")
    @Expose
    private String tuesdayFromTime;
    @SerializedName("tuesdayToTime")
    @Expose
    private String tuesdayToTime;
    @SerializedName("wednesdayFromTime")
    @Expose
    private String wednesdayFromTime;
    @SerializedName("wednesdayToTime")
    @Expose
    private String wednesdayToTime;
    @SerializedName("thursdayFromTime")
    @Expose
    private String thursdayFromTime;
    @SerializedName("thursdayToTime")
    @Expose
    private String thursdayToTime;
    @SerializedName("fridayFromTime")
    @Expose
    private String fridayFromTime;
    @SerializedName("fridayToTime")
    @Expose
    private String fridayToTime;
    @SerializedName("saturdayFromTime")
    @Expose
    private String saturdayFromTime;
    @SerializedName("saturdayToTime")
    @Expose
    private String saturdayToTime;
    @SerializedName("sundayFromTime")
    @Expose
    private String sundayFromTime;
    @SerializedName("sundayToTime")
    @Expose
    private String sundayToTime;
    /**
     * sqm is read from the key of the same name and stored as a string, in the same way as the day
     * fields.
     */
    @SerializedName("sqm")
    @Expose
    private String sqm;

    /**
     * Builds the object by hand from an org.json object rather than through Gson, reading one key
     * per field in the order the setters are called. It always returns a new instance and never
     * null, even when reading fails.
     */
    public static WorkingHour parse(JSONObject json){
        WorkingHour workingHour = new WorkingHour();
        // Every key is read with getInt or getString, which throw JSONException when the key is
        // absent, so the first missing key ends the block. For example, if fridayFromTime is
        // missing, id and Monday through Thursday are set, while Friday, Saturday, Sunday and sqm
        // stay null.
        try {
            workingHour.setId(json.getInt("id"));
            workingHour.setMondayFromTime(json.getString("mondayFromTime"));
            workingHour.setMondayToTime(json.getString("mondayToTime"));

            workingHour.setTuesdayFromTime(json.getString("tuesdayFromTime"));
            workingHour.setTuesdayToTime(json.getString("tuesdayToTime"));

            workingHour.setWednesdayFromTime(json.getString("wednesdayFromTime"));
            workingHour.setWednesdayToTime(json.getString("wednesdayToTime"));

            workingHour.setThursdayFromTime(json.getString("thursdayFromTime"));
            workingHour.setThursdayToTime(json.getString("thursdayToTime"));

            workingHour.setFridayFromTime(json.getString("fridayFromTime"));
            workingHour.setFridayToTime(json.getString("fridayToTime"));

            workingHour.setSaturdayFromTime(json.getString("saturdayFromTime"));
            workingHour.setSaturdayToTime(json.getString("saturdayToTime"));

            workingHour.setSundayFromTime(json.getString("sundayFromTime"));
            workingHour.setSundayToTime(json.getString("sundayToTime"));

            workingHour.setSqm(json.getString("sqm"));



        } catch (JSONException e) {
            // The exception is only printed, and the partly filled object is still returned below.
            // A caller can tell that reading stopped early only by checking for null fields.
            e.printStackTrace();
        }
        return workingHour;
    }

    public String getFridayFromTime() {
        return fridayFromTime;
    }

    public String getFridayToTime() {
        return fridayToTime;
    }

    public Integer getId() {
        return id;
    }

    public String getMondayFromTime() {
        return mondayFromTime;
    }

    public String getMondayToTime() {
        return mondayToTime;
    }

    public String getSaturdayFromTime() {
        return saturdayFromTime;
    }

    public String getSaturdayToTime() {
        return saturdayToTime;
    }

    public String getSqm() {
        return sqm;
    }

    public String getSundayFromTime() {
        return sundayFromTime;
    }

    public String getSundayToTime() {
        return sundayToTime;
    }

    public String getThursdayFromTime() {
        return thursdayFromTime;
    }

    public String getThursdayToTime() {
        return thursdayToTime;
    }

    public String getTuesdayFromTime() {
        return tuesdayFromTime;
    }

    public String getTuesdayToTime() {
        return tuesdayToTime;
    }

    public String getWednesdayFromTime() {
        return wednesdayFromTime;
    }

    public String getWednesdayToTime() {
        return wednesdayToTime;
    }

    public void setFridayFromTime(String fridayFromTime) {
        this.fridayFromTime = fridayFromTime;
    }

    public void setFridayToTime(String fridayToTime) {
        this.fridayToTime = fridayToTime;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMondayFromTime(String mondayFromTime) {
        this.mondayFromTime = mondayFromTime;
    }

    public void setMondayToTime(String mondayToTime) {
        this.mondayToTime = mondayToTime;
    }

    public void setSaturdayFromTime(String saturdayFromTime) {
        this.saturdayFromTime = saturdayFromTime;
    }

    public void setSaturdayToTime(String saturdayToTime) {
        this.saturdayToTime = saturdayToTime;
    }

    public void setSqm(String sqm) {
        this.sqm = sqm;
    }

    public void setSundayFromTime(String sundayFromTime) {
        this.sundayFromTime = sundayFromTime;
    }

    public void setSundayToTime(String sundayToTime) {
        this.sundayToTime = sundayToTime;
    }

    public void setThursdayFromTime(String thursdayFromTime) {
        this.thursdayFromTime = thursdayFromTime;
    }

    public void setThursdayToTime(String thursdayToTime) {
        this.thursdayToTime = thursdayToTime;
    }

    public void setTuesdayFromTime(String tuesdayFromTime) {
        this.tuesdayFromTime = tuesdayFromTime;
    }

    public void setTuesdayToTime(String tuesdayToTime) {
        this.tuesdayToTime = tuesdayToTime;
    }

    public void setWednesdayFromTime(String wednesdayFromTime) {
        this.wednesdayFromTime = wednesdayFromTime;
    }

    public void setWednesdayToTime(String wednesdayToTime) {
        this.wednesdayToTime = wednesdayToTime;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and id is not. A field that was never set
        // prints as the word null, which makes a stop partway through parse visible in logs.
        return "WorkingHour{" +
                "id=" + id +
                ", mondayFromTime='" + mondayFromTime + '\'' +
                ", mondayToTime='" + mondayToTime + '\'' +
                ", tuesdayFromTime='" + tuesdayFromTime + '\'' +
                ", tuesdayToTime='" + tuesdayToTime + '\'' +
                ", wednesdayFromTime='" + wednesdayFromTime + '\'' +
                ", wednesdayToTime='" + wednesdayToTime + '\'' +
                ", thursdayFromTime='" + thursdayFromTime + '\'' +
                ", thursdayToTime='" + thursdayToTime + '\'' +
                ", fridayFromTime='" + fridayFromTime + '\'' +
                ", fridayToTime='" + fridayToTime + '\'' +
                ", saturdayFromTime='" + saturdayFromTime + '\'' +
                ", saturdayToTime='" + saturdayToTime + '\'' +
                ", sundayFromTime='" + sundayFromTime + '\'' +
                ", sundayToTime='" + sundayToTime + '\'' +
                ", sqm='" + sqm + '\'' +
                '}';
    }
}
