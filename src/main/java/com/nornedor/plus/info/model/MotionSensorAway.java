/*
 * Holds an id, a command string, two integer fields roomTmpFrom and roomTmpTo, an integer
 * lastingHour and an optional User. It is loaded either by Gson via the annotated keys or by parse
 * from an org.json object. The two routes share key names, so changing a key means editing both
 * the annotation and parse. Nothing checks that roomTmpFrom and roomTmpTo are ordered or that
 * lastingHour falls in any range; values are stored as read.
 */
package com.nornedor.plus.info.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class MotionSensorAway {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("motionSensorCommand")
    @Expose
    private String motionSensorCommand;
    @SerializedName("roomTmpFrom")
    @Expose
    private Integer roomTmpFrom;
    @SerializedName("roomTmpTo")
    @Expose
    private Integer roomTmpTo;
    @SerializedName("lastingHour")
    @Expose
    private Integer lastingHour;
    @SerializedName("user")
    @Expose
    private User user;

    /**
     * Returns a filled object or null. Any JSONException, from a missing key or a value that
     * getInt or getString cannot read, aborts the parse, prints the trace and drops the partial
     * result.
     */
    public static MotionSensorAway parse(JSONObject
                                                 jsonObject) {
        MotionSensorAway output = new MotionSensorAway();
        try {

            output.setId(jsonObject.getInt("id"));
            output.setMotionSensorCommand(jsonObject.getString("motionSensorCommand"));
            output.setRoomTmpFrom(jsonObject.getInt("roomTmpFrom"));
            output.setRoomTmpTo(jsonObject.getInt("roomTmpTo"));
            output.setLastingHour(jsonObject.getInt("lastingHour"));

            // When the user value reads as the text null, user stays null. Otherwise the text is
            // parsed again as a JSON object and handed to User.parse.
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
    getId() {
        return id;
    }

    public Integer
    getLastingHour() {
        return lastingHour;
    }

    public String
    getMotionSensorCommand() {
        return motionSensorCommand;
    }

    public Integer
    getRoomTmpFrom() {
        return roomTmpFrom;
    }

    public Integer
    getRoomTmpTo() {
        return roomTmpTo;
    }

    public User
    getUser() {
        return user;
    }

    public void
    setId(Integer id) {
        this.id = id;
    }

    public void
    setLastingHour(Integer lastingHour) {
        this.lastingHour = lastingHour;
    }

    public void
    setMotionSensorCommand(String motionSensorCommand) {
        this.motionSensorCommand = motionSensorCommand;
    }

    public void
    setRoomTmpFrom(Integer roomTmpFrom) {
        this.roomTmpFrom = roomTmpFrom;
    }

    public void
    setRoomTmpTo(Integer roomTmpTo) {
        this.roomTmpTo = roomTmpTo;
    }

    public void
    setUser(User user) {
        this.user = user;
    }

    @Override
    public String
    toString() {
        return "MotionSensorAway{" +
                "id=" + id +
                ", motionSensorCommand='" + motionSensorCommand + '\'' +
                ", roomTmpFrom=" + roomTmpFrom +
                ", roomTmpTo=" + roomTmpTo +
                ", lastingHour=" + lastingHour +
                ", user=" + user +
                '}';
    }
}
