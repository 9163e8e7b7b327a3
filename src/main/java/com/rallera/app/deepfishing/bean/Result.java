/*
 * Gson fills the three fields reflectively, taking T from the declared type of the ApiService
 * method; result stays null when the JSON has no result key.
 */
package com.rallera.app.deepfishing.bean;

/**
 * 接口返回的外层：status 为 200 表示成功，result 为数据。
 */
public class Result<T> {
    private int status;
    private String message;
    private T result;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
