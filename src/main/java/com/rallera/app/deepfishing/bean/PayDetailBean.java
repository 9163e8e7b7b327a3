/*
 * Read-only holder that Gson fills from the result of the order endpoints, carrying the prepay
 * fields a WeChat pay request is built from.
 */
package com.rallera.app.deepfishing.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 微信支付的预支付信息
 */
public class PayDetailBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized copies readable after the class changes.
     */
    private static final long serialVersionUID = 1L;

    private String mch_id;
    private String prepay_id;
    private String nonce_str;
    private long timestamp;
    /**
     * package is a Java keyword, so the JSON key is mapped onto packageX.
     */
    @SerializedName("package")
    private String packageX;
    private String sign;

    public String getMch_id() {
        return mch_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getSign() {
        return sign;
    }

}
