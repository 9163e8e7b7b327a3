/*
 * Gson-mapped holder of a destination, ship code and type, BigDecimal unit price, long trip time,
 * and nested SailBean and UserBean, with getters and setters only. It has a subset of
 * RequestPaySmsBean's fields with the same types. That class adds category, purchasingTotalPrice
 * and tripNop.
 */
package com.rallera.app.deepfishing.bean;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class RequestPayDetailBean {

    private String destination;
    /**
     * BigDecimal here, while ContentOrder holds the same-named price as double. Copying between
     * them needs BigDecimal.valueOf or doubleValue.
     */
    private BigDecimal purchasingUnitPrice;
    @SerializedName("sail")
    private SailBean sail;
    private String shipCode;
    private String shipType;
    private long tripTime;
    @SerializedName("user")
    private UserBean user;

    public String getDestination() {
        return destination;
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

    public long getTripTime() {
        return tripTime;
    }

    public UserBean getUser() {
        return user;
    }

    public void setDestination(String destination) {
        this.destination = destination;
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

    public void setTripTime(long tripTime) {
        this.tripTime = tripTime;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

}
