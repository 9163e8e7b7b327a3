/*
 * Carries the phone, password and SMS code entered in the register form; it exposes only setters.
 */
package com.rallera.app.deepfishing.bean;

public class RegisterRequestBean {
    private String phone;
    private String password;
    private String code;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
