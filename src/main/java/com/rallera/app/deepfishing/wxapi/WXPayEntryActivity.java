/*
 * Activity the WeChat SDK opens with a payment result. The intent is handed to the IWXAPI, which
 * calls back onResp, and the response code becomes a dialog whose title depends on payType.
 * onNewIntent repeats the same handling when the activity is brought back with a fresh intent. The
 * activity finishes only when the dialog's button is pressed.
 */
package com.rallera.app.deepfishing.wxapi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.rallera.app.deepfishing.base.BaseFragmentActivity;
import com.rallera.app.deepfishing.pay.WeixinApiManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付结果页：微信支付完成后调起此页，把结果交给微信 API 解析后显示。
 */
public class WXPayEntryActivity extends BaseFragmentActivity implements IWXAPIEventHandler {
    /** 0 报名订单支付，1 短信通知支付 */
    public static int payType = 0;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WeixinApiManager.getInstance(this).api;
        // handleIntent parses the intent and calls onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent rather than the one the activity was
        // created with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat carry nothing for this screen and are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types are ignored, which leaves the activity open without a dialog.
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return;
        }
        String message;
        // Any code other than success or user cancel counts as a failure.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            message = "支付成功";
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            message = "支付已取消";
        } else {
            message = "支付失败";
        }
        // payType is static and read only here, so the page that starts the payment must set it
        // beforehand; 1 selects the SMS title and any other value the sign-up title.
        new AlertDialog.Builder(this)
                .setTitle(payType == 1 ? "短信通知支付" : "报名支付")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }
}
