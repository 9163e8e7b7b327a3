/*
 * Pair of int flags, fishcheck and sailcheck, with getters and setters; each reads 0 until a
 * setter runs.
 */
package com.rallera.app.deepfishing.bean;

public class UsersAuthBean {
    private int fishcheck;
    private int sailcheck;

    public int getFishcheck() {
        return fishcheck;
    }

    public int getSailcheck() {
        return sailcheck;
    }

    public void setFishcheck(int fishcheck) {
        this.fishcheck = fishcheck;
    }

    public void setSailcheck(int sailcheck) {
        this.sailcheck = sailcheck;
    }

}
