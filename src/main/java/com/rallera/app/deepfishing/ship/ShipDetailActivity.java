/*
 * Shows a trip's price and description, which it reads from Intent extras. On sign-up it asks the
 * server for payment details, then opens the payment activity. The activity adds the fragment only
 * on first creation. The fragment reads the extras in setupViews and builds a RequestPayDetailBean
 * from them in onClick. It posts the bean as JSON on an IO thread. On status 200 it passes the
 * returned PayDetailBean and the price to WeixinPayActivity with request code 10.
 */
package com.rallera.app.deepfishing.ship;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.rallera.app.deepfishing.R;
import com.rallera.app.deepfishing.api.ApiClient;
import com.rallera.app.deepfishing.api.net.ProgressSubscriber;
import com.rallera.app.deepfishing.api.net.ResponseListener;
import com.rallera.app.deepfishing.base.BaseFragmentActivity;
import com.rallera.app.deepfishing.bean.PayDetailBean;
import com.rallera.app.deepfishing.bean.RequestPayDetailBean;
import com.rallera.app.deepfishing.bean.Result;
import com.rallera.app.deepfishing.bean.SailBean;
import com.rallera.app.deepfishing.bean.UserBean;
import com.rallera.app.deepfishing.util.AppPrefs;
import com.rallera.app.deepfishing.util.ToastUtil;
import com.rallera.app.deepfishing.util.AppUtil;
import com.rallera.app.deepfishing.pay.WeixinPayActivity;
import com.rallera.app.deepfishing.widgets.LoadingDialog;

import java.math.BigDecimal;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShipDetailActivity extends BaseFragmentActivity {
    /**
     * Assigned only when the activity is created fresh. After a restore the fragment manager
     * brings back the fragment, but this field stays null.
     */
    public MyFragment fragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        if (savedInstanceState == null) {
            fragment = new MyFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.public_container, fragment);
            ft.commit();
        }
    }

    /*fragment in activity_template*/
    public static class MyFragment extends Fragment implements View.OnClickListener {
        private BaseFragmentActivity hostActivity;
        private View rootView;
        private LayoutInflater layoutInflater;
        private TextView backText;
        private LoadingDialog loadingDialog;
        private Button signupButton;
        private TextView costText;
        /**
         * Kept as the raw extra string and parsed to BigDecimal only when the user signs up.
         */
        private String price;
        private TextView detailText;
        private String description;
        /**
         * Defaults to 0 when the tripTime extra is absent.
         */
        private long tripTime;
        private String shipCode;
        private String shipType;
        private String destination;
        private String sailId;

        private void setupViews() {
            // String extras missing from the Intent leave their fields null.
            if(getActivity().getIntent() != null) {
               price =  getActivity().getIntent().getStringExtra("price");
               description = getActivity().getIntent().getStringExtra("description");
               tripTime = getActivity().getIntent().getLongExtra("tripTime", 0l);
               destination =  getActivity().getIntent().getStringExtra("destination");
                shipType = getActivity().getIntent().getStringExtra("shipType");
                sailId = getActivity().getIntent().getStringExtra("sailId");
                shipCode = getActivity().getIntent().getStringExtra("shipCode");
            }
            signupButton = (Button) rootView.findViewById(R.id.btn_signup);
            signupButton.setOnClickListener(this);
            costText = (TextView) rootView.findViewById(R.id.txt_ship_cost);
            // The price is shown exactly as the extra string was given, with no formatting or
            // parsing.
            costText.setText("收费标准：" + price + "元/人次");
            detailText = (TextView) rootView.findViewById(R.id.txt_ship_detail);
            // The layout's default text stays unless a non-empty description was passed.
            if (!TextUtils.isEmpty(description)) {
                detailText.setText(description);
            }
        }

        /**
         * Uses the fragment's own startActivityForResult, so the result for request code 10 is
         * routed back to this fragment rather than only to the host activity.
         */
        private void openWeixinPay(PayDetailBean payDetailBean) {
            Intent intent = new Intent(hostActivity, WeixinPayActivity.class);
            intent.putExtra("price", price);
            intent.putExtra("pay_bean", payDetailBean);
            startActivityForResult(intent,10);
        }

        private void initData() {

        }

        private void setupTitleBar() {
            if (hostActivity.getTitleBar() != null) {
                hostActivity.getTitleBar().setBackgroundColor(getResources().getColor(R.color.titlebar));
                backText = (TextView) hostActivity.getTitleBar().findViewById(R.id.tv_back);
                backText.setText("");
                backText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_left, 0, 0, 0);
                ((LinearLayout.LayoutParams) backText.getLayoutParams()).width = getResources().getDimensionPixelOffset(R.dimen.margin_60dp);
                ((View) backText.getParent()).setOnClickListener(this);

                TextView titlebarTitle = (TextView) hostActivity.getTitleBar().findViewById(R.id.tv_title);
                TextView titlebarAccount = (TextView) hostActivity.getTitleBar().findViewById(R.id.titlebar_account);

                LinearLayout.LayoutParams titlelp = (LinearLayout.LayoutParams) titlebarTitle.getLayoutParams();
                titlelp.width = getResources().getDimensionPixelOffset(R.dimen.foresight_title_maxlen);
                titlebarTitle.setGravity(Gravity.CENTER);
                titlebarTitle.setLayoutParams(titlelp);
                titlebarTitle.setText("船况信息");
            }
        }

        private void closePage() {
            hostActivity.finish();
        }

        /**
         * Follows the same JSON body pattern as elsewhere but sends only the token and version as
         * arguments. The phone number travels inside the body's user object.
         */
        public void submitPayDetail(RequestPayDetailBean requestPayDetailBean) {
            String data = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(requestPayDetailBean);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);
            ApiClient.getInstance().requestPayDetail(AppPrefs.getInstance().getToken(hostActivity), AppUtil.getVersionName(hostActivity), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProgressSubscriber(hostActivity, "haha", loadingDialog, new ResponseListener() {
                        @Override
                        public void onSuccess(Object obj) {
                            Result ret = (Result) obj;
                            Log.d("onNext Url -- ", "");
                            // A non-200 or null result does nothing further in this listener.
                            if(ret != null && ret.getStatus() == 200) {
                                // The generic result payload is cast to PayDetailBean before it is
                                // handed to the payment screen.
                                openWeixinPay((PayDetailBean) ret.getResult());
                            }
                        }
                    }));
        }

        @Override
        public void onClick(View view) {
            if (view == signupButton) {
                RequestPayDetailBean requestPayDetailBean = new RequestPayDetailBean();
                // new BigDecimal(price) throws NumberFormatException for text such as "abc" and
                // NullPointerException when price is null. Either one is caught, so no request is
                // sent. Example: "88.00" becomes 88.00, and the bean is submitted.
                try {
                    requestPayDetailBean.setDestination(destination);
                    requestPayDetailBean.setPurchasingUnitPrice(new BigDecimal(price));
                    // The sail and user objects carry only an id and a phone number.
                    SailBean sail = new SailBean();
                    sail.setId(sailId);
                    requestPayDetailBean.setSail(sail);
                    requestPayDetailBean.setShipCode(shipCode);
                    requestPayDetailBean.setShipType(shipType);
                    UserBean user = new UserBean();
                    user.setPhone(AppPrefs.getInstance().getTel(hostActivity));
                    requestPayDetailBean.setUser(user);
                    requestPayDetailBean.setTripTime(tripTime);
                } catch (Exception e) {
                    ToastUtil.showToast(hostActivity, "请求异常");
                    return;
                }
                // The dialog is shown only after the bean has been built, so a failed parse never
                // leaves it on screen.
                loadingDialog.show();
                submitPayDetail(requestPayDetailBean);
            } else if (view == backText.getParent()) {
                closePage();
            }
        }

        /**
         * Same caching as the ID card screen: the root is inflated once and detached from its
         * previous parent when reused. The title bar and the views are set up again on every call.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            hostActivity = (BaseFragmentActivity) getActivity();
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.create(hostActivity);
            }
            layoutInflater = inflater;
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.fragment_shipdetail, container, false);
                hostActivity.setTitleBar(R.layout.titlebar_template);
            } else {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
            setupTitleBar();
            setupViews();
            initData();
            return rootView;
        }

        @Override
        public void onResume() {
            super.onResume();
        }
    }
}
