/*
 * Mutable record with a code, type, description, URL, status flags and an attached UserBean,
 * exposed through plain getters and setters. Fields typed Object keep whatever value was stored
 * without conversion. The nested user is bound to the JSON key "user" through Gson's
 * SerializedName annotation.
 */
package com.rallera.app.deepfishing.bean;

import com.google.gson.annotations.SerializedName;

public class ShipBean {

    /**
     * Primitive flags default to 0 and false, so an absent value cannot be told apart from an
     * explicit zero or false.
     */
    private int checked;
    private String code;
    /**
     * Declared as Object, so readers must check the runtime type before casting; when Gson fills
     * it, a JSON string, number or object arrives as a String, Double or map.
     */
    private Object createBy;
    private String description;
    private boolean enabled;
    private String id;
    private Object remark;
    private int status;
    private String type;
    private Object updateBy;
    private String url;
    /**
     * The annotation pins the JSON key, so renaming this field in Java does not change what Gson
     * reads or writes.
     */
    @SerializedName("user")
    private UserBean user;

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Object getCreateBy() {
        return createBy;
    }

    public void setCreateBy(Object createBy) {
        this.createBy = createBy;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Object getRemark() {
        return remark;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(Object updateBy) {
        this.updateBy = updateBy;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

}
