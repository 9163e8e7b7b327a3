/*
 * Gson-mapped holder of a category, destination, ship code and type, BigDecimal unit and total
 * prices, tripNop, trip time, and nested SailBean and UserBean, with getters and setters only. It
 * carries every field of RequestPayDetailBean with the same types plus category,
 * purchasingTotalPrice and tripNop.
 */
package com.rallera.app.deepfishing.bean;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class RequestPaySmsBean {

    private String category;
    private String destination;
    /**
     * Stored as given. No code here derives it from purchasingUnitPrice and tripNop, so the caller
     * must keep the three consistent.
     */
    private BigDecimal purchasingTotalPrice;
    private BigDecimal purchasingUnitPrice;
    @SerializedName("sail")
    private SailBean sail;
    private String shipCode;
    private String shipType;
    /**
     * By default Gson leaves null references such as sail or category out of its output.
     * Primitives such as tripNop and tripTime always appear, as 0 if never set.
     */
    private int tripNop;
    private long tripTime;
    @SerializedName("user")
    private UserBean user;

    public String getCategory() {
        return category;
    }

    public String getDestination() {
        return destination;
    }

    public BigDecimal getPurchasingTotalPrice() {
        return purchasingTotalPrice;
    }

    public BigDecimal getPurchasingUnitPrice() {
        return purchasingUnitPrice;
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

    public int getTripNop() {
        return tripNop;
    }

    public long getTripTime() {
        return tripTime;
    }

    public UserBean getUser() {
        return user;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setPurchasingTotalPrice(BigDecimal purchasingTotalPrice) {
        this.purchasingTotalPrice = purchasingTotalPrice;
    }

    public void setPurchasingUnitPrice(BigDecimal purchasingUnitPrice) {
        this.purchasingUnitPrice = purchasingUnitPrice;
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

    public void setTripNop(int tripNop) {
        this.tripNop = tripNop;
    }

    public void setTripTime(long tripTime) {
        this.tripTime = tripTime;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

}
