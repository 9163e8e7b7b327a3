/*
 * Shows a price and launches WeChat payment with prepay details that arrive ready-made in the
 * intent, with no network call of its own. The price and the PayDetailBean come from the "price"
 * and "pay_bean" extras, read in initViews. Before sending, the tap sets the static
 * WXPayEntryActivity.payType to 0; the SMS screen sets it to 1. As in SmsPayActivity, onCreateView
 * sets up the title bar, then the views, then the WeChat API, which must be ready before a tap
 * sends the request.
 */
package com.rallera.app.deepfishing.pay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallera.app.deepfishing.R;
import com.rallera.app.deepfishing.base.BaseFragmentActivity;
import com.rallera.app.deepfishing.bean.PayDetailBean;
import com.rallera.app.deepfishing.widgets.LoadingDialog;
import com.rallera.app.deepfishing.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinPayActivity extends BaseFragmentActivity {
    /**
     * Holds the fragment only when this activity instance created it. After a restore, the
     * framework reattaches its own copy and this field stays null.
     */
    public MyFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);

        // Adding only when there is no saved state keeps a restored fragment from being duplicated
        // in the container.
        if (savedInstanceState == null) {
            fragment = new MyFragment();
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.add(R.id.public_container, fragment);
            transaction.commit();
        }
    }

    public static class MyFragment extends Fragment implements View.OnClickListener {

        private BaseFragmentActivity activity;
        private View rootView;
        private TextView backButton;
        private LoadingDialog loadingDialog;
        private LayoutInflater layoutInflater;

        private TextView payNumText;
        private Button payButton;

        private String price;
        private PayDetailBean payBean;

        //api
        private IWXAPI wxApi;

        /**
         * The price is displayed as given in the intent, followed by 元, with no parsing or
         * formatting. payBean stays null if the intent carries no "pay_bean" extra.
         */
        private void initViews() {
            if (activity.getIntent() != null) {
                price = activity.getIntent().getStringExtra("price");
                payBean = (PayDetailBean) activity.getIntent().getSerializableExtra("pay_bean");
            }
            loadingDialog = LoadingDialog.create(activity);
            payNumText = (TextView) rootView.findViewById(R.id.txt_pay_num);
            payNumText.setText(price+"元");

            payButton = (Button) rootView.findViewById(R.id.btn_weixin_pay);
            payButton.setOnClickListener(this);
        }

        /**
         * Maps the prepared PayDetailBean onto a WeChat PayReq, turning the timestamp into a
         * string, and sends it through the wxApi created in initWxApi.
         */
        private void startWeixinPay(PayDetailBean bean){
            PayReq req = new PayReq();
            req.appId = "YOUR_WEIXIN_APP_ID";
            req.partnerId =bean.getMch_id();
            req.prepayId = bean.getPrepay_id();
            req.nonceStr = bean.getNonce_str();
            req.timeStamp = ""+ bean.getTimestamp();
            req.packageValue = bean.getPackageX();
            req.sign = bean.getSign();
            req.extData	= "app data";
            wxApi.sendReq(req);
        }

        private void initWxApi() {
            wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WEIXIN_APP_ID", false); // 注册到微信
            wxApi.registerApp("YOUR_WEIXIN_APP_ID");
        }

        /**
         * The click listener goes on the back arrow's parent view, matching the getParent
         * comparison in onClick.
         */
        private void initTitleBar() {
            if (null != activity.getTitleBar()) {
                // title bg
                activity.getTitleBar().setBackgroundColor(
                        getResources().getColor(R.color.titlebar));
                backButton = ((TextView) activity.getTitleBar().findViewById(
                        R.id.tv_back));
                backButton.setText("");
                backButton.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.arrow_left, 0, 0, 0);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) backButton
                        .getLayoutParams();
                params.width = getResources().getDimensionPixelOffset(
                        R.dimen.margin_60dp);
                ((View) backButton.getParent()).setOnClickListener(this);

                // init title
                TextView titleText = (TextView) activity.getTitleBar().findViewById(
                        R.id.tv_title);
                TextView account = (TextView) activity.getTitleBar().findViewById(R.id.titlebar_account);
                LinearLayout.LayoutParams tParams = (LinearLayout.LayoutParams) titleText
                        .getLayoutParams();
                tParams.width = getResources().getDimensionPixelOffset(
                        R.dimen.foresight_title_maxlen);
                titleText.setGravity(Gravity.CENTER_HORIZONTAL
                        | Gravity.CENTER_VERTICAL);
                titleText.setLayoutParams(tParams);
                titleText.setText("支付");

            }
        }

        private void finishActivity() {
            activity.finish();
        }

        @Override
        public void onClick(View view) {
            if(view == payButton){
               // Without a pay bean from the intent, tapping pay does nothing and gives the user
               // no feedback.
               if(payBean!=null){
                   WXPayEntryActivity.payType =0;
                   startWeixinPay(payBean);
               }
            }else if (view == backButton.getParent()) {
                finishActivity();
            }
        }

        /**
         * The inflated view is reused across view re-creation and detached from its old parent
         * before being returned again. Title bar, view and WeChat setup run on every call, so the
         * intent extras are re-read each time.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle bundle) {
            activity = (BaseFragmentActivity) getActivity();
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.create(activity);
            }
            layoutInflater = inflater;

            if (rootView == null) {
                rootView = inflater.inflate(R.layout.fragment_weixin_pay, container, false);
                activity.setTitleBar(R.layout.titlebar_template);
            } else {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
            initTitleBar();
            initViews();
            initWxApi();
            return rootView;
        }

        @Override
        public void onResume() {
            super.onResume();
        }

    }
}
