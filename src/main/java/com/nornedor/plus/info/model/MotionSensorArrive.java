/*
 * Holds an id, a command string, three integer fields (tmp, mode, fan) and an optional User. It is
 * filled either by Gson through the annotated keys or by hand through parse. Both routes read the
 * same key names, so a key change must be made in the annotation and in parse alike. The class
 * does no validation, and getters return whatever was set, including null for anything left unset.
 */
package com.nornedor.plus.info.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class MotionSensorArrive {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("motionSensorCommand")
    @Expose
    private String motionSensorCommand;
    @SerializedName("tmp")
    @Expose
    private Integer tmp;
    @SerializedName("mode")
    @Expose
    private Integer mode;
    @SerializedName("fan")
    @Expose
    private Integer fan;
    @SerializedName("user")
    @Expose
    private User user;

    /**
     * Each key is required. getInt and getString throw JSONException on a missing or unreadable
     * value, which is caught, printed and turned into a null return, so callers must null-check.
     */
    public static MotionSensorArrive parse(JSONObject jsonObject) {
        MotionSensorArrive output = new MotionSensorArrive();
        try {
            output.setId(jsonObject.getInt("id"));
            output.setMotionSensorCommand(jsonObject.getString("motionSensorCommand"));
            output.setTmp(jsonObject.getInt("tmp"));
            output.setMode(jsonObject.getInt("mode"));
            output.setFan(jsonObject.getInt("fan"));

            // A user value that reads as the text null leaves user unset rather than failing the
            // whole parse.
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
    getFan() {
        return fan;
    }

    public Integer
    getId() {
        return id;
    }

    public Integer
    getMode() {
        return mode;
    }

    public String
    getMotionSensorCommand() {
        return motionSensorCommand;
    }

    public Integer
    getTmp() {
        return tmp;
    }

    public User
    getUser() {
        return user;
    }

    public void
    setFan(Integer fan) {
        this.fan = fan;
    }

    public void
    setId(Integer id) {
        this.id = id;
    }

    public void
    setMode(Integer mode) {
        this.mode = mode;
    }

    public void
    setMotionSensorCommand(String motionSensorCommand) {
        this.motionSensorCommand = motionSensorCommand;
    }

    public void
    setTmp(Integer tmp) {
        this.tmp = tmp;
    }

    public void
    setUser(User user) {
        this.user = user;
    }

    @Override
    public String
    toString() {
        return "MotionSensorArrive{" +
                "id=" + id +
                ", motionSensorCommand='" + motionSensorCommand + '\'' +
                ", tmp=" + tmp +
                ", mode=" + mode +
                ", fan=" + fan +
                ", user=" + user +
                '}';
    }
}
