/*
 * Callbacks for an HttpUtil request. A body that arrived goes to onResponse together with the Type
 * to parse it into, an HTTP error status goes to onRequestError, and a failure to reach the server
 * goes to onNetworkError.
 */
package com.rallera.app.deepfishing.callback;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * HttpUtil 请求的回调
 */
public interface HttpCallback {
    /** 请求返回的 json，requestObj 为 post 的请求对象，tag 为 get 的请求标记 */
    void onResponse(Object requestObj, Object tag, String json, Type type);

    /** 服务器返回的错误状态码 */
    void onRequestError(int code);

    void onNetworkError(Exception e, IOException ioException);
}
