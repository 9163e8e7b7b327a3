/*
 * Plain holder of destination, tripPhone, tripTime and a UserBean, with getters and setters only.
 * Here tripTime is a String, unlike the long tripTime of FishingBean and ContentFisher, so callers
 * must convert it when moving values between them.
 */
package com.rallera.app.deepfishing.bean;

public class RequestFishingBean {

    private String destination;
    private String tripPhone;
    private String tripTime;
    private UserBean user;

    public String getDestination() {
        return destination;
    }

    public String getTripPhone() {
        return tripPhone;
    }

    public String getTripTime() {
        return tripTime;
    }

    public UserBean getUser() {
        return user;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setTripPhone(String tripPhone) {
        this.tripPhone = tripPhone;
    }

    public void setTripTime(String tripTime) {
        this.tripTime = tripTime;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

}
