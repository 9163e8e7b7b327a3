/*
 * Lazily creates one shared holder for a WeChat IWXAPI registered with the app id. The Context
 * passed on the first getInstance call is stored and used; contexts passed to later calls are
 * ignored.
 */
package com.rallera.app.deepfishing.pay;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinApiManager {
    public IWXAPI api;
    private static WeixinApiManager instance;
    private Context context;

    public static WeixinApiManager getInstance(Context context) {
        if (instance == null) {
            instance = new WeixinApiManager(context);
        }
        return instance;
    }

    private WeixinApiManager(Context context) {
        this.context = context;
        registerApi(context);
    }

    private void registerApi(Context context) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID",false);
        }
        api.registerApp("YOUR_WEIXIN_APP_ID");
    }
}
