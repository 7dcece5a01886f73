/*
 * Wraps a BaseBill together with a day count and parses both from an org.json object, handing the
 * nested bill to BaseBill.parse.
 */
package com.nornedor.plus.info.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseBillModel {
    @Expose
    @SerializedName("baseBill")
    private BaseBill baseBill;
    @Expose
    @SerializedName("daysLength")
    private Integer daysLength;

    public BaseBill getBaseBill() {
        return baseBill;
    }

    public void setBaseBill(BaseBill baseBill) {
        this.baseBill = baseBill;
    }

    public Integer getDaysLength() {
        return daysLength;
    }

    public void setDaysLength(Integer daysLength) {
        this.daysLength = daysLength;
    }

    @Override
    public String toString() {
        return "BaseBillModel{" +
                "baseBill=" + baseBill +
                ", daysLength=" + daysLength +
                '}';
    }

    /**
     * Returns null if "baseBill" or "daysLength" is missing or mistyped. A nested bill that
     * BaseBill.parse rejects only leaves baseBill null, because that method returns null instead
     * of throwing.
     */
    public static BaseBillModel parse(JSONObject jsObj) {
        BaseBillModel billModel=new BaseBillModel();
        try {
            String baseBillData=jsObj.getString("baseBill");
            if (baseBillData!=null){
                billModel.setBaseBill(BaseBill.parse(new JSONObject(baseBillData)));
            }
            billModel.setDaysLength(jsObj.getInt("daysLength"));
            return billModel;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  null;
    }
}
