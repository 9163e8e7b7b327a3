/*
 * Gson-mapped record with a destination, trip time, tripNop count, status flags and a nested
 * UserBean. Getters and setters only read and write fields. ContentOrder embeds it under the
 * "fishing" key, and its fields equal ContentFisher's without tripPhone.
 */
package com.rallera.app.deepfishing.bean;

import com.google.gson.annotations.SerializedName;

public class FishingBean {

    private int checked;
    /**
     * Object, so Gson stores a JSON string as String, a number as Double and an object as a map.
     * The same holds for remark and updateBy.
     */
    private Object createBy;
    private String destination;
    private boolean enabled;
    private String id;
    private Object remark;
    private int status;
    private int tripNop;
    /**
     * A long, so values above 2,147,483,647 fit. It stays 0 if absent.
     */
    private long tripTime;
    private Object updateBy;
    /**
     * Pins the JSON key to "user" regardless of any naming policy.
     */
    @SerializedName("user")
    private UserBean user;

    public int getChecked() {
        return checked;
    }

    public Object getCreateBy() {
        return createBy;
    }

    public String getDestination() {
        return destination;
    }

    public String getId() {
        return id;
    }

    public Object getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    public int getTripNop() {
        return tripNop;
    }

    public long getTripTime() {
        return tripTime;
    }

    public Object getUpdateBy() {
        return updateBy;
    }

    public UserBean getUser() {
        return user;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public void setCreateBy(Object createBy) {
        this.createBy = createBy;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTripNop(int tripNop) {
        this.tripNop = tripNop;
    }

    public void setTripTime(long tripTime) {
        this.tripTime = tripTime;
    }

    public void setUpdateBy(Object updateBy) {
        this.updateBy = updateBy;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

}
