/*
 * Gson-mapped order record that nests a FishingBean, a SailBean and a UserBean beside its own
 * code, ship, price, pay and status fields. Through sail it also reaches a ShipBean, so one JSON
 * object fills a tree of nested beans. Getters and setters only read and write fields. Unlike
 * ContentFisher and SailBean, createBy, updateBy and remark are Strings here, so a JSON object
 * under those keys makes Gson throw instead of storing a map.
 */
package com.rallera.app.deepfishing.bean;

import com.google.gson.annotations.SerializedName;

public class ContentOrder {

    private int checked;
    private String code;
    private String createBy;
    private String destination;
    private boolean enabled;
    /**
     * Nested FishingBean, which holds its own UserBean. It is null when the "fishing" key is
     * absent or null.
     */
    @SerializedName("fishing")
    private FishingBean fishing;
    private String id;
    /**
     * Plain int. Gson leaves it 0 when the key is missing or null, so 0 cannot be told apart from
     * an absent value.
     */
    private int payStatus;
    /**
     * Held as double, while RequestPaySmsBean keeps the same-named price as BigDecimal. A decimal
     * such as 0.1 is therefore stored as the nearest binary value. Nothing here ties it to
     * purchasingUnitPrice or tripNop.
     */
    private double purchasingTotalPrice;
    private String purchasingUnit;
    private double purchasingUnitPrice;
    private String remark;
    /**
     * Nested SailBean, which in turn holds a ShipBean. The annotation pins the key to "sail".
     */
    @SerializedName("sail")
    private SailBean sail;
    private String shipCode;
    private String shipType;
    private int status;
    private int tripNop;
    /**
     * A long, so values past 2,147,483,647 fit. It stays 0 when the key is absent.
     */
    private long tripTime;
    private String updateBy;
    @SerializedName("user")
    private UserBean user;

    public int getChecked() {
        return checked;
    }

    public String getCode() {
        return code;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getDestination() {
        return destination;
    }

    public FishingBean getFishing() {
        return fishing;
    }

    public String getId() {
        return id;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public double getPurchasingTotalPrice() {
        return purchasingTotalPrice;
    }

    public String getPurchasingUnit() {
        return purchasingUnit;
    }

    public double getPurchasingUnitPrice() {
        return purchasingUnitPrice;
    }

    public String getRemark() {
        return remark;
    }

    public SailBean getSail() {
        return sail;
    }

    public String getShipCode() {
        return shipCode;
    }

    public String getShipType() {
        return shipType;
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

    public String getUpdateBy() {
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

    public void setCode(String code) {
        this.code = code;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFishing(FishingBean fishing) {
        this.fishing = fishing;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setPurchasingTotalPrice(double purchasingTotalPrice) {
        this.purchasingTotalPrice = purchasingTotalPrice;
    }

    public void setPurchasingUnit(String purchasingUnit) {
        this.purchasingUnit = purchasingUnit;
    }

    public void setPurchasingUnitPrice(double purchasingUnitPrice) {
        this.purchasingUnitPrice = purchasingUnitPrice;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSail(SailBean sail) {
        this.sail = sail;
    }

    public void setShipCode(String shipCode) {
        this.shipCode = shipCode;
    }

    public void setShipType(String shipType) {
        this.shipType = shipType;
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

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

}
