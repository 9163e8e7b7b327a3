/*
 * Plain holder of destination, price, tripPhone, tripTime and a ShipBean, with getters and setters
 * only. Here price and tripTime are Strings, while SailBean keeps price as BigDecimal and tripTime
 * as long, so values must be parsed or formatted when moving between them.
 */
package com.rallera.app.deepfishing.bean;

public class RequestSailBean {

    private String destination;
    private String price;
    private ShipBean ship;
    private String tripPhone;
    private String tripTime;

    public String getDestination() {
        return destination;
    }

    public String getPrice() {
        return price;
    }

    public ShipBean getShip() {
        return ship;
    }

    public String getTripPhone() {
        return tripPhone;
    }

    public String getTripTime() {
        return tripTime;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setShip(ShipBean ship) {
        this.ship = ship;
    }

    public void setTripPhone(String tripPhone) {
        this.tripPhone = tripPhone;
    }

    public void setTripTime(String tripTime) {
        this.tripTime = tripTime;
    }

}
