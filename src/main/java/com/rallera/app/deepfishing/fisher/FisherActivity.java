/*
 * Hosts the fisher home screen. The activity places one MyFragment in its container and passes it
 * activity results, while a tagged selector fragment gets the first chance at back presses.
 * MyFragment sets up the title bar and a two-tab segmented control that switches between a
 * ship-info list and a publish panel, both added as child fragments in the same fragment manager.
 * It sends HTTP requests for sea areas, real-name auth status, sailings, the user's orders and new
 * fishing posts, with itself as the callback. onResponse routes each reply by its tag string or by
 * the request object's type, parses it with Gson and gives the result to the matching tab.
 */
package com.rallera.app.deepfishing.fisher;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.rallera.app.deepfishing.R;
import com.rallera.app.deepfishing.api.ApiClient;
import com.rallera.app.deepfishing.callback.HttpCallback;
import com.rallera.app.deepfishing.base.BaseFragmentActivity;
import com.rallera.app.deepfishing.bean.RequestFishingBean;
import com.rallera.app.deepfishing.bean.Result;
import com.rallera.app.deepfishing.bean.ResultOrder;
import com.rallera.app.deepfishing.bean.ResultShip;
import com.rallera.app.deepfishing.bean.SettingBean;
import com.rallera.app.deepfishing.bean.UserBean;
import com.rallera.app.deepfishing.bean.UsersAuthBean;
import com.rallera.app.deepfishing.util.AppPrefs;
import com.rallera.app.deepfishing.util.AppUtil;
import com.rallera.app.deepfishing.util.HttpUtil;
import com.rallera.app.deepfishing.util.ToastUtil;
import com.rallera.app.deepfishing.setting.FisherSettingActivity;
import com.rallera.app.deepfishing.widgets.LoadingDialog;
import com.rallera.app.deepfishing.widgets.SegmentedGroup;
import com.rallera.app.deepfishing.widgets.SelectFragment;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * The fragment field is set in onCreate, either to a new instance or by lookup after recreation,
 * so the result forwarding below only runs once it is set.
 */
public class FisherActivity extends BaseFragmentActivity {
    /**
     * Holds the single hosted MyFragment and stays null until onCreate runs.
     */
    public MyFragment fragment = null;

    public MyFragment getFragment() {
        return fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the hosted fragment before the base handling runs, and the
        // fragment acts only on resultCode 20.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The tag "choiceSubject" finds a SelectFragment if one is attached. The default back
        // behaviour runs only when that fragment is absent or its onBackPressed returns false.
        Fragment selectFragment = getSupportFragmentManager().findFragmentByTag("choiceSubject");
        boolean handled = false;
        if (selectFragment != null) {
            handled = ((SelectFragment) selectFragment).onBackPressed();
        }
        if (!handled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_template);

        // On a fresh start the fragment is created and committed into public_container. After
        // recreation the fragment manager has already restored it, so adding it again would stack
        // a second copy, and it is looked up by container id instead.
        if (savedInstanceState == null) {
            fragment = new MyFragment();

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            fragmentTransaction.add(R.id.public_container, fragment);
            fragmentTransaction.commit();
        } else {
            fragment = (MyFragment) getSupportFragmentManager().findFragmentById(R.id.public_container);
        }
    }

    /**
     * onCreateView sets activity and progressDialog first, then runs initTitleBar, initRadioGroup
     * and initFragments in that order. initFragments fires the first requests, so activity and the
     * dialog must already exist by then.
     */
    public static class MyFragment extends Fragment implements OnClickListener, OnCheckedChangeListener, HttpCallback {
        /**
         * Cast from getActivity in onCreateView. Every request, toast, dialog and preference read
         * in this fragment goes through it.
         */
        private BaseFragmentActivity activity;
        private TextView backView;
        private SegmentedGroup segmentedGroup;
        private ShipInfoListFragment shipInfoFragment;
        private FisherPublishFragment publishFragment;
        private View rootView;
        private LayoutInflater layoutInflater;
        private RadioButton leftRadio;
        private RadioButton rightRadio;

        private LoadingDialog progressDialog;

        /**
         * Set to 0 for the ship list and 1 for the publish tab by onCheckedChanged. The error
         * callbacks read it to decide which tab's loading state to finish.
         */
        private int tabIndex = 0;

        private ImageView menuView;

        /**
         * 初始化Fragment
         */
        private void initFragments() {
            // A recreated screen gets both lists back from the fragment manager
            shipInfoFragment = (ShipInfoListFragment) getFragmentManager().findFragmentByTag("shipInfo");
            publishFragment = (FisherPublishFragment) getFragmentManager().findFragmentByTag("publish");
            // Both children are always created and added together, so a missing ship fragment is
            // taken to mean neither exists. Four separate transactions commit in order: both are
            // added to fragment_captain, publish is hidden and the ship list is shown, which
            // matches tabIndex 0.
            if (shipInfoFragment == null) {
                shipInfoFragment = new ShipInfoListFragment();
                publishFragment = new FisherPublishFragment();

                getFragmentManager().beginTransaction().add(R.id.fragment_captain, shipInfoFragment, "shipInfo").commit();
                getFragmentManager().beginTransaction().add(R.id.fragment_captain, publishFragment, "publish").commit();
                getFragmentManager().beginTransaction().hide(publishFragment).commit();
                getFragmentManager().beginTransaction().show(shipInfoFragment).commit();
            }

            // These requests run on every view creation, including after recreation. They load the
            // areas for both menus and the auth flags into preferences. They also load page 0 of
            // sailings with size 20 and no destination or trip-time filter.
            loadAreas();
            loadRealAuth();
            loadShips("", "", "20", 0);
        }

        /**
         * 初始化段落GroupView
         */
        private void initRadioGroup() {
            segmentedGroup = (SegmentedGroup) rootView.findViewById(R.id.fisher_radio);
            leftRadio = (RadioButton) segmentedGroup.findViewById(R.id.radio_left);
            rightRadio = (RadioButton) segmentedGroup.findViewById(R.id.radio_right);
            // The left segment maps to the ship list (tabIndex 0) and the right segment to the
            // publish panel (tabIndex 1) in onCheckedChanged.
            leftRadio.setText("船讯");
            rightRadio.setText("我要发布");
            segmentedGroup.setOnCheckedChangeListener(this);

            // Replaces the dialog made in onCreateView, so each view creation ends up with a fresh
            // dialog bound to the current activity.
            progressDialog = LoadingDialog.create(activity);
        }

        /**
         * 初始化标题栏
         */
        private void initTitleBar() {
            // All styling, and the back and menu listeners, are skipped when the base activity has
            // no title bar.
            if (activity.getTitleBar() != null) {
                backView = (TextView) activity.getTitleBar().findViewById(R.id.tv_back);
                activity.getTitleBar().setBackgroundResource(R.drawable.header_up);

                backView.setText("");
                backView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.exit, 0, 0, 0);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) backView.getLayoutParams();
                params.width = getResources().getDimensionPixelOffset(R.dimen.margin_60dp);
                params.height = getResources().getDimensionPixelOffset(R.dimen.margin_60dp);

                ((View) backView.getParent()).setOnClickListener(this);

                TextView titleView = (TextView) activity.getTitleBar().findViewById(R.id.tv_title);
                TextView account = (TextView) activity.getTitleBar().findViewById(R.id.titlebar_account);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                params1.width = getResources().getDimensionPixelOffset(R.dimen.foresight_title_maxlen);
                titleView.setGravity(Gravity.CENTER);
                titleView.setTextColor(getResources().getColor(R.color.black));
                titleView.setLayoutParams(params1);
                titleView.setText("深蓝海钓");

                menuView = (ImageView) activity.getTitleBar().findViewById(R.id.titlemenu);
                menuView.setImageResource(R.drawable.menu_setting);
                menuView.setVisibility(View.VISIBLE);
                menuView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, FisherSettingActivity.class);
                        // Started through the fragment, so the result comes back to this
                        // fragment's onActivityResult; that method ignores request code 10 and
                        // looks only at resultCode.
                        FisherActivity.MyFragment.this.startActivityForResult(intent, 10);
                    }
                });
            }
        }

        /**
         * 请求后台数据：开船与收船海区地点
         */
        public void loadAreas() {
            // Sends only the version name and shows no dialog. The tag "/syssettings/areas"
            // selects the parsing branch in onResponse, and type tells Gson to read
            // Result<List<SettingBean>>.
            String url = ApiClient.serverUrl + "/syssettings/areas";
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            try {
                params.put("ver", AppUtil.getVersionName(activity));


                Type type = new TypeToken<Result<List<SettingBean>>>() {
                }.getType();

                HttpUtil.getJson(activity, url, params, "/syssettings/areas", type, this, true);
            } catch (Exception e) {
                ToastUtil.showToast(activity, "请求异常");
            }
        }

        @Override
        public void onRequestError(int errCode) {
            // The toast, the dialog and the child fragments are touched inside runOnUiThread
            // because Android views must be changed on the main thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(activity, "请求失败");
                    progressDialog.dismiss();
                    // Only the tab that tabIndex marks as visible is told to finish loading; the
                    // hidden tab keeps whatever loading state it had.
                    if (tabIndex == 0) {
                        shipInfoFragment.finishLoading();
                    } else if (tabIndex == 1) {
                        publishFragment.finishLoading();
                    }
                }
            });

        }

        @Override
        public void onNetworkError(Exception exception, IOException e) {
            // Handled exactly like onRequestError; neither exception is logged or shown.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(activity, "请求失败");
                    progressDialog.dismiss();
                    if (tabIndex == 0) {
                        shipInfoFragment.finishLoading();
                    } else if (tabIndex == 1) {
                        publishFragment.finishLoading();
                    }
                }
            });
        }

        @Override
        public void onResponse(Object requestObj, Object tag, String json, Type type) {
            Gson gson = new GsonBuilder()
                    .setPrettyPrinting()
                    .disableHtmlEscaping()
                    .create();

            // There are two independent dispatch paths. GET replies carry a tag string that picks
            // the parser, and the publish POST is recognised by its RequestFishingBean request
            // object.
            if (tag != null) {
                if (tag.equals("/syssettings/areas")) {
                    Result<List<SettingBean>> result = gson.fromJson(json, type);
                    if (result != null && result.getStatus() == 200) {
                        LinkedList<String> filterAreas = new LinkedList<>();
                        LinkedList<String> publishAreas = new LinkedList<>();
                        HashMap<String, LinkedList<String>> areaGroups = new HashMap<String, LinkedList<String>>();

                        List<SettingBean> areas = result.getResult();
                        // Entries with an empty pdkey are top-level areas and go into both flat
                        // lists. Other entries are grouped under their parent's pdvalue, and a
                        // group's list is created the first time that parent is seen. Example: A
                        // with no pdkey, plus B and C whose pdvalue is "A", gives filterAreas [A],
                        // publishAreas [A] and areaGroups {A: [B, C]}.
                        for (SettingBean area : areas) {
                            if (TextUtils.isEmpty(area.getPdkey())) {
                                filterAreas.add(area.getDvalue());
                                publishAreas.add(area.getDvalue());
                            } else {
                                if (areaGroups.containsKey(area.getPdvalue())) {
                                    areaGroups.get(area.getPdvalue()).add(area.getDvalue());
                                } else {
                                    LinkedList<String> column = new LinkedList<>();
                                    column.add(area.getDvalue());
                                    areaGroups.put(area.getPdvalue(), column);
                                }
                            }
                        }
                        // The "all" entry is inserted at index 0 after sorting so it stays first,
                        // and it is added only to the filter list, not to the publish list.
                        Collections.sort(filterAreas, new ChineseComparator());
                        filterAreas.add(0, "全部");
                        Collections.sort(publishAreas, new ChineseComparator());
                        for (String key : areaGroups.keySet()) {
                            Collections.sort(areaGroups.get(key), new ChineseComparator());
                        }
                        // The same areaGroups map instance is handed to both tabs.
                        shipInfoFragment.setSeaAreaList(filterAreas);
                        shipInfoFragment.setSeaAreaMap(areaGroups);
                        publishFragment.setMenuItems(publishAreas);
                        publishFragment.setSubMenuMap(areaGroups);
                    }

                } else if (tag.equals("/sail")) {
                    Result<ResultShip> result = gson.fromJson(json, type);
                    if (result != null && result.getStatus() == 200) {
                        shipInfoFragment.showResult(result.getResult());
                    }
                    // The dialog is dismissed whatever the status, so a failed sailing query still
                    // closes the spinner that loadShips opened.
                    progressDialog.dismiss();
                } else if (tag.equals("/orders/user/")) {
                    Result<ResultOrder> result = gson.fromJson(json, type);
                    if (result != null && result.getStatus() == 200) {
                        publishFragment.onResultLoaded(result.getResult());
                    }
                    progressDialog.dismiss();
                } else if (tag.equals("/users/realAuth/")) {
                    Result<UsersAuthBean> result = gson.fromJson(json, type);
                    if (result != null && result.getStatus() == 200) {
                        System.out.println("FishCheck:" + result.getResult().getFishcheck() + "-----SailCheck:" + result.getResult().getSailcheck());
                        // Both check flags are written to AppPrefs, so they outlive this screen.
                        AppPrefs.getInstance().setFishCheck(activity, result.getResult().getFishcheck());
                        AppPrefs.getInstance().setSailCheck(activity, result.getResult().getSailcheck());
                    } else if (result != null && result.getStatus() == 500) {
                        AppUtil.logout(activity, false);
                    }
                }
            }

            if (requestObj != null) {
                if (requestObj instanceof RequestFishingBean) {
                    // A publish reply is parsed as Result<String>. On status 200 the success toast
                    // and form reset run on the UI thread; any other status shows no message, but
                    // the dialog is still dismissed.
                    Result<String> result = gson.fromJson(json, type);
                    if (result != null && result.getStatus() == 200) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(activity, "发布成功");
                                publishFragment.resetForm();
                            }
                        });
                    }
                    progressDialog.dismiss();
                }
            }
        }

        /**
         * A raw Comparator that casts both arguments to String, so any non-String element throws
         * ClassCastException during sorting.
         */
        public class ChineseComparator implements Comparator {
            public int compareChinese(String str1, String str2) {
                // A Collator for Locale.CHINA is fetched on every comparison. Its result is
                // reduced to -1, 0 or 1, so a raw compare of 5, for example, returns 1.
                Collator instance = Collator.getInstance(Locale.CHINA);
                if (instance.compare(str1, str2) > 0) {
                    return 1;
                } else if (instance.compare(str1, str2) < 0) {
                    return -1;
                } else {
                    return 0;
                }
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareChinese((String) o1, (String) o2);
            }
        }

        /**
         * 请求用户发布的订单
         */
        public void loadOrders(String size, int curPage) {
            progressDialog.show();
            String tel = AppPrefs.getInstance().getTel(activity);
            // The stored phone number forms the last path segment. The tag omits it so onResponse
            // can match one fixed string for any user.
            String url = ApiClient.serverUrl + "/orders/user/" + tel;
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            try {
                params.put("size", size);
                // Orders are sorted by trip time, newest first. Callers pass page 0 for the first
                // page.
                params.put("sort", "tripTime");
                params.put("direction", "desc");
                params.put("page", String.valueOf(curPage));
                params.put("ver", AppUtil.getVersionName(activity));

                Type type = new TypeToken<Result<ResultOrder>>() {
                }.getType();
                HttpUtil.getJson(activity, url, params, "/orders/user/", type, this, true);
            } catch (Exception e) {
                ToastUtil.showToast(activity, "请求异常");
            }

        }

        public void publishFishing(String destination, String tripTime, String tripPhone) {
            progressDialog.show();
            // The version goes in the query string because the request body is the serialised
            // bean.
            String url = ApiClient.serverUrl + "/fishing?ver=" + AppUtil.getVersionName(activity);


            RequestFishingBean bean = new RequestFishingBean();
            try {
                bean.setDestination(destination);
                bean.setTripTime(tripTime);
                bean.setTripPhone(tripPhone);
                UserBean u = new UserBean();
                // The poster is identified only by the phone number held in preferences; no other
                // UserBean field is set.
                u.setPhone(AppPrefs.getInstance().getTel(activity));
                bean.setUser(u);
            } catch (Exception e) {
                ToastUtil.showToast(activity, "请求异常");
                return;
            }
            Type type = new TypeToken<Result<String>>() {
            }.getType();
            // No tag is passed here, so onResponse handles this reply in its RequestFishingBean
            // branch.
            HttpUtil.postJson(activity, url, bean, type, this, true);
        }

        public void loadShips(String destination, String tripTime, String size, int page) {
            progressDialog.show();

            String url = ApiClient.serverUrl + "/sail";
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            try {
                params.put("size", size);
                params.put("sort", "tripTime");
                params.put("direction", "desc");
                params.put("page", String.valueOf(page));
                // An empty or null destination or trip time is left out of the query entirely,
                // which is how initFragments' empty strings request unfiltered sailings.
                if (!TextUtils.isEmpty(destination)) {
                    params.put("destination", destination);
                }

                if (!TextUtils.isEmpty(tripTime)) {
                    params.put("tripTime", tripTime);
                }
                params.put("ver", AppUtil.getVersionName(activity));
                Type type = new TypeToken<Result<ResultShip>>() {
                }.getType();
                HttpUtil.getJson(activity, url, params, "/sail", type, this, true);
            } catch (Exception e) {
                ToastUtil.showToast(activity, "请求异常");
            }

        }

        /**
         * 实名认证信息校验API接口
         */
        public void loadRealAuth() {
            // The auth lookup is keyed by the stored phone number in the path and shows no dialog.
            String url = ApiClient.serverUrl + "/users/realAuth/" + AppPrefs.getInstance().getTel(activity);//这里取电话
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

            try {
                params.put("ver", AppUtil.getVersionName(activity));
                Type type = new TypeToken<Result<UsersAuthBean>>() {
                }.getType();
                HttpUtil.getJson(activity, url, params, "/users/realAuth/", type, this, true);
            } catch (Exception e) {
                ToastUtil.showToast(activity, "请求异常");
            }

        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // requestCode is not checked, so any child activity that finishes with resultCode 20
            // triggers a refresh of the auth flags.
            if (resultCode == 20)//返回状态为20，重新获取一次实名认证信息
            {
                loadRealAuth();
            }
        }

        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            switch (checkedId) {
                case R.id.radio_left:
                    tabIndex = 0;

                    // The animation direction follows the tab position: moving to the left tab
                    // slides content in from the left, and the right tab mirrors this.
                    ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right);

                    ft.show(shipInfoFragment).hide(publishFragment).commit();


                    break;
                case R.id.radio_right:
                    tabIndex = 1;

                    ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_left);

                    ft.show(publishFragment).hide(shipInfoFragment).commit();


                    // Orders load the first time the publish tab is shown and again whenever its
                    // list is still empty. Once content exists, switching tabs does not refetch.
                    // getResultOrder must therefore return a non-null object here.
                    if (publishFragment.getResultOrder().getContent() == null || publishFragment.getResultOrder().getContent().size() == 0) {
                        loadOrders("20", 0);
                    }

                    break;
                default:
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // Only the back container is handled, and it is recognised by identity comparison with
            // backView's parent.
            if (v == backView.getParent()) {
                AppUtil.showExitDialog(activity);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            activity = (BaseFragmentActivity) this.getActivity();
            if (progressDialog == null) {
                progressDialog = LoadingDialog.create(activity);
            }
            layoutInflater = inflater;
            // rootView survives repeated onCreateView calls. On reuse it is detached from its old
            // parent first, because a View can have only one parent, and the title bar layout is
            // set only on the first inflation.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.fragment_fisher, container, false);

                activity.setTitleBar(R.layout.titlebar_template);
            } else {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }

            // The init methods run on every view creation, so listeners are reattached and the
            // initial requests are sent again each time.
            initTitleBar();

            initRadioGroup();

            initFragments();

            return rootView;
        }

        /**
         * Nothing is refreshed on resume. Data is fetched only from onCreateView, from tab
         * switches and after an auth result.
         */
        @Override
        public void onResume() {
            super.onResume();
        }
    }
}
