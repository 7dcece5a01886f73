package com.nornedor.plus.info.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Data;

import org.json.JSONArray;

/**
 * One entry of a user's "roles" array, e.g. {"id":1,"name":"ROLE_USER"}.
 */
@Data
public class Role {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Maps every element of the array with Gson; keys other than id and name are ignored.
     */
    public static List<Role> parse(JSONArray roles) {
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(roles.toString(), Role[].class)));
    }
}
