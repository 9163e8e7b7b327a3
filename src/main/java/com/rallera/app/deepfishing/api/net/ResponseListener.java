/*
 * Success callback that ProgressSubscriber calls with each value a request emits; failures never
 * reach it.
 */
package com.rallera.app.deepfishing.api.net;

/**
 * 接口请求结果的回调
 */
public interface ResponseListener<T> {
    void onSuccess(T data);
}
