/*
 * Plain mutable holder for a phone, password, identity-card number and two image URLs, int
 * verification flags, a nickname sequence and create and update times. Its getters and setters
 * only read and write these fields, with no checks. It has every field name of ResultRegister plus
 * createTime and updateTime. Where ResultRegister uses Object (idCard, the URLs, isCaptainReal,
 * nickSeq), this class uses String or int, so copying from one to the other needs explicit
 * conversion.
 */
package com.rallera.app.deepfishing.bean;

public class FishSettingBean {
    private int checked;
    private Object createBy;
    /**
     * Typed double, not long. Whole numbers are exact only up to 2^53 (9,007,199,254,740,992), and
     * the getter returns a double, so convert explicitly before treating it as an integer.
     * updateTime works the same way.
     */
    private double createTime;
    private boolean enabled;
    private String id;
    private String idCard;
    private String idCardBackUrl;
    private String idCardFrontUrl;
    /**
     * isCaptainReal and isReal are int flags, not booleans. Callers compare numbers, and the
     * setters accept any int.
     */
    private int isCaptainReal;
    private int isReal;
    /**
     * An int here, so it defaults to 0, whereas ResultRegister's nickSeq is Object and defaults to
     * null.
     */
    private int nickSeq;
    private Object nickname;
    private String password;
    private String phone;
    private Object remark;
    private int status;
    private Object updateBy;
    private double updateTime;

    public int getChecked() {
        return checked;
    }

    public Object getCreateBy() {
        return createBy;
    }

    public double getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getIdCardBackUrl() {
        return idCardBackUrl;
    }

    public String getIdCardFrontUrl() {
        return idCardFrontUrl;
    }

    public int getIsCaptainReal() {
        return isCaptainReal;
    }

    public int getIsReal() {
        return isReal;
    }

    public int getNickSeq() {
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

    public double getUpdateTime() {
        return updateTime;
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

    public void setCreateTime(double createTime) {
        this.createTime = createTime;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setIdCardBackUrl(String idCardBackUrl) {
        this.idCardBackUrl = idCardBackUrl;
    }

    public void setIdCardFrontUrl(String idCardFrontUrl) {
        this.idCardFrontUrl = idCardFrontUrl;
    }

    public void setIsCaptainReal(int isCaptainReal) {
        this.isCaptainReal = isCaptainReal;
    }

    public void setIsReal(int isReal) {
        this.isReal = isReal;
    }

    public void setNickSeq(int nickSeq) {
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

    public void setUpdateTime(double updateTime) {
        this.updateTime = updateTime;
    }
}
