/*
 * Plain holder of id, phone, password, int status flags and several loosely typed fields, with
 * getters and setters that only read and write them. FishSettingBean has the same field names plus
 * createTime and updateTime, but gives String or int types where this class uses Object. Copying
 * between the two therefore needs explicit conversions.
 */
package com.rallera.app.deepfishing.bean;

public class ResultRegister {

    private int checked;
    private Object createBy;
    private boolean enabled;
    private String id;
    /**
     * idCard, both URLs, isCaptainReal, nickSeq and nickname are Object, so any JSON value or null
     * fits. If Gson fills them, a number such as 5 arrives as Double 5.0, and casting it to
     * Integer throws ClassCastException.
     */
    private Object idCard;
    private Object idCardBackUrl;
    private Object idCardFrontUrl;
    /**
     * Object here, while isReal below is int. Before any setter runs, isReal is 0 but
     * isCaptainReal is null, so guard against null before comparing it.
     */
    private Object isCaptainReal;
    private int isReal;
    private Object nickSeq;
    private Object nickname;
    private String password;
    private String phone;
    private Object remark;
    /**
     * checked, isReal and status default to 0 and enabled to false until set.
     */
    private int status;
    private Object updateBy;

    public int getChecked() {
        return checked;
    }

    public Object getCreateBy() {
        return createBy;
    }

    public String getId() {
        return id;
    }

    public Object getIdCard() {
        return idCard;
    }

    public Object getIdCardBackUrl() {
        return idCardBackUrl;
    }

    public Object getIdCardFrontUrl() {
        return idCardFrontUrl;
    }

    public Object getIsCaptainReal() {
        return isCaptainReal;
    }

    public int getIsReal() {
        return isReal;
    }

    public Object getNickSeq() {
        return nickSeq;
    }

    public Object getNickname() {
        return nickname;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public Object getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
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

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdCard(Object idCard) {
        this.idCard = idCard;
    }

    public void setIdCardBackUrl(Object idCardBackUrl) {
        this.idCardBackUrl = idCardBackUrl;
    }

    public void setIdCardFrontUrl(Object idCardFrontUrl) {
        this.idCardFrontUrl = idCardFrontUrl;
    }

    public void setIsCaptainReal(Object isCaptainReal) {
        this.isCaptainReal = isCaptainReal;
    }

    public void setIsReal(int isReal) {
        this.isReal = isReal;
    }

    public void setNickSeq(Object nickSeq) {
        this.nickSeq = nickSeq;
    }

    public void setNickname(Object nickname) {
        this.nickname = nickname;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateBy(Object updateBy) {
        this.updateBy = updateBy;
    }

}
