/*
 * Collects an ID card number, checks it, and uploads it as JSON to the server. The activity adds
 * the fragment to its container only on first creation. The fragment builds its title bar and
 * input views in onCreateView and filters each keystroke. On a button click it checks the number,
 * shows the loading dialog, and runs the request on an IO thread. A status of 200 returns result
 * code 20 and finishes the activity; any other result shows a failure toast.
 */
package com.rallera.app.deepfishing.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rallera.app.deepfishing.R;
import com.rallera.app.deepfishing.callback.HttpCallback;
import com.rallera.app.deepfishing.api.ApiClient;
import com.rallera.app.deepfishing.api.net.ProgressSubscriber;
import com.rallera.app.deepfishing.api.net.ResponseListener;
import com.rallera.app.deepfishing.base.BaseFragmentActivity;
import com.rallera.app.deepfishing.bean.FishSettingBean;
import com.rallera.app.deepfishing.bean.Result;
import com.rallera.app.deepfishing.util.AppPrefs;
import com.rallera.app.deepfishing.util.AppUtil;
import com.rallera.app.deepfishing.util.ToastUtil;
import com.rallera.app.deepfishing.widgets.LoadingDialog;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FisherSettingActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        // After recreation the fragment manager restores the existing fragment itself, so adding
        // another one here would stack a second copy in the container.
        if (savedInstanceState == null) {
            MyFragment fragment = new MyFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.public_container, fragment);
            ft.commit();
        }
    }
    /**
     * Static nested class, so the framework can re-create it through its no-argument constructor
     * without holding a reference to an outer activity.
     */
    public static class MyFragment extends Fragment implements View.OnClickListener, HttpCallback{
        private BaseFragmentActivity hostActivity;
        /**
         * Cached across onCreateView calls so the same view tree is reused instead of inflated
         * again.
         */
        private View rootView;
        private LayoutInflater layoutInflater;
        private EditText idCardInput;
        /**
         * Shown before a request starts and handed to ProgressSubscriber. The HttpCallback methods
         * dismiss it on the UI thread.
         */
        private  LoadingDialog loadingDialog;
        private Button idCardButton;
        private TextView backText;

        private void setupViews() {
            loadingDialog = LoadingDialog.create(hostActivity);
            idCardInput = (EditText) rootView.findViewById(R.id.edit_idcard_num);
            // The only characters the ID field accepts are the ten digits plus lowercase and
            // uppercase x.
            final String[] alphas = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0","x","X"};
            final List<String> allowed = Arrays.asList(alphas);
            // Accepts digits only; x/X is accepted only once 17 characters have been entered
            InputFilter filter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Returning an empty string rejects the whole inserted chunk, and returning
                    // null keeps the source unchanged. Example: typing x when the field holds 10
                    // characters is rejected; typing it when the field holds 17 is accepted as the
                    // 18th. The length test uses the field's current full text, not the insertion
                    // position dstart.
                    for (int i = 0; i < source.toString().length(); i++) {
                        if(!allowed.contains(String.valueOf(source.charAt(i)))){
                            return "";
                        }
                        if(idCardInput.getText().toString().length() < 17 &&  ("x".equals(String.valueOf(source.charAt(i)))
                                || "X".equals(String.valueOf(source.charAt(i))))){
                            return "";
                        }
                    }
                    return null;
                }
            };
            // Filters run in array order, so the 18-character cap is applied to the input before
            // the character filter sees it.
            idCardInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18), filter});
            idCardButton = (Button) rootView.findViewById(R.id.btn_id_card);
            idCardButton.setOnClickListener(this);
        }

        private void submitIdCard(FishSettingBean requestBean) {
            // The bean is serialized without HTML escaping and sent as a UTF-8 JSON body.
            String data = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(requestBean);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);
            // The stored token and phone number and the app version name go with the request. The
            // network call runs on the IO scheduler and the listener runs on the main thread.
            ApiClient.getInstance().uploadIdCard(AppPrefs.getInstance().getToken(hostActivity), AppPrefs.getInstance().getTel(hostActivity), AppUtil.getVersionName(hostActivity), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProgressSubscriber(hostActivity, "haha", loadingDialog, new ResponseListener() {
                        @Override
                        public void onSuccess(Object obj) {
                            Result ret = (Result) obj;
                            Log.d("onNext Url -- ", "");
                            // A null result or any status other than 200 counts as failure. The
                            // server message is appended to the toast when a result exists.
                            if(ret != null && ret.getStatus() == 200) {
                                ToastUtil.showToast(hostActivity, "您的身份信息上传成功");
                                // Result code 20 goes back to whichever activity started this one
                                // for a result.
                                hostActivity.setResult(20);
                                hostActivity.finish();
                            } else {
                                ToastUtil.showToast(hostActivity, "您的身份信息上传失败 "  + (ret == null?"":ret.getMessage()));
                            }
                        }
                    }));
        }
        private void initData() {

        }

        /**
         * Does nothing if the host has no title bar. In that case backText stays null.
         */
        private void setupTitleBar() {
            if (hostActivity.getTitleBar() != null) {
                hostActivity.getTitleBar().setBackgroundColor(getResources().getColor(R.color.titlebar));
                backText = (TextView) hostActivity.getTitleBar().findViewById(R.id.tv_back);
                backText.setText("");
                // Replaces the back text with a left-arrow icon. The back text's parent is made
                // clickable, and onClick matches clicks against that parent.
                backText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_left, 0, 0, 0);
                ((LinearLayout.LayoutParams) backText.getLayoutParams()).width = getResources().getDimensionPixelOffset(R.dimen.margin_60dp);
                ((View) backText.getParent()).setOnClickListener(this);

                TextView titlebarTitle = (TextView) hostActivity.getTitleBar().findViewById(R.id.tv_title);
                TextView titlebarAccount = (TextView) hostActivity.getTitleBar().findViewById(R.id.titlebar_account);

                LinearLayout.LayoutParams titlelp = (LinearLayout.LayoutParams) titlebarTitle.getLayoutParams();
                titlelp.width = getResources().getDimensionPixelOffset(R.dimen.foresight_title_maxlen);
                titlebarTitle.setGravity(Gravity.CENTER);
                titlebarTitle.setLayoutParams(titlelp);
                titlebarTitle.setText("实名认证");
            }
        }

        private void closePage() {
           hostActivity.finish();
        }

        /**
         * runOnUiThread lets this be called from any thread while the toast and the dialog
         * dismissal still happen on the UI thread.
         */
        @Override
        public void onRequestError(int reason) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(hostActivity, "请求失败");
                    loadingDialog.dismiss();
                }
            });
        }

        @Override
        public void onNetworkError(final Exception exception, final IOException networkError) {
            // Same failure handling as onRequestError, posted to the UI thread.
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(hostActivity, "请求失败");
                    loadingDialog.dismiss();
                }
            });
        }

        @Override
        public void onResponse(Object requestObj, Object tag, String json, Type type) {
            Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
            // Reacts only when the request object is a FishSettingBean. The body is parsed
            // with the given type, and status 200 is the only case that shows the success
            // toast.
            if (requestObj != null && requestObj instanceof FishSettingBean) {
                final Result ret = gson.fromJson(json, type);

                if (ret != null && ret.getStatus() == 200) {
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(hostActivity, "请求成功");
                            loadingDialog.dismiss();
                        }
                    });
                }
            }
        }

        /**
         * Views are matched by identity. The ID button path stops at the first failed check: an
         * empty field, then a bad format from AppUtil.isIdCard.
         */
        @Override
        public void onClick(View view) {
            if (view == idCardButton) {
               String idCard = idCardInput.getText().toString();
               if(TextUtils.isEmpty(idCard)) {
                   ToastUtil.showToast(hostActivity, "身份证号码不能为空");
                   return;
               }
               if(!AppUtil.isIdCard(idCard)) {
                   ToastUtil.showToast(hostActivity, "输入的身份证号码格式不正确！");
                   return;
               }
                FishSettingBean requestBean = new FishSettingBean();
               requestBean.setIdCard(idCard);
               // The dialog is shown before the asynchronous request starts, so it is visible for
               // the whole call.
               loadingDialog.show();
               submitIdCard(requestBean);
            } else if (view == backText.getParent()) {
                closePage();
            }
        }

        /**
         * Runs again each time the fragment's view is re-created. The host is captured every time,
         * but the layout is inflated and the title bar layout set only on the first call.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            hostActivity = (BaseFragmentActivity) getActivity();
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.create(hostActivity);
            }
            layoutInflater = inflater;
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.fragment_fisher_setting, container, false);
                hostActivity.setTitleBar(R.layout.titlebar_template);
            } else {
                // A view can have only one parent, so the cached root must be detached from its
                // old container before it is returned again. Otherwise adding it would throw
                // IllegalStateException.
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
            // These steps run on every call, so views are looked up again and listeners registered
            // again on the reused tree.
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
