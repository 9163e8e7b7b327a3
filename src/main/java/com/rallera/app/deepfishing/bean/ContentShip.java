/*
 * Gson-mapped record with a destination, trip time, seat count, BigDecimal price and unit, status
 * flags and a nested ShipBean. Getters and setters only read and write fields. Its fields, their
 * types and the "ship" key match SailBean exactly, so the same JSON object deserializes into
 * either class, though the two Java types cannot be assigned to each other.
 */
package com.rallera.app.deepfishing.bean;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class ContentShip {

    private int checked;
    private Object createBy;
    private String destination;
    private boolean enabled;
    private String id;
    /**
     * BigDecimal keeps the number as written: 12.50 stays 12.50 with scale 2. It is null when the
     * key is absent, so check it before doing arithmetic.
     */
    private BigDecimal price;
    private Object remark;
    @SerializedName("ship")
    private ShipBean ship;
    private int status;
    /**
     * An int, so a missing or null key leaves 0 seats.
     */
    private int tripSeats;
    private long tripTime;
    private String unit;
    private Object updateBy;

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

    public BigDecimal getPrice() {
        return price;
    }

    public Object getRemark() {
        return remark;
    }

    public ShipBean getShip() {
        return ship;
    }

    public int getStatus() {
        return status;
    }

    public int getTripSeats() {
        return tripSeats;
    }

    public long getTripTime() {
        return tripTime;
    }

    public String getUnit() {
        return unit;
    }

    public Object getUpdateBy() {
        return updateBy;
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

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public void setShip(ShipBean ship) {
        this.ship = ship;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTripSeats(int tripSeats) {
        this.tripSeats = tripSeats;
    }

    public void setTripTime(long tripTime) {
        this.tripTime = tripTime;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUpdateBy(Object updateBy) {
        this.updateBy = updateBy;
    }

}
