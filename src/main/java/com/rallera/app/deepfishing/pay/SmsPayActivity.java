/*
 * Runs the screen where a user pays for an SMS service by number of people. The screen shows a
 * live total at 2 per person, posts an order to the server and hands the returned prepay details
 * to the WeChat SDK. The fragment's onCreateView calls initTitleBar, then initViews, then
 * initWxApi. That order matters because initViews reads the trip extras, including sailId, and
 * creates the loading dialog, and initWxApi then starts the person-count request that needs both.
 * Before launching payment, the code sets the static WXPayEntryActivity.payType to 1;
 * WeixinPayActivity sets it to 0.
 */
package com.rallera.app.deepfishing.pay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.rallera.app.deepfishing.R;
import com.rallera.app.deepfishing.api.ApiClient;
import com.rallera.app.deepfishing.api.net.ProgressSubscriber;
import com.rallera.app.deepfishing.api.net.ResponseListener;
import com.rallera.app.deepfishing.base.BaseFragmentActivity;
import com.rallera.app.deepfishing.bean.PayDetailBean;
import com.rallera.app.deepfishing.bean.RequestPaySmsBean;
import com.rallera.app.deepfishing.bean.Result;
import com.rallera.app.deepfishing.bean.SailBean;
import com.rallera.app.deepfishing.bean.UserBean;
import com.rallera.app.deepfishing.util.AppPrefs;
import com.rallera.app.deepfishing.util.AppUtil;
import com.rallera.app.deepfishing.util.ToastUtil;
import com.rallera.app.deepfishing.widgets.LoadingDialog;
import com.rallera.app.deepfishing.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SmsPayActivity extends BaseFragmentActivity {
    private ViewGroup decorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        // The fragment is added only on first creation; after a configuration change the fragment
        // manager restores the existing one, and adding another would stack a second copy in the
        // container.
        if (savedInstanceState == null) {
            MyFragment fragment = new MyFragment();
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.add(R.id.public_container, fragment);
            transaction.commit();
        }
        decorView = (ViewGroup) getWindow().getDecorView().getRootView();
    }

    /**
     * The fragment is public and static so the framework can re-create it with its no-argument
     * constructor after process or configuration restore.
     */
    public static class MyFragment extends Fragment implements View.OnClickListener {

        private BaseFragmentActivity activity;
        private LayoutInflater layoutInflater;
        private View rootView;
        private TextView backButton;
        private LoadingDialog loadingDialog;

        private TextView areaPersonNumsText;

        private EditText personNumInput;
        private TextView totalCostText;
        private Button payButton;

        /**
         * These trip details come from the hosting intent's extras and are copied unchanged into
         * the order built in onClick.
         */
        private String destination;
        private long tripTime;
        private String sailId;
        private String shipType;
        private String shipCode;

        //api
        private IWXAPI wxApi;

        /**
         * Copies the server's prepay fields onto a WeChat PayReq and sends it through wxApi, so
         * initWxApi must have run first. The numeric timestamp is turned into a string by
         * concatenation, because PayReq takes it as text.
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

        private void initViews() {
            if (activity.getIntent() != null) {
                // If the extra is absent, tripTime falls back to 0, while the string extras below
                // become null.
                tripTime = activity.getIntent().getLongExtra("tripTime",0);
                destination = activity.getIntent().getStringExtra("destination");
                shipType = activity.getIntent().getStringExtra("shipType");
                sailId = activity.getIntent().getStringExtra("sailId");
                shipCode = activity.getIntent().getStringExtra("shipCode");
            }
            loadingDialog = LoadingDialog.create(activity);

            areaPersonNumsText = (TextView) rootView.findViewById(R.id.txt_area_p_nums);

            personNumInput = (EditText) rootView.findViewById(R.id.txt_person_num);
            // Recomputes the displayed total on every edit, so typing "3" shows "6元". Empty or
            // negative input leaves the previous total on screen. totalCostText is looked up only
            // after this listener is attached, but the listener runs only on later user edits, by
            // which time the field is set.
            personNumInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String str = s.toString();
                    if (!TextUtils.isEmpty(str)&&Integer.parseInt(str)>=0) {
                        int personNum = Integer.parseInt(str);
                        totalCostText.setText((personNum * 2) + "元");
                    }
                }
            });
            totalCostText = (TextView) rootView.findViewById(R.id.txt_total_cost);

            payButton = (Button) rootView.findViewById(R.id.btn_sms_pay);
            payButton.setOnClickListener(this);
        }

        /**
         * Also starts the person-count request, which relies on sailId and loadingDialog already
         * set by initViews.
         */
        private void initWxApi() {
            loadPersonNumHint();
            wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WEIXIN_APP_ID", false); // 注册到微信
            // registerApp has to succeed before sendReq in startWeixinPay can reach the WeChat
            // app.
            wxApi.registerApp("YOUR_WEIXIN_APP_ID");
        }

        /**
         * Styles the shared title bar. The back arrow's parent view, not the arrow itself, gets
         * the click listener, which is why onClick compares against backButton.getParent(). When
         * the activity has no title bar, this whole block is skipped.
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
                TextView account = (TextView) activity.getTitleBar().findViewById(
                        R.id.titlebar_account);
                LinearLayout.LayoutParams tParams = (LinearLayout.LayoutParams) titleText
                        .getLayoutParams();
                tParams.width = getResources().getDimensionPixelOffset(
                        R.dimen.foresight_title_maxlen);
                titleText.setGravity(Gravity.CENTER_HORIZONTAL
                        | Gravity.CENTER_VERTICAL);
                titleText.setLayoutParams(tParams);
                titleText.setText("短信支付");

            }
        }

        private void finishActivity() {
            activity.finish();
        }

        /**
         * Fetches a person count for the current sail, sending the stored token, sailId and app
         * version name. Work runs on an IO thread and the callback on the main thread. Only a
         * status of 200 changes the UI: the result is cast to String and inserted into the p_nums
         * format string as the input hint. Any other status leaves the hint unchanged.
         */
        public void loadPersonNumHint() {
            ApiClient.getInstance()
                    .getPersonNum(AppPrefs.getInstance().getToken(activity),sailId,AppUtil.getVersionName(activity))
                    .subscribeOn(Schedulers.io()) // 指定 subscribe() 发生在 IO 线程
                    .observeOn(AndroidSchedulers.mainThread()) // 指定 Subscriber 的回调发生在主线程
                    .subscribe(new ProgressSubscriber(activity, "haha", loadingDialog, new ResponseListener<Result>() {
                        @Override
                        public void onSuccess(Result result) {
                            Log.d("onNext Url -- ", "");
                            if(result!=null &&result.getStatus()==200){
                                String strPersonNum = (String) result.getResult();
                                personNumInput.setHint(String.format(getResources().getString(R.string.p_nums),strPersonNum));
                            }
                        }
                    }));

        }

        /**
         * Serializes the order to JSON with HTML escaping disabled, so characters such as < or &
         * stay literal, and posts it as a UTF-8 JSON body. Status 200 sets payType to 1 and starts
         * WeChat payment with the returned PayDetailBean. Status 5001 shows the server's own
         * message. A null result or any other status shows a generic failure toast.
         */
        public void requestSmsPayOrder(RequestPaySmsBean paySmsBean){
            String requestData = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(paySmsBean);
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), requestData);

            ApiClient.getInstance()
                    .requestSmsPay(AppPrefs.getInstance().getToken(activity), AppUtil.getVersionName(activity), requestBody)
                    .subscribeOn(Schedulers.io()) // 指定 subscribe() 发生在 IO 线程
                    .observeOn(AndroidSchedulers.mainThread()) // 指定 Subscriber 的回调发生在主线程
                    .subscribe(new ProgressSubscriber(activity, "haha", loadingDialog, new ResponseListener<Result>() {
                        @Override
                        public void onSuccess(Result result) {
                            Log.d("onNext Url -- ", "");
                            if(result!=null &&result.getStatus()==200){

                                WXPayEntryActivity.payType=1;
                                PayDetailBean bean = (PayDetailBean) result.getResult();
                                startWeixinPay(bean);

                            }else if(result!=null &&result.getStatus()==5001){
                                ToastUtil.showToast(activity,result.getMessage());
                            }else{
                                ToastUtil.showToast(activity, "获取短信付费订单失败");
                            }

                        }
                    }));
        }

        @Override
        public void onClick(View view) {
            // Input is checked in a fixed order: empty, then not an integer, then not above zero.
            // Each failure shows its own toast and sends no request.
            if(view == payButton){

                if(TextUtils.isEmpty(personNumInput.getText().toString())){
                    ToastUtil.showToast(activity,"人数不能为空");
                }else if(!AppUtil.isInteger(personNumInput.getText().toString())){
                    ToastUtil.showToast(activity,"人数必须为整数");
                }else{
                    int personNum = Integer.parseInt(personNumInput.getText().toString());
                    if(personNum<=0){
                        ToastUtil.showToast(activity,"人数大于0");
                        return;
                    }

                    RequestPaySmsBean paySmsBean = new RequestPaySmsBean();
                    try{
                        paySmsBean.setDestination(destination);
                        paySmsBean.setTripNop(personNum);
                        // The unit price is fixed at 2, matching the live total shown by the
                        // TextWatcher.
                        paySmsBean.setPurchasingUnitPrice(new BigDecimal("2"));
                        // The total is 2 times the person count, rounded half-up to two decimals;
                        // for example, 3 people gives 6.00.
                        paySmsBean.setPurchasingTotalPrice(new BigDecimal("2").multiply(new BigDecimal(personNum)).setScale(2,BigDecimal.ROUND_HALF_UP));
                        paySmsBean.setCategory("sms");
                        // The sail is sent as an object carrying only its id, and the user below
                        // carries only the phone number stored in preferences.
                        SailBean sail = new SailBean();
                        sail.setId(sailId);
                        paySmsBean.setSail(sail);
                        paySmsBean.setShipCode(shipCode);
                        paySmsBean.setShipType(shipType);
                        UserBean user = new UserBean();
                        user.setPhone(AppPrefs.getInstance().getTel(activity));
                        paySmsBean.setUser(user);
                        paySmsBean.setTripTime(tripTime);
                    }catch (Exception ex){
                        ToastUtil.showToast(activity,"请求异常");
                        return;
                    }
                    // The dialog is shown here and also handed to the ProgressSubscriber in
                    // requestSmsPayOrder.
                    loadingDialog.show();
                    requestSmsPayOrder(paySmsBean);
                }
            }else if (view == backButton.getParent()) {
                finishActivity();
            }
        }

        /**
         * Inflates the layout once and keeps rootView across view re-creation. The title bar is
         * set only on that first inflation. Each call still re-runs the title bar, view and WeChat
         * setup, so the hint request is sent again every time the view is rebuilt.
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
                rootView = inflater.inflate(R.layout.fragment_sms_pay, container, false);
                activity.setTitleBar(R.layout.titlebar_template);
            } else {
                // A reused view still attached to its old container must be detached, because
                // Android throws IllegalStateException when a view that already has a parent is
                // added again.
                ViewGroup viewGroup = (ViewGroup) rootView.getParent();
                viewGroup.removeView(rootView);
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
