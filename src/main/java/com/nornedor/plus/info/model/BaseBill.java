/*
 * Holds one bill entry with its month, day, price and owning User. It is filled either by Gson
 * through the exposed fields or by parse from an org.json object, which BaseBillModel.parse calls
 * for its nested bill.
 */
package com.nornedor.plus.info.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseBill {
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("month")
    private Integer month;
    @Expose
    @SerializedName("day")
    private Integer day;
    @Expose
    @SerializedName("user")
    private User user;
    @Expose
    @SerializedName("price")
    private Integer price;
    @Expose
    @SerializedName("monthYear")
    private String monthYear;

    /**
     * Any missing or mistyped key makes the whole parse print the stack trace and return null, so
     * callers must check for null. Unlike AirQuality.parse, no partly filled bill is returned.
     */
    public static BaseBill parse(JSONObject baseBill) {
        BaseBill base = new BaseBill();
        try {
            base.setId(baseBill.getInt("id"));
            base.setMonth(baseBill.getInt("month"));
            base.setDay(baseBill.getInt("day"));
            // The user value is read as text and parsed again into a JSONObject for User.parse. If
            // that text is not valid JSON, the resulting JSONException also makes this method
            // return null.
            String userData=baseBill.getString("user");
            if (userData!=null){
                base.setUser(User.parse(new JSONObject(userData)));
            }
            base.setPrice(baseBill.getInt("price"));
            base.setMonthYear(baseBill.getString("monthYear"));
            // Reached only when every key has parsed.
            return base;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  null;
    }

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getMonth() {
        return month;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public String getMonthYear() {
        return monthYear;
    }

    public void setMonthYear(String monthYear) {
        this.monthYear = monthYear;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return "BaseBill{" +
                "id=" + id +
                ", month=" + month +
                ", day=" + day +
                ", user=" + user +
                ", price=" + price +
                ", monthYear='" + monthYear + '\'' +
                '}';
    }

}
