/*
 * Checks the title and message that the pay-result page shows for each WeChat outcome in each pay
 * flow. deliver packs a PayResp into the bundle WeChat would send, lets the SDK's MMessageActV2
 * start WXPayEntryActivity, builds the page with that intent and returns the dialog it opened. The
 * static payType stays set between deliveries, so the order of statements picks the flow for each
 * check.
 */
package com.rallera.app.deepfishing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.rallera.app.deepfishing.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The pay result as WeChat delivers it, for both pay flows. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /** Sends the result the way WeChat does, through the SDK's own channel, and opens the page with it. */
    private static AlertDialog deliver(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The SDK's intent handling checks this token before it reads a response, so without it
        // the page would not see the result.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // Robolectric records the intent that MMessageActV2 started instead of launching it; this
        // takes the intent off the queue so the page is built with exactly that intent.
        Intent fromWechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWechat).setup();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        // Title and message are joined with a full-width colon, as in the expected strings.
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText() + "："
                + ((TextView) dialog.findViewById(android.R.id.message)).getText();
    }

    @Test
    public void showsTheResultForThePayFlow() {
        WXPayEntryActivity.payType = 0;
        assertEquals("报名支付：支付成功", message(deliver(0)));
        WXPayEntryActivity.payType = 1;
        // errCode -2 is the SDK's user-cancel code and -1 its general error; payType stays 1 for
        // both calls.
        assertEquals("短信通知支付：支付已取消", message(deliver(-2)));
        assertEquals("短信通知支付：支付失败", message(deliver(-1)));
    }
}
