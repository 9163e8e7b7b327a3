/*
 * Shows the login screen and sends users on to the fisher or captain home screen. MainActivity
 * only hosts MyFragment, which builds the form, checks the phone and password, and encrypts both
 * with CryptoUtil.encryptTripleDes. It then posts them as JSON through ApiClient on an RxJava io
 * thread. A status of 200 stores the returned token, the chosen user type and the phone in
 * AppPrefs, then opens FisherActivity (type 0) or CaptainActivity (type 1) and finishes this
 * activity. onResume reads those same preferences, so a stored token skips the form entirely on
 * later launches.
 */
package com.rallera.app.deepfishing;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.rallera.app.deepfishing.callback.HttpCallback;
import com.rallera.app.deepfishing.api.ApiClient;
import com.rallera.app.deepfishing.api.net.ProgressSubscriber;
import com.rallera.app.deepfishing.api.net.ResponseListener;
import com.rallera.app.deepfishing.base.BaseFragmentActivity;
import com.rallera.app.deepfishing.bean.UserBean;
import com.rallera.app.deepfishing.bean.Result;
import com.rallera.app.deepfishing.bean.ResultShip;
import com.rallera.app.deepfishing.util.AppPrefs;
import com.rallera.app.deepfishing.util.AppUtil;
import com.rallera.app.deepfishing.util.CryptoUtil;
import com.rallera.app.deepfishing.util.ToastUtil;
import com.rallera.app.deepfishing.captain.CaptainActivity;
import com.rallera.app.deepfishing.fisher.FisherActivity;
import com.rallera.app.deepfishing.login.RegisterActivity;
import com.rallera.app.deepfishing.pay.WeixinApiManager;
import com.rallera.app.deepfishing.permission.PermissionHelper;
import com.rallera.app.deepfishing.widgets.LoadingDialog;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Activity shell that lays out activity_template and places the login fragment into its
 * public_container.
 */
public class MainActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_template);
        // After recreation the FragmentManager restores the fragment by itself, so adding one here
        // only on a fresh start keeps two login fragments from stacking in the container.
        if(savedInstanceState == null) {
            MyFragment myFragment = new MyFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.public_container, myFragment);
            ft.commit();
        }

    }

    /**
     * Login form fragment; it is its own click, radio and HttpCallback listener, so every callback
     * below works on the same fields.
     */
    public static class MyFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,HttpCallback{

        private TextView titleBackView,registerButton,forgetPasswordButton;
        private Button loginButton;
        private EditText phoneEdit,passwordEdit;
        private RadioGroup userTypeGroup;
        private RadioButton fisherRadio,captainRadio;
        private View rootView;
        /**
         * Set in onCreateView, and every other method dereferences it, so none of them may run
         * before the view is created.
         */
        private BaseFragmentActivity activity;
        private WeixinApiManager payManager;
        private LayoutInflater inflater;
        /**
         * Created once per fragment instance and reused; ProgressSubscriber receives it for the
         * network call, and the HttpCallback methods dismiss it.
         */
        private LoadingDialog loadingDialog;
        /**
         * 0 routes to FisherActivity and 1 to CaptainActivity in navigateToHome; it stays 0 until
         * the radio group reports a captain selection.
         */
        private int  userType = 0;

        /**
         * Tag passed with the permission request so the result can be matched when it returns
         * through onRequestPermissionsResult.
         */
        private final int requestCode = 100;
        /**
         * The same array goes both to the check and to the request builder in requestPermissions,
         * so adding a permission here covers both steps.
         */
        private final String[] permissions = {
                //CAMERA 这组权限的权限组对应的group的名字叫CAMERA
                //同一组的权限用户通过了一个，其余也会被通过
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        /**
         * Restyles the title bar that onCreateView installed through setTitleBar; it relies on
         * that call having happened first.
         */
        private void setupTitleBar(){

            // Without this guard, an activity whose title bar was never set would crash on the
            // findViewById calls below.
            if(activity.getTitleBar() != null){
                titleBackView = (TextView) activity.getTitleBar().findViewById(R.id.tv_back);
                activity.getTitleBar().setBackgroundColor(getResources().getColor(R.color.titlebar));
                // Clearing the back label leaves the login screen with no visible back text.
                titleBackView.setText("");
                TextView titleTextView = (TextView) activity.getTitleBar().findViewById(R.id.tv_title);
                LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) titleTextView.getLayoutParams();
                // A fixed width taken from the dimen resource lets the CENTER gravity set next
                // center the title within that width, not within a wrap_content box.
                ll.width = getResources().getDimensionPixelOffset(R.dimen.foresight_title_maxlen);
                titleTextView.setGravity(Gravity.CENTER);
                titleTextView.setLayoutParams(ll);
                titleTextView.setText("登录");
            }
        }

        /**
         * Checks the listed permissions, then requests them under requestCode 100; both calls
         * share the one permissions array.
         */
        private void requestPermissions() {
            PermissionHelper.checkPermissions(true, activity, permissions);
            PermissionHelper.with(activity).requestCode(requestCode).permissions(permissions).request();
        }

        /**
         * Must run after rootView is inflated, since every lookup goes through it; it also
         * registers this fragment as the listener for the three buttons and the radio group.
         */
        public void initViews(){
            loginButton = (Button)rootView.findViewById(R.id.btn_login);
            loginButton.setOnClickListener(this);
            registerButton = (TextView) rootView.findViewById(R.id.btn_register);
            registerButton.setOnClickListener(this);
            forgetPasswordButton = (TextView)rootView.findViewById(R.id.btn_forget_password);
            forgetPasswordButton.setOnClickListener(this);

            phoneEdit = (EditText) rootView.findViewById(R.id.edit_tel);

            // Index 0 of getCompoundDrawables is the left drawable. setCompoundDrawables draws
            // each drawable at its current bounds, so the bounds must be set before handing it
            // back, here 40 by 57 pixels.
            Drawable phoneDrawable = phoneEdit.getCompoundDrawables()[0];
            if(null != phoneDrawable){
                phoneDrawable.setBounds(0, 0, 40, 57);
                // The top, right and bottom drawables are passed back unchanged, so only the left
                // icon changes size.
                phoneEdit.setCompoundDrawables(phoneDrawable,
                        phoneEdit.getCompoundDrawables()[1],
                        phoneEdit.getCompoundDrawables()[2],
                        phoneEdit.getCompoundDrawables()[3]);
            }

            passwordEdit = (EditText) rootView.findViewById(R.id.edit_pass);

            Drawable passwordDrawable = passwordEdit.getCompoundDrawables()[0];
            if(null != passwordDrawable){
                // Same resizing for the password field's left icon, at 48 by 55 pixels.
                passwordDrawable.setBounds(0, 0, 48, 55);
                passwordEdit.setCompoundDrawables(passwordDrawable,
                        passwordEdit.getCompoundDrawables()[1],
                        passwordEdit.getCompoundDrawables()[2],
                        passwordEdit.getCompoundDrawables()[3]);
            }

            userTypeGroup = (RadioGroup) rootView.findViewById(R.id.fisher_type);
            fisherRadio = (RadioButton) userTypeGroup.findViewById(R.id.fisher_radio);
            captainRadio = (RadioButton) userTypeGroup.findViewById(R.id.captain_radio);
            fisherRadio.setText("钓客");
            captainRadio.setText("船长");
            // Registering the listener keeps userType in step with whichever radio the user picks.
            userTypeGroup.setOnCheckedChangeListener(MyFragment.this);
        }

        /**
         * Posts the dismissal to the UI thread, so the dialog is closed there whatever thread
         * delivers the error.
         */
        @Override
        public void onRequestError(int status) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });

        }

        /**
         * Serialises the request bean to JSON and posts it with the app version name; the call
         * runs on the io scheduler and delivers results on the main thread through
         * ProgressSubscriber.
         */
        public void login(final UserBean loginRequest){
            Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
            String postJson = gson.toJson(loginRequest);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postJson);
            ApiClient.getInstance().login(body, AppUtil.getVersionName(activity)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProgressSubscriber(activity, "haha", loadingDialog, new ResponseListener(){
                        @Override
                        public void onSuccess(Object data) {
                            // The listener hands back a plain Object, and this branch treats it as
                            // a Result.
                            Result loginResult = (Result) data;
                            // On status 200 the result field is taken as the token string and
                            // stored before navigating, because onResume and later screens read it
                            // from AppPrefs.
                            if(loginResult != null && loginResult.getStatus() == 200){
                                AppPrefs.getInstance().setToken(activity,(String) loginResult.getResult());
                                Log.d("Login Token  -- ", "saved");
                                // Finishing after navigateToHome takes the login screen off the
                                // back stack, so pressing back from the home screen does not
                                // return here.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        navigateToHome();
                                        activity.finish();
                                    }
                                });
                            }else if(loginResult != null && loginResult.getStatus()==8001){
                                ToastUtil.showToast(activity, "手机号或者密码不正确");
                            }else if(loginResult != null && loginResult.getStatus()==8002) {
                                ToastUtil.showToast(activity, "手机号未注册");
                            }else{
                                ToastUtil.showToast(activity, "登录失败");
                            }

                        }
                    }));
        }

        /**
         * Like onRequestError, this only closes the loading dialog on the UI thread and shows no
         * message.
         */
        @Override
        public void onNetworkError(Exception e, IOException ioException) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });
        }

        /**
         * HttpCallback path: only requests whose object is a UserBean are parsed, using the Type
         * the caller supplied, and status 200 follows the same save-token-then-navigate steps as
         * login.
         */
        @Override
        public void onResponse(Object requestObj, Object tag, String resultJson, Type type) {
            Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
            if(requestObj != null && requestObj instanceof UserBean) {
                Result loginResult = gson.fromJson(resultJson, type);
                if(loginResult != null && loginResult.getStatus() == 200){
                    AppPrefs.getInstance().setToken(activity,(String) loginResult.getResult());
                    Log.d("Login Token  -- ", "saved");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            navigateToHome();
                            activity.finish();
                        }
                    });
                }
            }
            // Runs for every response, successful or not and UserBean or not, so the dialog never
            // stays open after a reply.
            loadingDialog.dismiss();
        }
        /**
         * Saves the login type and the phone as typed (not encrypted) before starting the next
         * screen, so both are stored when it opens; a userType other than 0 or 1 is still saved
         * but starts nothing.
         */
        public void navigateToHome(){
            AppPrefs.getInstance().setLoginType(activity,userType);
            AppPrefs.getInstance().setTel(activity,phoneEdit.getText().toString());
            if(userType==0){
                startActivity(new Intent(activity,FisherActivity.class));
            }else if(userType ==1){
                startActivity(new Intent(activity,CaptainActivity.class));
            }
        }

        /**
         * RegisterActivity gets the mode under the "pwd_type" extra; onClick passes 0 for the
         * register link and 1 for the forgot-password link.
         */
        public void openRegister(int type){
            Intent intent = new Intent(activity, RegisterActivity.class);
            //type为0 注册 type=1 忘记密码
            intent.putExtra("pwd_type",type);
            startActivity(intent);
        }

        /** 解析内置的示例行程 json，然后申请权限 */
        public void loadShipList(){
            String json = "{\"status\":200,\"message\":null,\"result\":{\"content\":[{\"destination\":\"大连\",\"tripTime\":1506643200000,\"tripNop\":1,\"tripPhone\":\"13900000001\",\"user\":{\"phone\":\"13900000001\",\"nickname\":null,\"password\":\"PASSWORD_HASH_PLACEHOLDER_1\",\"idCard\":\"111111111111\",\"idCardFrontUrl\":null,\"idCardBackUrl\":null,\"isReal\":0,\"isCaptainReal\":0,\"nickSeq\":4,\"id\":\"40284751606d71ba01606d7b05ba0000\",\"checked\":0,\"enabled\":true,\"status\":0,\"remark\":null,\"createBy\":null,\"updateBy\":null},\"id\":\"40289fc060873b000160873db8650000\",\"checked\":0,\"enabled\":true,\"status\":0,\"remark\":null,\"createBy\":null,\"updateBy\":null},{\"destination\":\"大连\",\"tripTime\":1513244612000,\"tripNop\":1,\"tripPhone\":null,\"user\":{\"phone\":\"13800000002\",\"nickname\":null,\"password\":\"11\",\"idCard\":null,\"idCardFrontUrl\":null,\"idCardBackUrl\":null,\"isReal\":0,\"isCaptainReal\":0,\"nickSeq\":9,\"id\":\"u3\",\"checked\":0,\"enabled\":false,\"status\":0,\"remark\":null,\"createBy\":null,\"updateBy\":null},\"id\":\"f5\",\"checked\":0,\"enabled\":false,\"status\":0,\"remark\":null,\"createBy\":null,\"updateBy\":null},{\"destination\":\"大连\",\"tripTime\":1513754704000,\"tripNop\":1,\"tripPhone\":null,\"user\":{\"phone\":\"13900000001\",\"nickname\":null,\"password\":\"PASSWORD_HASH_PLACEHOLDER_1\",\"idCard\":\"111111111111\",\"idCardFrontUrl\":null,\"idCardBackUrl\":null,\"isReal\":0,\"isCaptainReal\":0,\"nickSeq\":4,\"id\":\"40284751606d71ba01606d7b05ba0000\",\"checked\":0,\"enabled\":true,\"status\":0,\"remark\":null,\"createBy\":null,\"updateBy\":null},\"id\":\"f8\",\"checked\":0,\"enabled\":false,\"status\":0,\"remark\":null,\"createBy\":null,\"updateBy\":null},{\"destination\":\"大连\",\"tripTime\":1513823176000,\"tripNop\":1,\"tripPhone\":null,\"user\":{\"phone\":\"13900000001\",\"nickname\":null,\"password\":\"PASSWORD_HASH_PLACEHOLDER_1\",\"idCard\":\"111111111111\",\"idCardFrontUrl\":null,\"idCardBackUrl\":null,\"isReal\":0,\"isCaptainReal\":0,\"nickSeq\":4,\"id\":\"40284751606d71ba01606d7b05ba0000\",\"checked\":0,\"enabled\":true,\"status\":0,\"remark\":null,\"createBy\":null,\"updateBy\":null},\"id\":\"f6\",\"checked\":0,\"enabled\":false,\"status\":0,\"remark\":null,\"createBy\":null,\"updateBy\":null},{\"destination\":\"大连\",\"tripTime\":1513935812000,\"tripNop\":1,\"tripPhone\":null,\"user\":{\"phone\":\"13900000001\",\"nickname\":null,\"password\":\"PASSWORD_HASH_PLACEHOLDER_1\",\"idCard\":\"111111111111\",\"idCardFrontUrl\":null,\"idCardBackUrl\":null,\"isReal\":0,\"isCaptainReal\":0,\"nickSeq\":4,\"id\":\"40284751606d71ba01606d7b05ba0000\",\"checked\":0,\"enabled\":true,\"status\":0,\"remark\":null,\"createBy\":null,\"updateBy\":null},\"id\":\"f7\",\"checked\":0,\"enabled\":false,\"status\":0,\"remark\":null,\"createBy\":null,\"updateBy\":null},{\"destination\":\"大连\",\"tripTime\":1514195012000,\"tripNop\":1,\"tripPhone\":null,\"user\":{\"phone\":\"13888888888\",\"nickname\":null,\"password\":\"111111\",\"idCard\":null,\"idCardFrontUrl\":null,\"idCardBackUrl\":null,\"isReal\":0,\"isCaptainReal\":0,\"nickSeq\":7,\"id\":\"u1\",\"checked\":0,\"enabled\":false,\"status\":0,\"remark\":null,\"createBy\":null,\"updateBy\":null},\"id\":\"f2\",\"checked\":0,\"enabled\":false,\"status\":0,\"remark\":null,\"createBy\":null,\"updateBy\":null},{\"destination\":\"大连1\",\"tripTime\":1514281412000,\"tripNop\":1,\"tripPhone\":null,\"user\":{\"phone\":\"13888888888\",\"nickname\":null,\"password\":\"111111\",\"idCard\":null,\"idCardFrontUrl\":null,\"idCardBackUrl\":null,\"isReal\":0,\"isCaptainReal\":0,\"nickSeq\":7,\"id\":\"u1\",\"checked\":0,\"enabled\":false,\"status\":0,\"remark\":null,\"createBy\":null,\"updateBy\":null},\"id\":\"402847516048a751016048a911dd0000\",\"checked\":0,\"enabled\":true,\"status\":0,\"remark\":null,\"createBy\":null,\"updateBy\":null},{\"destination\":\"大连1\",\"tripTime\":1514367812000,\"tripNop\":1,\"tripPhone\":null,\"user\":{\"phone\":\"13888888888\",\"nickname\":null,\"password\":\"111111\",\"idCard\":null,\"idCardFrontUrl\":null,\"idCardBackUrl\":null,\"isReal\":0,\"isCaptainReal\":0,\"nickSeq\":7,\"id\":\"u1\",\"checked\":0,\"enabled\":false,\"status\":0,\"remark\":null,\"createBy\":null,\"updateBy\":null},\"id\":\"402847516048ab57016048abb6260000\",\"checked\":0,\"enabled\":true,\"status\":0,\"remark\":null,\"createBy\":null,\"updateBy\":null},{\"destination\":\"高新园\",\"tripTime\":1514419200000,\"tripNop\":1,\"tripPhone\":\"13900000002\",\"user\":{\"phone\":\"13900000002\",\"nickname\":null,\"password\":\"PASSWORD_HASH_PLACEHOLDER_2\",\"idCard\":null,\"idCardFrontUrl\":null,\"idCardBackUrl\":null,\"isReal\":0,\"isCaptainReal\":0,\"nickSeq\":6,\"id\":\"40284751607348c601607855c6aa0000\",\"checked\":0,\"enabled\":true,\"status\":0,\"remark\":null,\"createBy\":null,\"updateBy\":null},\"id\":\"402881e8609b22d801609bba88350007\",\"checked\":0,\"enabled\":true,\"status\":0,\"remark\":null,\"createBy\":null,\"updateBy\":null},{\"destination\":\"大连1\",\"tripTime\":1514454212000,\"tripNop\":1,\"tripPhone\":null,\"user\":{\"phone\":\"13888888888\",\"nickname\":null,\"password\":\"111111\",\"idCard\":null,\"idCardFrontUrl\":null,\"idCardBackUrl\":null,\"isReal\":0,\"isCaptainReal\":0,\"nickSeq\":7,\"id\":\"u1\",\"checked\":0,\"enabled\":false,\"status\":0,\"remark\":null,\"createBy\":null,\"updateBy\":null},\"id\":\"402847516048aea5016048aef71e0000\",\"checked\":0,\"enabled\":true,\"status\":0,\"remark\":null,\"createBy\":null,\"updateBy\":null},{\"destination\":\"大连\",\"tripTime\":1514540612000,\"tripNop\":1,\"tripPhone\":null,\"user\":{\"phone\":\"13800000002\",\"nickname\":null,\"password\":\"11\",\"idCard\":null,\"idCardFrontUrl\":null,\"idCardBackUrl\":null,\"isReal\":0,\"isCaptainReal\":0,\"nickSeq\":9,\"id\":\"u3\",\"checked\":0,\"enabled\":false,\"status\":0,\"remark\":null,\"createBy\":null,\"updateBy\":null},\"id\":\"f4\",\"checked\":0,\"enabled\":false,\"status\":0,\"remark\":null,\"createBy\":null,\"updateBy\":null},{\"destination\":\"大连\",\"tripTime\":1514540612000,\"tripNop\":1,\"tripPhone\":null,\"user\":{\"phone\":\"13900000001\",\"nickname\":null,\"password\":\"PASSWORD_HASH_PLACEHOLDER_1\",\"idCard\":\"111111111111\",\"idCardFrontUrl\":null,\"idCardBackUrl\":null,\"isReal\":0,\"isCaptainReal\":0,\"nickSeq\":4,\"id\":\"40284751606d71ba01606d7b05ba0000\",\"checked\":0,\"enabled\":true,\"status\":0,\"remark\":null,\"createBy\":null,\"updateBy\":null},\"id\":\"f9\",\"checked\":0,\"enabled\":false,\"status\":0,\"remark\":null,\"createBy\":null,\"updateBy\":null},{\"destination\":\"大连\",\"tripTime\":1514600776000,\"tripNop\":1,\"tripPhone\":null,\"user\":{\"phone\":\"13888888888\",\"nickname\":null,\"password\":\"111111\",\"idCard\":null,\"idCardFrontUrl\":null,\"idCardBackUrl\":null,\"isReal\":0,\"isCaptainReal\":0,\"nickSeq\":7,\"id\":\"u1\",\"checked\":0,\"enabled\":false,\"status\":0,\"remark\":null,\"createBy\":null,\"updateBy\":null},\"id\":\"f1\",\"checked\":0,\"enabled\":false,\"status\":0,\"remark\":null,\"createBy\":null,\"updateBy\":null},{\"destination\":\"大连\",\"tripTime\":1514713412000,\"tripNop\":1,\"tripPhone\":null,\"user\":{\"phone\":\"13900000001\",\"nickname\":null,\"password\":\"PASSWORD_HASH_PLACEHOLDER_1\",\"idCard\":\"111111111111\",\"idCardFrontUrl\":null,\"idCardBackUrl\":null,\"isReal\":0,\"isCaptainReal\":0,\"nickSeq\":4,\"id\":\"40284751606d71ba01606d7b05ba0000\",\"checked\":0,\"enabled\":true,\"status\":0,\"remark\":null,\"createBy\":null,\"updateBy\":null},\"id\":\"f10\",\"checked\":0,\"enabled\":false,\"status\":0,\"remark\":null,\"createBy\":null,\"updateBy\":null},{\"destination\":\"大连\",\"tripTime\":1514791504000,\"tripNop\":1,\"tripPhone\":null,\"user\":{\"phone\":\"13800000001\",\"nickname\":null,\"password\":\"11\",\"idCard\":null,\"idCardFrontUrl\":null,\"idCardBackUrl\":null,\"isReal\":0,\"isCaptainReal\":0,\"nickSeq\":8,\"id\":\"u2\",\"checked\":0,\"enabled\":false,\"status\":0,\"remark\":null,\"createBy\":null,\"updateBy\":null},\"id\":\"f3\",\"checked\":0,\"enabled\":false,\"status\":0,\"remark\":null,\"createBy\":null,\"updateBy\":null}],\"totalPages\":1,\"totalElements\":15,\"last\":true,\"size\":20,\"number\":0,\"sort\":[{\"direction\":\"ASC\",\"property\":\"tripTime\",\"ignoreCase\":false,\"nullHandling\":\"NATIVE\",\"ascending\":true,\"descending\":false}],\"first\":true,\"numberOfElements\":15}}";

            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the full generic type Result<ResultShip>,
            // which erasure would otherwise lose, so Gson can build the nested ResultShip instead
            // of a generic map.
            Result<ResultShip> result = gson.fromJson(json, new TypeToken<Result<ResultShip>>() {}.getType());
             if(result.getStatus()==200){
                 result.getResult().getContent();
             }
            // Runs on every onCreateView, so the permission check and request are repeated each
            // time the view is created.
            requestPermissions();
        }
        /**
         * Maps the checked radio to userType; any other id leaves the previous value in place.
         */
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            switch(checkedId){
                case R.id.fisher_radio:
                    userType = 0;
                    break;
                case R.id.captain_radio:
                    userType = 1;
                    break;
            }
        }

        /**
         * Buttons are told apart by comparing references with the fields initViews stored, not by
         * view id.
         */
        @Override
        public void onClick(View v) {
            if(v == registerButton){
                openRegister(0);
            }else if(v == forgetPasswordButton){
                openRegister(1);
            }else if(v == loginButton){
                String phoneNumberStr = phoneEdit.getText().toString();
                String passwordStr = passwordEdit.getText().toString();
                AppUtil.getVersionName(activity);
                // Checks stop at the first failure: empty fields, then phone format via
                // AppUtil.isMobileNumber, then length. A 5-character password is rejected, while
                // lengths 6 to 20 inclusive pass.
                if (TextUtils.isEmpty(phoneNumberStr) || TextUtils.isEmpty(passwordStr)) {
                    ToastUtil.showToast(activity, "电话和密码不能为空");
                }else if (!AppUtil.isMobileNumber(phoneNumberStr)) {
                    ToastUtil.showToast(activity, "电话格式不正确");
                }else if(passwordStr.length() <6 || passwordStr.length() >20) {
                    ToastUtil.showToast(activity, "密码长度不足");
                }else {

                    UserBean loginRequestBean = new UserBean();
                    // Phone and password are both encrypted with CryptoUtil.encryptTripleDes and
                    // CryptoUtil.defaultKey; if either throws, a toast is shown and no request is
                    // sent.
                    try{
                        loginRequestBean.setPassword(CryptoUtil.encryptTripleDes(passwordStr,CryptoUtil.defaultKey));
                        loginRequestBean.setPhone(CryptoUtil.encryptTripleDes(phoneNumberStr,CryptoUtil.defaultKey));

                    }catch(Exception e){
                        ToastUtil.showToast(activity, "请求异常");
                        return;
                    }

                    login(loginRequestBean);
                }
            }
        }

        /**
         * Keeps one rootView for the fragment's whole life. On a later call it is detached from
         * its old parent first, because a View with a parent cannot be returned for attachment
         * again.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // Stored here because this is the first callback in which the fragment uses its host
            // activity.
            activity = (BaseFragmentActivity) getActivity();

            if(loadingDialog == null)
                loadingDialog = LoadingDialog.create(activity);

            this.inflater = inflater;
            if (this.rootView == null)
            {
                this.rootView = this.inflater.inflate(R.layout.activity_main, container, false);
                // Installed only on the first inflation; setupTitleBar below then restyles
                // whatever title bar the activity holds.
                activity.setTitleBar(R.layout.titlebar_template);
            }
            else
            {
                ((ViewGroup)this.rootView.getParent()).removeView(this.rootView);
            }
            payManager = WeixinApiManager.getInstance(activity);
            // setupTitleBar, initViews and loadShipList run on every view creation, including when
            // the cached rootView is reused, so listeners and sizing are applied again each time.
            setupTitleBar();
            initViews();
            loadShipList();
            return this.rootView;
        }

        /**
         * Hands the result to PermissionHelper, which matches it against the code 100 used in
         * requestPermissions.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }

        /**
         * A stored token means a login already succeeded. The saved login type picks the home
         * screen and this activity finishes; an unknown type still finishes without starting
         * anything.
         */
        @Override
        public void onResume() {
            String token = AppPrefs.getInstance().getToken(activity);
            if(!TextUtils.isEmpty(token)){
                int loginType = AppPrefs.getInstance().getLoginType(activity);
                if(loginType ==0){
                    startActivity(new Intent(activity,FisherActivity.class));
                }else if(loginType == 1){
                    startActivity(new Intent(activity,CaptainActivity.class));
                }
                activity.finish();
            }
            super.onResume();
        }
    }

}
