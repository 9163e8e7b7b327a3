/*
 * Mutable account record with identity, contact and verification fields, each read and written
 * through a matching getter and setter with no checks. Several fields are typed Object, so their
 * values keep whatever runtime type was stored. The primitive checked, enabled and status fields
 * default to 0, false and 0.
 */
package com.rallera.app.deepfishing.bean;

public class UserBean {

    private int checked;
    private Object createBy;
    private boolean enabled;
    private String id;
    /**
     * The ID-card fields are untyped, so a caller comparing or displaying them must first test
     * whether the value is a String or some other type.
     */
    private Object idCard;
    private Object idCardBackUrl;
    private Object idCardFrontUrl;
    /**
     * Typed Object rather than boolean, so null, a Boolean or another value can all appear and
     * must be told apart before use.
     */
    private Object isReal;
    private String nickSeq;
    /**
     * Held and returned as the exact string that was set; the class applies no hashing or masking.
     */
    private String password;
    private String phone;
    private Object remark;
    private int status;
    private Object updateBy;

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public Object getCreateBy() {
        return createBy;
    }

    public void setCreateBy(Object createBy) {
        this.createBy = createBy;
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

    public Object getIdCard() {
        return idCard;
    }

    public void setIdCard(Object idCard) {
        this.idCard = idCard;
    }

    public Object getIdCardBackUrl() {
        return idCardBackUrl;
    }

    public void setIdCardBackUrl(Object idCardBackUrl) {
        this.idCardBackUrl = idCardBackUrl;
    }

    public Object getIdCardFrontUrl() {
        return idCardFrontUrl;
    }

    public void setIdCardFrontUrl(Object idCardFrontUrl) {
        this.idCardFrontUrl = idCardFrontUrl;
    }

    public Object getIsReal() {
        return isReal;
    }

    public void setIsReal(Object isReal) {
        this.isReal = isReal;
    }

    public String getNickSeq() {
        return nickSeq;
    }

    public void setNickSeq(String nickSeq) {
        this.nickSeq = nickSeq;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public Object getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(Object updateBy) {
        this.updateBy = updateBy;
    }
}
