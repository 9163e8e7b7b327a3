/*
 * Hosts one fragment that serves both sign-up and password change, chosen by the "pwd_type" intent
 * extra (0 and 1). The fragment checks the phone, SMS code and passwords locally. It asks the
 * server for an SMS code and locks the send button with a 60-second countdown driven by a Handler.
 * It then posts the phone and password, encrypted, together with the code. HttpUtil reports back
 * through the HttpCallback methods, which move toasts onto the UI thread and finish the activity
 * when the status is 200.
 */
package com.rallera.app.deepfishing.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.rallera.app.deepfishing.R;
import com.rallera.app.deepfishing.api.ApiClient;
import com.rallera.app.deepfishing.callback.HttpCallback;
import com.rallera.app.deepfishing.base.BaseFragmentActivity;
import com.rallera.app.deepfishing.bean.RegisterRequestBean;
import com.rallera.app.deepfishing.bean.Result;
import com.rallera.app.deepfishing.bean.ResultRegister;
import com.rallera.app.deepfishing.util.AppUtil;
import com.rallera.app.deepfishing.util.CryptoUtil;
import com.rallera.app.deepfishing.util.HttpUtil;
import com.rallera.app.deepfishing.util.ToastUtil;
import com.rallera.app.deepfishing.widgets.LoadingDialog;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;

public class RegisterActivity extends BaseFragmentActivity {
    /**
     * A static field holding the decor root of the most recently created RegisterActivity, so it
     * is shared across instances.
     */
    private static ViewGroup rootView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        // The fragment is added only on first creation; after a recreation the fragment manager
        // restores the existing one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            MyFragment myFragment = new MyFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.public_container, myFragment);
            transaction.commit();
        }

        rootView = (ViewGroup) getWindow().getDecorView().getRootView();
    }

    public static class MyFragment extends Fragment implements View.OnClickListener, HttpCallback {

        private static final int HANDLER_COUNTDOWN = 1;

        private BaseFragmentActivity activity;
        private LayoutInflater layoutInflater;
        private View contentView;
        private TextView backView;
        private LoadingDialog loadingDialog;

        private EditText phoneEdit;
        private EditText smsCodeEdit;
        private Button sendSmsButton;
        private EditText passwordEdit;
        private EditText confirmPasswordEdit;
        private Button registerButton;
        private CheckBox serviceCheckBox;
        private TextView serviceAgreementView;

        /**
         * Seconds left before the SMS button unlocks. After each click it is reset to 59; ticks
         * one to 59 show "剩余59秒" down to "剩余1秒", and the 60th tick, at 0, re-enables the button.
         */
        private int countdown = 60 - 1;
        /**
         * 0 means sign-up and 1 means password change. initViews reads it from the intent, and the
         * title, the agreement check and the endpoint all depend on it.
         */
        private int pwdType = 0;

        /**
         * Created without an explicit Looper, so messages run on the thread that built the
         * fragment; that lets handleMessage change the button directly.
         */
        private Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case HANDLER_COUNTDOWN:
                        // Once the count reaches 0, the button's enabled state, label and colours
                        // are restored, and no further tick is scheduled.
                        if (countdown <= 0) {
                            sendSmsButton.setEnabled(true);
                            sendSmsButton.setText("短信验证码");
                            sendSmsButton.setBackgroundColor(0xff00568f);
                            sendSmsButton.setTextColor(0xffffffff);
                        } else {
                            sendSmsButton.setText("剩余" + countdown + "秒");
                            countdown--;
                            // Each tick schedules the next one, so exactly one countdown message
                            // is pending while the countdown runs.
                            handler.sendEmptyMessageDelayed(HANDLER_COUNTDOWN, 1000);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            activity = (BaseFragmentActivity)getActivity();
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.create(activity);
            }

            layoutInflater = inflater;

            // The inflated view is kept across onCreateView calls; on a later call it is detached
            // from its old parent first, because a view cannot be added to two parents. The title
            // bar is installed only on the first inflation.
            if (contentView == null) {
                contentView = inflater.inflate(R.layout.fragment_register, container, false);
                activity.setTitleBar(R.layout.titlebar_template);
            } else {
                ViewGroup parent = (ViewGroup)contentView.getParent();
                parent.removeView(contentView);
            }

            // initViews must run before setupTitleBar because it sets pwdType, which the title
            // text depends on.
            initViews();
            setupTitleBar();
            loadData();

            return contentView;
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public void onDestroy() {
            // Drops the pending tick so the handler does not touch the button after the fragment
            // is destroyed.
            if (handler.hasMessages(HANDLER_COUNTDOWN)) {
                handler.removeMessages(HANDLER_COUNTDOWN);
            }
            super.onDestroy();
        }

        private void initViews() {
            if (getActivity().getIntent() != null) {
                // Falls back to 0, sign-up mode, when the extra is missing.
                pwdType = getActivity().getIntent().getIntExtra("pwd_type", 0);
            }

            phoneEdit = (EditText) contentView.findViewById(R.id.edit_tel);
            smsCodeEdit = (EditText) contentView.findViewById(R.id.edit_sms_code);
            sendSmsButton = (Button) contentView.findViewById(R.id.btn_send_sms);
            sendSmsButton.setOnClickListener(this);
            passwordEdit = (EditText) contentView.findViewById(R.id.edit_pass);
            confirmPasswordEdit = (EditText) contentView.findViewById(R.id.edit_pass2);

            registerButton = (Button) contentView.findViewById(R.id.btn_register);
            registerButton.setOnClickListener(this);

            serviceCheckBox = (CheckBox) contentView.findViewById(R.id.check_service);
            serviceAgreementView = (TextView) contentView.findViewById(R.id.txt_service_agreement);
            serviceAgreementView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            // In password-change mode the agreement widgets are made INVISIBLE rather than GONE,
            // so they keep their space in the layout. Their click handler is wired only in sign-up
            // mode.
            if (pwdType == 1) {
                serviceCheckBox.setVisibility(View.INVISIBLE);
                serviceAgreementView.setVisibility(View.INVISIBLE);
            } else {
                serviceAgreementView.setOnClickListener(this);
            }
        }

        private void prepareData() {
        }

        private void loadData() {
        }

        private void setupTitleBar() {
            // Without a title bar, none of the back or title setup happens.
            if (activity.getTitleBar() == null) {
                return;
            }

            activity.getTitleBar().setBackgroundColor(getResources().getColor(R.color.titlebar));

            // The click listener is registered on the back view's parent rather than on the view
            // itself, which is why onClick compares v with backView.getParent().
            backView = (TextView) activity.getTitleBar().findViewById(R.id.tv_back);
            backView.setText("");
            backView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_left, 0, 0, 0);
            ((LinearLayout.LayoutParams) backView.getLayoutParams()).width = getResources().getDimensionPixelOffset(R.dimen.margin_60dp);
            ((View) backView.getParent()).setOnClickListener(this);

            TextView titleView = (TextView) activity.getTitleBar().findViewById(R.id.tv_title);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.foresight_title_maxlen);
            titleView.setGravity(Gravity.CENTER);
            titleView.setLayoutParams(layoutParams);
            // Any pwdType other than 0 or 1 leaves the title text as the layout defines it.
            if (pwdType == 0) {
                titleView.setText("注册");
            } else if (pwdType == 1) {
                titleView.setText("修改密码");
            }
        }

        private void closeFragment() {
            activity.finish();
        }

        @Override
        public void onRequestError(final int statusCode) {
            // Wrapped in runOnUiThread so the toast and the dialog dismissal run on the UI thread,
            // whatever thread HttpUtil calls back from.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ToastUtil.showToast(activity, "注册失败");
                    loadingDialog.dismiss();
                }
            });
        }

        @Override
        public void onNetworkError(Exception e, IOException ioException) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ToastUtil.showToast(activity, "注册失败");
                    loadingDialog.dismiss();
                }
            });
        }


        @Override
        public void onResponse(Object requestObj, Object tag, String json, Type type) {
            // A new Gson is built for every response; the result is deserialised into the Type
            // that was given with the request.
            Gson gson = new GsonBuilder().setPrettyPrinting(). disableHtmlEscaping().create();
            Result<?> result;

            String smsurl = "/code/sms";
            // The tag matches the one passed to getJson for SMS requests. Only the register branch
            // below looks at the status.
            if (tag != null && tag.equals(smsurl)) {
                result = gson.fromJson(json, type);
            }

            // Register and password-change responses are recognised by their request object, the
            // RegisterRequestBean handed to postJson.
            if (requestObj != null && requestObj instanceof RegisterRequestBean) {
                result = gson.fromJson(json, type);
                if (result != null) {
                    // Status 200 counts as success: a toast is chosen by pwdType and the activity
                    // closes. Any other status shows a failure toast. A null result shows nothing.
                    if (result.getStatus() == 200) {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (pwdType == 0) {
                                    ToastUtil.showToast(activity, "注册成功");
                                } else if (pwdType == 1) {
                                    ToastUtil.showToast(activity, "密码修改成功");
                                }
                                prepareData();
                                activity.finish();
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                ToastUtil.showToast(activity, "注册失败");
                            }
                        });
                    }
                }
            }

            // Runs for every response, SMS ones included, so the loading dialog is dismissed
            // whichever branch was taken.
            loadingDialog.dismiss();
        }

        @Override
        public void onClick(View v) {

            if (v == backView.getParent()) {
                closeFragment();

            } else if(v == sendSmsButton) {
                String phone = phoneEdit.getText().toString();
                // The phone is checked first for being empty, then for its format through
                // AppUtil.isMobileNumber, before anything is sent.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(activity, "电话不能为空");
                } else if (!AppUtil.isMobileNumber(phone)) {
                    ToastUtil.showToast(activity, "电话格式不正确");
                } else {

                    // The button is locked and greyed, and the countdown starts, before the
                    // request goes out; the lock therefore lasts 60 seconds whatever the request
                    // returns.
                    sendSmsButton.setEnabled(false);
                    sendSmsButton.setBackgroundColor(0xffcccccc);
                    sendSmsButton.setTextColor(0xffffffff);

                    countdown = 60 - 1;
                    handler.sendEmptyMessageDelayed(HANDLER_COUNTDOWN, 1000);

                    LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                    try {
                        // The phone is sent triple-DES encrypted as "mobile", together with the
                        // app version as "ver".
                        map.put("mobile", CryptoUtil.encryptTripleDes(phone, CryptoUtil.defaultKey));
                        map.put("ver", AppUtil.getVersionName(activity));
                        Type type = new TypeToken<Result<String>>(){}.getType();
                        String url = ApiClient.serverUrl + "/code/sms";
                        // The "/code/sms" tag passed here is what onResponse compares against.
                        HttpUtil.getJson(activity, url, map, "/code/sms", type, this, false);
                    } catch (Exception ex) {
                        ToastUtil.showToast(activity, "请求异常");
                    }
                }
            } else if (v == registerButton) {
                String phone = phoneEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                String password2 = confirmPasswordEdit.getText().toString();
                String smsCode = smsCodeEdit.getText().toString();

                // Checks run in this order: empty fields, phone format, a code of exactly 4
                // characters, a password of 6 to 20 characters inclusive (5 or 21 is rejected),
                // matching confirmation, and the agreement box in sign-up mode only. An empty
                // confirmation fails the equality check, because the password is non-empty by
                // then.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password) ||
                        TextUtils.isEmpty(smsCode)) {
                    ToastUtil.showToast(activity, "电话，密码和验证码不能为空");
                } else if (!AppUtil.isMobileNumber(phone)) {
                    ToastUtil.showToast(activity, "电话格式不正确");
                } else if (smsCode.length() != 4) {
                    ToastUtil.showToast(activity, "验证码不正确");
                } else if (password.length() < 6 || password.length() > 20) {
                    ToastUtil.showToast(activity, "密码长度不足");
                } else if (!password.equals(password2)) {
                    ToastUtil.showToast(activity, "两次输入的密码不相同，请确认");
                } else if (pwdType == 0 && !serviceCheckBox.isChecked()) {
                    ToastUtil.showToast(activity, "请点击同意 服务协议");
                } else {
                    loadingDialog.show();

                    String url = "";
                    // The endpoint follows pwdType, with the app version added as a "ver" query
                    // parameter.
                    if (pwdType == 0) {
                        url = ApiClient.serverUrl + "/signup?ver=" + AppUtil.getVersionName(activity);
                    } else if (pwdType == 1) {
                        url = ApiClient.serverUrl + "/retripwd?ver=" + AppUtil.getVersionName(activity);
                    }

                    // The phone and password are encrypted before the post; the SMS code is sent
                    // as typed.
                    RegisterRequestBean registerBean = new RegisterRequestBean();
                    try
                    {
                        registerBean.setPhone(CryptoUtil.encryptTripleDes(phone, CryptoUtil.defaultKey));
                        registerBean.setPassword(CryptoUtil.encryptTripleDes(password, CryptoUtil.defaultKey));
                        registerBean.setCode(smsCode);

                    } catch (Exception ex) {
                        ToastUtil.showToast(activity, "请求异常");
                        // On an encryption failure the method returns without posting.
                        return;
                    }

                    loadingDialog.show();
                    Type type = new TypeToken<Result<ResultRegister>>(){}.getType();
                    // The bean passed here comes back as requestObj, and onResponse uses it to
                    // tell this response apart from the SMS one.
                    HttpUtil.postJson(activity, url, registerBean, type, this, false);
                }
            } else if (v == serviceAgreementView) {
                startActivity(new Intent(activity, ServiceViewActivity.class));
            }
        }
    }
}
