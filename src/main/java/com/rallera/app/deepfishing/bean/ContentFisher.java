/*
 * Mutable data holder read and written by Gson. It stores a destination, trip time, tripPhone,
 * tripNop, status flags and a nested UserBean, and its getters and setters only read and write
 * those fields. Its fields match FishingBean's plus tripPhone.
 */
package com.rallera.app.deepfishing.bean;

import com.google.gson.annotations.SerializedName;

public class ContentFisher {

    private int checked;
    /**
     * Typed Object, so Gson fills it with whatever JSON shape arrives: a string as String, a
     * number as Double, an object as a map. Check the type before casting; remark and updateBy
     * behave the same way.
     */
    private Object createBy;
    private String destination;
    private boolean enabled;
    private String id;
    private Object remark;
    private int status;
    private int tripNop;
    private String tripPhone;
    /**
     * Kept as long, so values above Integer.MAX_VALUE (2,147,483,647) fit. A missing or null key
     * leaves it 0.
     */
    private long tripTime;
    private Object updateBy;
    /**
     * The annotation fixes the JSON key at "user" even if Gson is given a naming policy, so
     * renaming the field keeps the key.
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

    public String getTripPhone() {
        return tripPhone;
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

    public void setTripPhone(String tripPhone) {
        this.tripPhone = tripPhone;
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
