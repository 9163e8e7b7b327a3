/*
 * Runs the captain's main screen. The activity adds or restores one MyFragment and forwards back
 * presses and activity results to it. MyFragment builds the title bar and a two-button segmented
 * control that switches, by show and hide, between a fisher-info list fragment and a
 * captain-publish fragment. It starts HttpUtil requests for areas, auth flags, the fishing list
 * and the user's sail list, passing itself as the HttpCallback and a path string as the tag, and
 * onResponse dispatches on that tag to feed parsed results into the two children. Publishing goes
 * through an ApiClient Rx chain and, on success, opens the SMS payment screen and reloads the sail
 * list.
 */
package com.rallera.app.deepfishing.captain;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.rallera.app.deepfishing.R;
import com.rallera.app.deepfishing.api.ApiClient;
import com.rallera.app.deepfishing.api.net.ProgressSubscriber;
import com.rallera.app.deepfishing.api.net.ResponseListener;
import com.rallera.app.deepfishing.base.BaseFragmentActivity;
import com.rallera.app.deepfishing.bean.ContentShip;
import com.rallera.app.deepfishing.bean.RequestSailBean;
import com.rallera.app.deepfishing.bean.Result;
import com.rallera.app.deepfishing.bean.ResultFisher;
import com.rallera.app.deepfishing.bean.ResultShip;
import com.rallera.app.deepfishing.bean.SettingBean;
import com.rallera.app.deepfishing.bean.UsersAuthBean;
import com.rallera.app.deepfishing.callback.HttpCallback;
import com.rallera.app.deepfishing.pay.SmsPayActivity;
import com.rallera.app.deepfishing.setting.CaptainSettingActivity;
import com.rallera.app.deepfishing.util.AppPrefs;
import com.rallera.app.deepfishing.util.AppUtil;
import com.rallera.app.deepfishing.util.HttpUtil;
import com.rallera.app.deepfishing.util.ToastUtil;
import com.rallera.app.deepfishing.widgets.LoadingDialog;
import com.rallera.app.deepfishing.widgets.SegmentedGroup;
import com.rallera.app.deepfishing.widgets.SelectFragment;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CaptainActivity extends BaseFragmentActivity {
    /**
     * Set in onCreate, either to a newly added MyFragment or to the one the fragment manager
     * restored into public_container; it stays null until onCreate runs, which is why
     * onActivityResult checks it.
     */
    public MyFragment fragment = null;

    public MyFragment getFragment() {
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // A SelectFragment tagged choiceSubject gets the back press first; the activity's default
        // back handling runs only when no such fragment is attached or its onBackPressed returns
        // false.
        Fragment subjectFragment = getSupportFragmentManager().findFragmentByTag("choiceSubject");
        if (subjectFragment == null || !((SelectFragment) subjectFragment).onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handed to the fragment explicitly; MyFragment reloads the auth flags when
        // the result code is 20, and the activity's own handling still runs afterwards.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        // Only a fresh start adds the fragment. On recreation the fragment manager has already
        // restored it, so the field is pointed at that instance instead of stacking a second copy
        // in the container.
        if (savedInstanceState == null) {
            fragment = new MyFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.public_container, fragment);
            transaction.commit();

        } else {
            fragment = (MyFragment) getSupportFragmentManager().findFragmentById(R.id.public_container);
        }
    }

    /**
     * Owns the whole captain screen and is the HttpCallback for every HttpUtil request it starts,
     * so all GET responses and errors arrive here and are routed by tag.
     */
    public static class MyFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
            HttpCallback {
        /**
         * Taken from getActivity in onCreateView; the helpers that build dialogs, toasts and
         * intents or read preferences all use it, so none of them may run before onCreateView.
         */
        private BaseFragmentActivity activity = null;
        private View rootView;
        /**
         * Shown by loadSailUserList and loadFishingList, and dismissed by onResponse for the
         * matching tags, by both error handlers and by the ProgressSubscriber in publishSail.
         */
        private LoadingDialog loadingDialog;
        private TextView backButton;
        private FisherInfoListFragment fisherInfoFragment;
        private CaptainPublishFragment captainPublishFragment;
        /**
         * 0 while the fisher-info list is shown and 1 while the publish list is shown;
         * onCheckedChanged sets it and the error handlers read it to pick which child's
         * finishLoading to call.
         */
        private int currentTab = 0;
        /**
         * Set to this in onCreateView. Inside the anonymous AsyncTask classes a bare this refers
         * to the task, so this field is how the tasks pass the fragment to HttpUtil.
         */
        private HttpCallback callback;
        private LayoutInflater inflater = null;
        private ImageView titleMenu;

        private SegmentedGroup segmentedGroup;
        private RadioButton radioLeft;
        private RadioButton radioRight;

        private void initFragments() {
            // A recreated screen gets both lists back from the fragment manager
            fisherInfoFragment = (FisherInfoListFragment) getFragmentManager().findFragmentByTag("fisherInfo");
            captainPublishFragment = (CaptainPublishFragment) getFragmentManager().findFragmentByTag("captainPublish");
            // Both children are created together, so a missing fisherInfo fragment is taken to
            // mean neither exists. Each add, hide and show is its own committed transaction, and
            // the end state has the fisher list visible and the publish list hidden, matching
            // currentTab 0.
            if (fisherInfoFragment == null) {
                fisherInfoFragment = new FisherInfoListFragment();
                captainPublishFragment = new CaptainPublishFragment();
                getFragmentManager().beginTransaction().add(R.id.fragment_fisher, fisherInfoFragment, "fisherInfo").commit();
                getFragmentManager().beginTransaction().add(R.id.fragment_fisher, captainPublishFragment, "captainPublish").commit();
                getFragmentManager().beginTransaction().hide(captainPublishFragment).commit();
                getFragmentManager().beginTransaction().show(fisherInfoFragment).commit();
            }

            // These loads run on every onCreateView, including when the cached rootView is reused.
            // The fishing list starts unfiltered, with an empty area and trip time, page size 20
            // and page 0.
            loadAreas();
            loadRealAuth();
            loadFishingList("", "", "20", 0);
        }

        private void initRadioGroup() {
            // The labels are set before the listener is attached, so onCheckedChanged only reacts
            // to user changes from here on. The loading dialog is recreated here each time,
            // replacing the one onCreateView made.
            segmentedGroup = (SegmentedGroup) rootView.findViewById(R.id.captain_radio);
            radioLeft = (RadioButton) segmentedGroup.findViewById(R.id.radio_left);
            radioRight = (RadioButton) segmentedGroup.findViewById(R.id.radio_right);
            radioLeft.setText("钓客信息");
            radioRight.setText("发布船讯");

            segmentedGroup.setOnCheckedChangeListener(this);
            loadingDialog = LoadingDialog.create(activity);
        }

        private void initTitleBar() {
            // No title bar customization happens when the activity has no title bar.
            if (activity.getTitleBar() != null) {
                backButton = (TextView) activity.getTitleBar().findViewById(R.id.tv_back);
                activity.getTitleBar().setBackgroundResource(R.drawable.header_up);
                backButton.setText("");
                backButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.exit, 0, 0, 0);
                // The back view's existing LayoutParams are set to margin_60dp in both dimensions.
                // The click listener is then registered on its parent view, which onClick compares
                // against to open the exit dialog.
                LinearLayout.LayoutParams backParams = (LinearLayout.LayoutParams) backButton.getLayoutParams();
                backParams.width = getResources().getDimensionPixelOffset(R.dimen.margin_60dp);
                backParams.height = getResources().getDimensionPixelOffset(R.dimen.margin_60dp);
                ((View) backButton.getParent()).setOnClickListener(this);

                TextView titleText = (TextView) activity.getTitleBar().findViewById(R.id.tv_title);
                TextView actionButton = (TextView) activity.getTitleBar().findViewById(R.id.titlebar_account);
                LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleText.getLayoutParams();
                titleParams.width = getResources().getDimensionPixelOffset(R.dimen.foresight_title_maxlen);
                titleText.setGravity(Gravity.CENTER);
                titleText.setTextColor(getResources().getColor(R.color.black));
                titleText.setLayoutParams(titleParams);

                titleText.setText("深蓝海钓");

                titleMenu = (ImageView) activity.getTitleBar().findViewById(R.id.titlemenu);
                titleMenu.setImageResource(R.drawable.menu_setting);
                titleMenu.setVisibility(View.VISIBLE);

                // The settings screen is started with request code 10; its result returns through
                // onActivityResult, which looks only at the result code.
                titleMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, CaptainSettingActivity.class);
                        startActivityForResult(intent, 10);
                    }
                });
            }
        }

        /**
         * 加载船讯渔场信息
         */
        public void loadAreas() {
            // Only the request call runs in the task's background method; the areas themselves are
            // parsed later in onResponse under the /syssettings/areas tag, and the task's own
            // result goes to an empty handleResult.
            AsyncTask<String, Integer, Integer> asyncTask = new AsyncTask<String, Integer, Integer>() {
                @Override
                protected Integer doInBackground(String... params) {
                    return request(params);
                }

                @Override
                protected void onPostExecute(Integer integer) {
                    handleResult(integer);
                }

                private Integer request(String[] params) {
                    final String uri = ApiClient.serverUrl + "/syssettings/areas";
                    LinkedHashMap<String, String> argsMap = new LinkedHashMap<>();
                    try {
                        String ver = AppUtil.getVersionName(activity);
                        argsMap.put("ver", ver);
                        // The TypeToken captures the generic Result<List<SettingBean>> shape;
                        // onResponse hands the type it receives to Gson to parse the body into
                        // that shape.
                        Type type = new TypeToken<Result<List<SettingBean>>>() {
                        }.getType();

                        // The tag argument must equal the string onResponse compares against, or
                        // the response matches no branch and is dropped.
                        HttpUtil.getJson(activity, uri, argsMap, "/syssettings/areas", type, callback, true);
                    } catch (Exception e) {
                        ToastUtil.showToast(activity, "请求异常");
                        // 0 marks a request that failed to start and 1 a started one; handleResult
                        // ignores both.
                        return 0;
                    }
                    return 1;
                }

                private void handleResult(Integer result) {
                }
            };
            asyncTask.execute();
        }

        /**
         * The work is posted with runOnUiThread, so the toast, dialog and child views are touched
         * from the main thread whichever thread reports the error. With currentTab 0 the fisher
         * list's finishLoading is called, and with 1 the publish list's.
         */
        @Override
        public void onRequestError(int code) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(activity, "请求失败");
                    loadingDialog.dismiss();
                    if (currentTab == 0) {
                        fisherInfoFragment.finishLoading();
                    } else if (currentTab == 1) {
                        captainPublishFragment.finishLoading();
                    }
                }
            });
        }

        /**
         * 发布船讯
         */
        public void publishSail(RequestSailBean requestSailBean) {
            // The bean is serialized with HTML escaping off, so characters such as < and & are
            // sent literally. It goes out as a UTF-8 JSON body together with the stored token and
            // the app version name.
            final String json = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(requestSailBean);
            final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            final String token = AppPrefs.getInstance().getToken(activity);
            final String ver = AppUtil.getVersionName(activity);
            // The call runs on the io scheduler and its result is delivered on the Android main
            // thread, so the listener can touch views and start activities directly.
            // ProgressSubscriber is given the shared loadingDialog.
            ApiClient.getInstance().postSailUser(token, ver, requestBody).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProgressSubscriber(activity, "haha", loadingDialog, new ResponseListener() {
                        @Override
                        public void onSuccess(Object result) {
                            // Everything below is skipped unless the result is non-null and its
                            // status is 200.
                            Result<ContentShip> rst = (Result<ContentShip>) result;
                            if (rst != null && rst.getStatus() == 200) {
                                ToastUtil.showToast(activity, "发布成功");
                                // The publish form selections are cleared before the payment
                                // screen is opened.
                                captainPublishFragment.resetSelection();
                                //发布船讯成功进入支付
                                ContentShip contentShip = rst.getResult();
                                // The payment screen receives the created sail's trip time,
                                // destination, id, and its ship's type and code. getShip() is
                                // dereferenced without a check, so the returned sail must carry
                                // its ship.
                                if (contentShip != null) {
                                    Intent intent = new Intent(activity, SmsPayActivity.class);
                                    intent.putExtra("tripTime", contentShip.getTripTime());
                                    intent.putExtra("destination", contentShip.getDestination());
                                    intent.putExtra("shipType", contentShip.getShip().getType());
                                    intent.putExtra("sailId", contentShip.getId());
                                    intent.putExtra("shipCode", contentShip.getShip().getCode());
                                    startActivity(intent);
                                }
                                // loadingMore is cleared and page 0 with size 20 is requested, so
                                // the list is fetched again from the first page after a publish.
                                captainPublishFragment.loadingMore = false;
                                loadSailUserList("20", 0);

                            }
                        }
                    })
                    );
        }

        /**
         * Handles network errors the same way as onRequestError; neither exception argument is
         * inspected.
         */
        @Override
        public void onNetworkError(final Exception e, IOException ioException) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(activity, "请求失败");
                    loadingDialog.dismiss();
                    if (currentTab == 0) {
                        fisherInfoFragment.finishLoading();
                    } else if (currentTab == 1) {
                        captainPublishFragment.finishLoading();
                    }
                }
            });
        }

        @Override
        public void onResponse(Object requestArgs, Object reqTag, String jsonRst, Type type) {
            final Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
            if (reqTag != null) {
                if (reqTag.equals("/syssettings/areas")) {
                    Result<List<SettingBean>> result = gson.fromJson(jsonRst, type);
                    if (result != null && result.getStatus() == 200) {
                        LinkedList<String> fishingAreas = new LinkedList<String>();
                        LinkedList<String> publishAreas = new LinkedList<>();
                        HashMap<String, LinkedList<String>> groupsMap = new HashMap<>();
                        for (SettingBean settingBean : result.getResult()) {
                            // A setting with an empty pdkey is a top-level area and goes into both
                            // the filter list and the publish list; every other setting is grouped
                            // under its pdvalue. For example, {pdkey empty, dvalue A}, {pdkey k,
                            // pdvalue A, dvalue x} and {pdkey k, pdvalue A, dvalue y} give the
                            // areas [A] and the groups {A: [x, y]}.
                            if (TextUtils.isEmpty(settingBean.getPdkey())) {//渔场
                                fishingAreas.add(settingBean.getDvalue());//筛选条件,发布条件
                                publishAreas.add(settingBean.getDvalue());
                                continue;
                            }
                            // A new list is created the first time a pdvalue is seen. Later
                            // entries with the same pdvalue are appended to it, duplicates
                            // included.
                            if (groupsMap.containsKey(settingBean.getPdvalue())) {
                                groupsMap.get(settingBean.getPdvalue()).add(settingBean.getDvalue());
                            } else {
                                LinkedList<String> linkedList = new LinkedList<String>();
                                linkedList.add(settingBean.getDvalue());
                                groupsMap.put(settingBean.getPdvalue(), linkedList);
                            }
                        }
                        // Both lists are sorted by Chinese collation. Only the fishing filter list
                        // then gets the 全部 entry, inserted at index 0 after sorting so it always
                        // stays first; sorted [B, C] becomes [全部, B, C].
                        Collections.sort(fishingAreas, new ChineseComparator());//渔场排序
                        fishingAreas.add(0, "全部");
                        Collections.sort(publishAreas, new ChineseComparator());

                        // Each group's entries are sorted in place. groupsMap is a HashMap, so its
                        // key order is unspecified.
                        Iterator it = groupsMap.keySet().iterator();
                        while (it.hasNext()) {
                            Collections.sort(groupsMap.get(it.next()), new ChineseComparator());//排序
                        }
                        // The same groupsMap instance is passed to both children, so they share
                        // its lists.
                        fisherInfoFragment.setAreaOptions(fishingAreas);
                        fisherInfoFragment.setAreaGroups(groupsMap);
                        captainPublishFragment.setFilterItems(publishAreas);
                        captainPublishFragment.setFilterItemMap(groupsMap);
                    }
                } else if (reqTag.equals("/fishing")) {
                    // The fishing and sail branches dismiss the loading dialog whatever the
                    // status; a non-200 status leaves the child's data unchanged.
                    Result<ResultFisher> result = gson.fromJson(jsonRst, type);
                    if (result != null && result.getStatus() == 200) {
                        fisherInfoFragment.onResultReceived(result.getResult());
                    }
                    loadingDialog.dismiss();
                } else if (reqTag.equals("/sail/user/")) {//船讯信息
                    Result<ResultShip> result = gson.fromJson(jsonRst, type);
                    if (result != null && result.getStatus() == 200) {
                        captainPublishFragment.setShipResult(result.getResult());
                    }
                    loadingDialog.dismiss();
                } else if (reqTag.equals("/users/realAuth/")) {
                    Result<UsersAuthBean> result = gson.fromJson(jsonRst, type);
                    if (result != null && result.getStatus() == 200) {
                        // On status 200 the fish and sail check flags are stored in AppPrefs.
                        // Status 500 calls AppUtil.logout with false, and any other status changes
                        // nothing.
                        AppPrefs.getInstance().setFishCheck(activity, result.getResult().getFishcheck());
                        AppPrefs.getInstance().setSailCheck(activity, result.getResult().getSailcheck());
                    } else if (result != null && result.getStatus() == 500) {
                        AppUtil.logout(activity, false);
                    }
                }
            }

            // This branch runs apart from the tag checks above, only when the request arguments
            // are a RequestSailBean. On status 200 it shows the publish toast and reloads page 0
            // of the sail list.
            if (requestArgs != null && requestArgs instanceof RequestSailBean) {
                Result<ContentShip> data = gson.fromJson(jsonRst, type);
                if (data != null && data.getStatus() == 200) {
                    ToastUtil.showToast(activity, "发布成功");
                    //发布船讯成功进入支付
                    ContentShip contentShip = null;
                    if (contentShip != null) {
                        Intent intent = new Intent(activity, SmsPayActivity.class);
                        intent.putExtra("tripTime", contentShip.getTripTime());
                        intent.putExtra("destination", contentShip.getDestination());
                        intent.putExtra("shipType", contentShip.getShip().getType());
                        intent.putExtra("sailId", contentShip.getId());
                        intent.putExtra("shipCode", contentShip.getShip().getCode());
                        startActivity(intent);
                    }
                    loadSailUserList("20", 0);
                }
            }
        }

        /**
         * 加载船讯信息
         */
        public void loadSailUserList(final String pageSize, final int page) {
            // The dialog is shown on the calling thread before the task starts. It is dismissed by
            // onResponse for the /sail/user/ tag or by an error handler.
            loadingDialog.show();
            AsyncTask<String, Integer, Integer> asyncTask = new AsyncTask<String, Integer, Integer>() {
                @Override
                protected Integer doInBackground(String... params) {
                    return request(params);
                }

                @Override
                protected void onPostExecute(Integer integer) {
                    handleResult(integer);
                }

                private Integer request(String[] params) {
                    // The path ends with the phone number stored in AppPrefs, but the tag passed
                    // to HttpUtil is the fixed /sail/user/ prefix, which is what onResponse
                    // matches.
                    final String uri = ApiClient.serverUrl +
                            "/sail/user/" + AppPrefs.getInstance().getTel(activity);
                    LinkedHashMap<String, String> argsMap = new LinkedHashMap<>();
                    try {

                        // The LinkedHashMap keeps the arguments in insertion order: size, sort,
                        // direction, page and then ver. For example, pageSize 20 and page 0 give
                        // size=20, sort=tripTime, direction=desc, page=0, followed by the version
                        // name.
                        argsMap.put("size", pageSize);
                        argsMap.put("sort", "tripTime");
                        argsMap.put("direction", "desc");
                        argsMap.put("page", String.valueOf(page));
                        String ver = AppUtil.getVersionName(activity);
                        argsMap.put("ver", ver);
                        Type type = new TypeToken<Result<ResultShip>>() {
                        }.getType();
                        HttpUtil.getJson(activity, uri, argsMap, "/sail/user/", type, callback, true);
                    } catch (Exception e) {
                        ToastUtil.showToast(activity, "请求异常");
                        return 0;
                    }
                    return 1;
                }

                private void handleResult(Integer result) {
                }
            };
            asyncTask.execute();
        }

        /**
         * 加载渔获信息
         *
         * @param area     过滤区域
         * @param tripTime 过滤出行时间
         */
        public void loadFishingList(final String area, final String tripTime, final String pageSize, final int page) {
            loadingDialog.show();
            AsyncTask<String, Integer, Integer> asyncTask = new AsyncTask<String, Integer, Integer>() {
                @Override
                protected Integer doInBackground(String... params) {
                    return request(params);
                }

                @Override
                protected void onPostExecute(Integer integer) {
                    handleResult(integer);
                }

                private Integer request(String[] params) {
                    final String uri = ApiClient.serverUrl + "/fishing";
                    LinkedHashMap<String, String> argsMap = new LinkedHashMap<>();
                    try {

                        argsMap.put("size", pageSize);
                        argsMap.put("sort", "tripTime");
                        argsMap.put("direction", "desc");
                        argsMap.put("page", String.valueOf(page));
                        // TextUtils.isEmpty treats null and "" alike, so either leaves the filter
                        // out. Calling with two empty strings fetches the unfiltered list, and a
                        // non-empty area is sent as destination.
                        if (!TextUtils.isEmpty(area)) {
                            argsMap.put("destination", area);
                        }
                        if (!TextUtils.isEmpty(tripTime)) {
                            argsMap.put("tripTime", tripTime);
                        }
                        String ver = AppUtil.getVersionName(activity);
                        argsMap.put("ver", ver);
                        Type type = new TypeToken<Result<ResultFisher>>() {
                        }.getType();
                        HttpUtil.getJson(activity, uri, argsMap, "/fishing", type, callback, true);
                    } catch (Exception e) {
                        ToastUtil.showToast(activity, "请求异常");
                        return 0;
                    }
                    return 1;
                }

                private void handleResult(Integer result) {
                }
            };
            asyncTask.execute();
        }

        /**
         * 获取船长和渔民状态
         */
        public void loadRealAuth() {
            // Unlike the list loads, this request does not show the loading dialog; the call from
            // initFragments runs alongside the fishing list load.
            AsyncTask<String, Integer, Integer> asyncTask = new AsyncTask<String, Integer, Integer>() {
                @Override
                protected Integer doInBackground(String... params) {
                    return request(params);
                }

                @Override
                protected void onPostExecute(Integer integer) {
                    handleResult(integer);
                }

                private Integer request(String[] params) {
                    // The path ends with the stored phone number. The response updates the
                    // AppPrefs flags in onResponse and can trigger a logout on status 500.
                    final String uri = ApiClient.serverUrl +
                            "/users/realAuth/" + AppPrefs.getInstance().getTel(activity);
                    LinkedHashMap<String, String> argsMap = new LinkedHashMap<>();
                    try {
                        String ver = AppUtil.getVersionName(activity);
                        argsMap.put("ver", ver);
                        Type type = new TypeToken<Result<UsersAuthBean>>() {
                        }.getType();

                        HttpUtil.getJson(activity, uri, argsMap, "/users/realAuth/", type, callback, true);
                    } catch (Exception e) {
                        ToastUtil.showToast(activity, "请求异常");
                        return 0;
                    }
                    return 1;
                }

                private void handleResult(Integer result) {
                }
            };
            asyncTask.execute();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A result code of 20 reloads the auth flags whatever the request code was; any other
            // result is ignored.
            if (resultCode == 20) {
                loadRealAuth();
            }
        }

        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            // Each switch is a single transaction with enter, exit and pop animations. The left
            // button slides the fisher list in from the left, and the right button slides the
            // publish list in from the right.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            switch (checkedId) {
                case R.id.radio_left:
                    currentTab = 0;
                    transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right);
                    transaction.show(fisherInfoFragment).hide(captainPublishFragment).commit();
                    break;
                case R.id.radio_right:
                    currentTab = 1;
                    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_left);
                    transaction.show(captainPublishFragment).hide(fisherInfoFragment).commit();
                    // The sail list is fetched when switching to the publish tab only while its
                    // current result has no content, so switching back and forth does not refetch
                    // a filled list. getShipResult must not return null here.
                    if (captainPublishFragment.getShipResult().getContent() == null ||
                            captainPublishFragment.getShipResult().getContent().size() == 0) {
                        loadSailUserList("20", 0);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // Compares against the back view's parent, the view initTitleBar registered for
            // clicks; any other view using this listener does nothing.
            if (v == backButton.getParent()) {
                AppUtil.showExitDialog(activity);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // activity and callback are assigned before any init method runs, since the title bar,
            // the radio group and the request tasks all read them.
            activity = (BaseFragmentActivity) getActivity();
            callback = this;
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.create(activity);
            }
            this.inflater = inflater;
            // The inflated view is kept across view recreation. When reused, it is first removed
            // from its old parent, because a view can have only one parent and the container will
            // add it again. The title bar layout is set only on first inflation.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.fragment_captain, container, false);
                activity.setTitleBar(R.layout.titlebar_template);

            } else {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            // The order matters: the title bar and the radio group need rootView and activity, and
            // initFragments then starts requests whose responses use the loading dialog and the
            // child fragments.
            initTitleBar();
            initRadioGroup();
            initFragments();
            return rootView;
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        /**
         * 汉字排序.
         */
        public class ChineseComparator implements Comparator {

            /**
             * Reduces the Collator result to -1, 0 or 1, so ordering follows collation for
             * Locale.CHINA rather than raw character codes.
             */
            public int compareChinese(String str1, String str2) {
                Collator myCollator = Collator.getInstance(Locale.CHINA);
                if (myCollator.compare(str1, str2) > 0) {
                    return 1;
                } else if (myCollator.compare(str1, str2) < 0) {
                    return -1;
                }
                return 0;
            }

            @Override
            public int compare(Object o1, Object o2) {
                // Both elements are cast to String, so this comparator only works on lists of
                // strings; the area lists sorted in onResponse hold only strings.
                return compareChinese((String) o1, (String) o2);

            }
        }
    }
}
