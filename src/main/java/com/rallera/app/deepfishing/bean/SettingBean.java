/*
 * Plain data holder for six string fields with getters and setters; nothing is validated or
 * derived, so every value is exactly what the last setter stored, or null.
 */
package com.rallera.app.deepfishing.bean;

public class SettingBean {
    private String category;
    private String dkey;
    private String dvalue;
    private String id;
    private String pdkey;
    private String pdvalue;

    /**
     * Explicit no-argument constructor that leaves all six fields null, so readers must allow for
     * values that were never set.
     */
    public SettingBean() {
    }

    public String getCategory() {
        return category;
    }

    public String getDkey() {
        return dkey;
    }

    public String getDvalue() {
        return dvalue;
    }

    public String getId() {
        return id;
    }

    public String getPdkey() {
        return pdkey;
    }

    public String getPdvalue() {
        return pdvalue;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDkey(String dkey) {
        this.dkey = dkey;
    }

    public void setDvalue(String dvalue) {
        this.dvalue = dvalue;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPdkey(String pdkey) {
        this.pdkey = pdkey;
    }

    public void setPdvalue(String pdvalue) {
        this.pdvalue = pdvalue;
    }
}
