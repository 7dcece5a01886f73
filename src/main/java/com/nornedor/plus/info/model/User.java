/*
 * Holds one account record whose fields carry Gson mapping annotations, and builds it by hand from
 * an org.json JSONObject through parse. parse reads the keys in a fixed order. It hands the role
 * array to Role.parse and the nested country object to DeviceCountry.parse, and turns any
 * JSONException into a null result. parse never reads originalPassword, utcDate, accountType, the
 * three numOf counters or newRegistered, so after parse they stay null unless a setter or Gson
 * fills them. toString prints every field in declaration order.
 */
package com.nornedor.plus.info.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User
{
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("level")
    @Expose
    private Integer level;
    @SerializedName("parentId")
    @Expose
    private Integer parentId;
    @SerializedName("payFlag")
    @Expose
    private Integer payFlag;
    @SerializedName("username")
    @Expose
    private String username;
    /**
     * Declared as Object, but parse stores a String taken through getString, so a JSON null
     * arrives here as the text "null" rather than as Java null.
     */
    @SerializedName("passwordHint")
    @Expose
    private Object passwordHint;
    @SerializedName("fullName")
    @Expose
    private String fullName;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("website")
    @Expose
    private String website;
    @SerializedName("version")
    @Expose
    private Integer version;
    /**
     * Stays null until setRoles runs; after a successful parse it holds whatever Role.parse
     * returned.
     */
    @SerializedName("roles")
    @Expose
    private List<Role> roles = null;
    @SerializedName("enabled")
    @Expose
    private Boolean enabled;
    @SerializedName("accountExpired")
    @Expose
    private Boolean accountExpired;
    @SerializedName("accountLocked")
    @Expose
    private Boolean accountLocked;
    @SerializedName("credentialsExpired")
    @Expose
    private Boolean credentialsExpired;
    @SerializedName("registerTime")
    @Expose
    private Integer registerTime;
    @SerializedName("lastErrorTime")
    @Expose
    private Long lastErrorTime;
    @SerializedName("lastCallTime")
    @Expose
    private Long lastCallTime;
    @SerializedName("userType")
    @Expose
    private String userType;
    @SerializedName("company")
    @Expose
    private String company;
    @SerializedName("contact")
    @Expose
    private String contact;
    /**
     * Holds the raw value from JSONObject.get, so it may be a String, number, JSONObject,
     * JSONArray or JSONObject.NULL, depending on the payload.
     */
    @SerializedName("userImg")
    @Expose
    private Object userImg;
    @SerializedName("activatedEnabled")
    @Expose
    private Boolean activatedEnabled;
    @SerializedName("linked")
    @Expose
    private Boolean linked;
    /**
     * Not read by parse; only a setter or Gson fills it.
     */
    @SerializedName("originalPassword")
    @Expose
    private String originalPassword;
    @SerializedName("deviceCountry")
    @Expose
    private DeviceCountry deviceCountry;
    @SerializedName("utcDate")
    @Expose
    private String utcDate;
    @SerializedName("sortNumber")
    @Expose
    private Integer sortNumber;
    @SerializedName("accountType")
    @Expose
    private String accountType;
    @SerializedName("numOfAirCons")
    @Expose
    private Integer numOfAirCons;
    @SerializedName("numOfswCons")
    @Expose
    private Integer numOfswCons;
    @SerializedName("numOfpmCons")
    @Expose
    private Integer numOfpmCons;
    @SerializedName("newRegistered")
    @Expose
    private Object newRegistered;

    /**
     * Builds a User from a server JSON object, or prints the stack trace and returns null when a
     * key is missing or has the wrong type. Every key read here must be present, since each getX
     * and get throws JSONException on an absent key. Keys that may hold JSON null are read as
     * strings and compared with "null", because org.json's getString renders JSONObject.NULL as
     * that text instead of throwing.
     */
    public static User parse(JSONObject jsonObject)
    {
        User result = new User();

        try
        {
            // getInt accepts numbers and numeric strings, so both "id": 7 and "id": "7" give 7. A
            // JSON null here throws, and the whole result becomes null.
            result.setId(jsonObject.getInt("id"));
            result.setLevel(jsonObject.getInt("level"));
            result.setParentId(jsonObject.getInt("parentId"));
            result.setPayFlag(jsonObject.getInt("payFlag"));
            result.setUsername(jsonObject.getString("username"));
            result.setPasswordHint(jsonObject.getString("passwordHint"));
            result.setFullName(jsonObject.getString("fullName"));
            result.setFirstName(jsonObject.getString("firstName"));
            result.setLastName(jsonObject.getString("lastName"));
            result.setEmail(jsonObject.getString("email"));
            result.setPhone(jsonObject.getString("phone"));
            result.setAddress(jsonObject.getString("address"));
            result.setWebsite(jsonObject.getString("website"));
            result.setVersion(jsonObject.getInt("version"));

            // getJSONArray throws if "roles" is absent, null or not an array, which ends parse
            // with a null result.
            JSONArray rolesJson = jsonObject.getJSONArray("roles");
            if (!rolesJson.equals("null"))
                result.setRoles(Role.parse(rolesJson));

            // A nested object comes back from getString as its JSON text and is parsed again with
            // new JSONObject. A JSON null comes back as "null" and leaves deviceCountry unset.
            String deviceCountryStr = jsonObject.getString("deviceCountry");
            if (!deviceCountryStr.equals("null"))
                result.setDeviceCountry(DeviceCountry.parse(new JSONObject(deviceCountryStr)));

            result.setEnabled(jsonObject.getBoolean("enabled"));
            result.setAccountExpired(jsonObject.getBoolean("accountExpired"));
            result.setAccountLocked(jsonObject.getBoolean("accountLocked"));
            result.setCredentialsExpired(jsonObject.getBoolean("credentialsExpired"));
            result.setRegisterTime(jsonObject.getInt("registerTime"));

            // For example, "lastErrorTime": 1500000000000 yields the text "1500000000000" and then
            // that long, while JSON null leaves the field null. Text that Long.parseLong cannot
            // read throws NumberFormatException, which the JSONException handler below does not
            // catch, so it propagates out of parse.
            String lastErrorTimeStr = jsonObject.getString("lastErrorTime");
            if (!lastErrorTimeStr.equals("null"))
                result.setLastErrorTime(Long.parseLong(lastErrorTimeStr));

            String lastCallTimeStr = jsonObject.getString("lastCallTime");
            if (!lastCallTimeStr.equals("null"))
                result.setLastCallTime(Long.parseLong(lastCallTimeStr));

            result.setUserType(jsonObject.getString("userType"));
            result.setCompany(jsonObject.getString("company"));
            result.setContact(jsonObject.getString("contact"));
            // get keeps the value as stored, so a JSON null is kept as JSONObject.NULL rather than
            // as Java null.
            result.setUserImg(jsonObject.get("userImg"));
            result.setActivatedEnabled(jsonObject.getBoolean("activatedEnabled"));
            result.setLinked(jsonObject.getBoolean("linked"));

            // Same null-text check as above, but with Integer.parseInt, so a value outside int
            // range throws NumberFormatException out of parse.
            String sortNumberStr = jsonObject.getString("sortNumber");
            if (!sortNumberStr.equals("null"))
                result.setSortNumber(Integer.parseInt(sortNumberStr));

            return result;
        }
        catch (JSONException e)
        {
            // The partly filled object is discarded, so every caller must handle a null return.
            e.printStackTrace();
            return null;
        }
    }

    public Boolean getAccountExpired() {
        return accountExpired;
    }

    public Boolean getAccountLocked() {
        return accountLocked;
    }

    public String getAccountType() {
        return accountType;
    }

    public Boolean getActivatedEnabled() {
        return activatedEnabled;
    }

    public String getAddress() {
        return address;
    }

    public String getCompany() {
        return company;
    }

    public String getContact() {
        return contact;
    }

    public Boolean getCredentialsExpired() {
        return credentialsExpired;
    }

    /**
     * Null when parse saw a JSON null for deviceCountry or when nothing set it.
     */
    public DeviceCountry getDeviceCountry() {
        return deviceCountry;
    }

    public String getEmail() {
        return email;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFullName() {
        return fullName;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Null when the payload held JSON null for lastCallTime.
     */
    public Long getLastCallTime() {
        return lastCallTime;
    }

    /**
     * Null when the payload held JSON null for lastErrorTime.
     */
    public Long getLastErrorTime() {
        return lastErrorTime;
    }

    public String getLastName() {
        return lastName;
    }

    public Integer getLevel() {
        return level;
    }

    public Boolean getLinked() {
        return linked;
    }

    /**
     * parse never sets this, so it is null unless a setter or Gson filled it.
     */
    public Object getNewRegistered() {
        return newRegistered;
    }

    /**
     * Like the other numOf counters, filled only by a setter or by Gson, never by parse.
     */
    public Integer getNumOfAirCons() {
        return numOfAirCons;
    }

    public Integer getNumOfpmCons() {
        return numOfpmCons;
    }

    public Integer getNumOfswCons() {
        return numOfswCons;
    }

    public String getOriginalPassword() {
        return originalPassword;
    }

    public Integer getParentId()
    {
        return parentId;
    }

    /**
     * After parse this is a String, possibly the text "null", even though the return type is
     * Object.
     */
    public Object getPasswordHint() {
        return passwordHint;
    }

    public Integer getPayFlag() {
        return payFlag;
    }

    public String getPhone() {
        return phone;
    }

    public Integer getRegisterTime() {
        return registerTime;
    }

    /**
     * Returns the stored list itself, so changes made through it change this user's roles.
     */
    public List<Role> getRoles() {
        return roles;
    }

    /**
     * Null when the payload held JSON null for sortNumber.
     */
    public Integer getSortNumber() {
        return sortNumber;
    }

    public Object getUserImg() {
        return userImg;
    }

    public String getUserType() {
        return userType;
    }

    public String getUsername() {
        return username;
    }

    public String getUtcDate() {
        return utcDate;
    }

    public Integer getVersion() {
        return version;
    }

    public String getWebsite() {
        return website;
    }

    public void setAccountExpired(Boolean accountExpired) {
        this.accountExpired = accountExpired;
    }

    public void setAccountLocked(Boolean accountLocked) {
        this.accountLocked = accountLocked;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setActivatedEnabled(Boolean activatedEnabled) {
        this.activatedEnabled = activatedEnabled;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCredentialsExpired(Boolean credentialsExpired) {
        this.credentialsExpired = credentialsExpired;
    }

    public void setDeviceCountry(DeviceCountry deviceCountry) {
        this.deviceCountry = deviceCountry;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLastCallTime(Long lastCallTime) {
        this.lastCallTime = lastCallTime;
    }

    public void setLastErrorTime(Long lastErrorTime) {
        this.lastErrorTime = lastErrorTime;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setLinked(Boolean linked) {
        this.linked = linked;
    }

    /**
     * Accepts any object; parse never calls this.
     */
    public void setNewRegistered(Object newRegistered) {
        this.newRegistered = newRegistered;
    }

    public void setNumOfAirCons(Integer numOfAirCons) {
        this.numOfAirCons = numOfAirCons;
    }

    public void setNumOfpmCons(Integer numOfpmCons) {
        this.numOfpmCons = numOfpmCons;
    }

    public void setNumOfswCons(Integer numOfswCons) {
        this.numOfswCons = numOfswCons;
    }

    public void setOriginalPassword(String originalPassword) {
        this.originalPassword = originalPassword;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    /**
     * Accepts any object; parse passes the String from getString.
     */
    public void setPasswordHint(Object passwordHint) {
        this.passwordHint = passwordHint;
    }

    public void setPayFlag(Integer payFlag) {
        this.payFlag = payFlag;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRegisterTime(Integer registerTime) {
        this.registerTime = registerTime;
    }

    /**
     * Keeps the given list reference rather than a copy.
     */
    public void setRoles(List<Role> roles) {
        this.roles = roles;
    }

    public void setSortNumber(Integer sortNumber) {
        this.sortNumber = sortNumber;
    }

    /**
     * parse passes the raw get result here, including JSONObject.NULL.
     */
    public void setUserImg(Object userImg) {
        this.userImg = userImg;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUtcDate(String utcDate) {
        this.utcDate = utcDate;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    @Override
    public String toString()
    {
        // String fields are wrapped in single quotes and the others are not. A null field prints
        // as null, and roles and deviceCountry print through their own toString.
        return "User{" +
                "id=" + id +
                ", level=" + level +
                ", parentId=" + parentId +
                ", payFlag=" + payFlag +
                ", username='" + username + '\'' +
                ", passwordHint=" + passwordHint +
                ", fullName='" + fullName + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", address='" + address + '\'' +
                ", website='" + website + '\'' +
                ", version=" + version +
                ", roles=" + roles +
                ", enabled=" + enabled +
                ", accountExpired=" + accountExpired +
                ", accountLocked=" + accountLocked +
                ", credentialsExpired=" + credentialsExpired +
                ", registerTime=" + registerTime +
                ", lastErrorTime=" + lastErrorTime +
                ", lastCallTime=" + lastCallTime +
                ", userType='" + userType + '\'' +
                ", company='" + company + '\'' +
                ", contact='" + contact + '\'' +
                ", userImg=" + userImg +
                ", activatedEnabled=" + activatedEnabled +
                ", linked=" + linked +
                ", originalPassword='" + originalPassword + '\'' +
                ", deviceCountry=" + deviceCountry +
                ", utcDate='" + utcDate + '\'' +
                ", sortNumber=" + sortNumber +
                ", accountType='" + accountType + '\'' +
                ", numOfAirCons=" + numOfAirCons +
                ", numOfswCons=" + numOfswCons +
                ", numOfpmCons=" + numOfpmCons +
                ", newRegistered=" + newRegistered +
                '}';
    }
}
