/*
 * Gson-mapped record with a destination, trip time, seat count, BigDecimal price and unit, status
 * flags and a nested ShipBean, with getters and setters only. ContentOrder, RequestPayDetailBean
 * and RequestPaySmsBean embed it under the "sail" key. Changing its fields therefore changes the
 * nested JSON of all three, and ContentShip must change too if the two are to stay matched.
 */
package com.rallera.app.deepfishing.bean;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class SailBean {

    private int checked;
    private Object createBy;
    private String destination;
    private boolean enabled;
    private String id;
    /**
     * Keeps the number exactly as written, so 12.50 stays 12.50 with scale 2. It is null when the
     * key is absent, so check it before arithmetic.
     */
    private BigDecimal price;
    private Object remark;
    /**
     * Pins the key to "ship" regardless of any naming policy.
     */
    @SerializedName("ship")
    private ShipBean ship;
    private int status;
    /**
     * An int, so a missing or null key leaves 0 seats.
     */
    private int tripSeats;
    /**
     * A long, so values above 2,147,483,647 fit. It stays 0 when absent.
     */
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
