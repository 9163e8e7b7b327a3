/*
 * A captain-side form for publishing a sail offer (sea area, trip date and price), shown above a
 * paged list of sail entries that supports pull-to-refresh and load-more. Refresh and load-more
 * ask CaptainActivity's fragment to load a page of 20 for pageIndex. The response comes back
 * through setShipResult or finishLoading, which append to or replace shipList. These methods post
 * codes to the main-thread handler, which updates the adapter and stops the matching spinner. The
 * loadingMore flag is set before each request and read on its response, so it decides both append
 * versus replace and which spinner stops.
 */
package com.rallera.app.deepfishing.captain;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.rallera.app.deepfishing.R;
import com.rallera.app.deepfishing.base.BaseFragmentActivity;
import com.rallera.app.deepfishing.bean.ContentShip;
import com.rallera.app.deepfishing.bean.RequestSailBean;
import com.rallera.app.deepfishing.bean.ResultShip;
import com.rallera.app.deepfishing.bean.ShipBean;
import com.rallera.app.deepfishing.bean.UserBean;
import com.rallera.app.deepfishing.util.AppPrefs;
import com.rallera.app.deepfishing.util.AppUtil;
import com.rallera.app.deepfishing.util.DateUtil;
import com.rallera.app.deepfishing.util.ToastUtil;
import com.rallera.app.deepfishing.fisher.adapter.ShipInfoForFisherAdapter;
import com.rallera.app.deepfishing.pay.SmsPayActivity;
import com.rallera.app.deepfishing.widgets.CustomDatePicker;
import com.rallera.app.deepfishing.widgets.SelectFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 船长发布拼船
 *
 */
public class CaptainPublishFragment extends Fragment implements View.OnClickListener, ItemClickListener, FilterCallback {

    /**
     * Cast from getActivity() in onCreateView before initViews runs. It is the context for the
     * adapters, toasts, picker and popup.
     */
    private BaseFragmentActivity activity;
    private View rootView;
    private LayoutInflater inflater;
    private View areaView;
    private View timeView;
    /**
     * Starts as an empty ResultShip so load-more can read total pages before any response has
     * arrived.
     */
    private ResultShip shipResult = new ResultShip();
    private ShipInfoForFisherAdapter adapter;
    /**
     * The list the adapter shows. Load-more appends to it, while a refresh swaps in the received
     * list object.
     */
    private List<ContentShip> shipList = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private ArrayList<View> viewList = new ArrayList<>();
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private TextView areaText;
    private TextView timeText;
    private EditText priceEdit;
    private Button publishButton;
    private Button smsButton;
    /**
     * True while the area selector is believed closed. onClick toggles it, and onSelectionClosed
     * resets it when the selector closes on its own.
     */
    private boolean selectorHidden = true;
    private int pageIndex = 0;//分页显示的当前页，0表示第一页
    /**
     * Set just before each request and read when its response arrives in setShipResult,
     * appendShips or finishLoading.
     */
    public boolean loadingMore = true;//上拉加载、下拉刷新表示符；true表示上拉加载，false表示下拉刷新
    /**
     * Set when a list row is tapped. The SMS button refuses to proceed while it is null.
     */
    private ContentShip selectedShip;
    private CustomDatePicker datePicker;
    /**
     * Bound to the main looper, so results delivered on any thread still touch views on the UI
     * thread. Code 0 rebinds the list, and codes 1 and 2 stop the refresh and load-more spinners.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Passing shipList again is needed because a refresh may have replaced it with
                    // a list object the adapter does not hold.
                    adapter.setShips(shipList);
                    adapter.notifyDataSetChanged();
                    break;
                case 1://下拉刷新面板加载完成
                    swipeToLoadLayout.setRefreshing(false);
                    break;
                case 2://上拉加载面板加载完成
                    swipeToLoadLayout.setLoadingMore(false);
                    break;
                default:
                    break;
            }
        }
    };
    private ListView popupListView;
    private PopupWindow popupWindow;
    private ListView areaListView;

    /**
     * Limits the picker from one year before now to one year after, with both bounds formatted as
     * "yyyy-MM-dd HH:mm".
     */
    private void initDatePicker() {
        //获取当前时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        calendar.add(Calendar.YEAR, 1);
        String end = sdf.format(calendar.getTime());
        // The calendar already sits one year ahead, so going back two years lands one year before
        // now.
        calendar.add(Calendar.YEAR, -2);
        String begin = sdf.format(calendar.getTime());

        //创建时间选择器
        datePicker = new CustomDatePicker(activity, new CustomDatePicker.DateSelectListener() {
            @Override
            public void onDateSelected(String time) {
                try {
                    // The picker's string carries minutes, but only the day part is shown. An
                    // unparsable string leaves the label unchanged.
                    Date date = DateUtil.parseDate(time, "yyyy-MM-dd HH:mm");
                    String dateStr = DateUtil.formatDate(date, "yyyy-MM-dd");
                    timeText.setText(dateStr);
                } catch (ParseException ignore) {
                }
            }
        }, begin, end);
        datePicker.setCanShowPreciseTime(false);
        datePicker.setScrollLoop(true);
    }

    private void setupPopup() {
        createPopupWindow();
    }

    /**
     * Builds the second-level popup once. Its adapter is swapped on each first-level click, so the
     * popup always shows the sub-list of the last clicked name.
     */
    private void createPopupWindow() {//创建PopupWindow
        popupListView = (ListView) LayoutInflater.from(activity).inflate(R.layout.popupwindow, null);
        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//设置Item的监听器
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // selectedAreaIndex is the first-level row that opened the popup, so position
                // indexes that name's sub-list. For example, row 2 and position 5 yield "2将军石5".
                areaText.setText(seaAreaMap.get(areaNames.get(selectedAreaIndex)).get(position));
                popupWindow.dismiss();
                areaListView.setVisibility(View.GONE);
            }
        });
        //设置弹窗的宽度和高度以及得到焦点
        popupWindow = new PopupWindow(popupListView, 150, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));//设置背景，点击空白处popupWindow消失
        popupWindow.setFocusable(true);
    }

    /**
     * Wires every view and listener and builds the area data. onCreateView calls it for each new
     * view, so fields always point at the current layout.
     */
    private void initViews() {
        initDatePicker();
        // Builds 13 first-level names, each mapped to 20 second-level entries prefixed with its
        // index. A recreated view builds them afresh.
        areaNames.clear();
        for (int i = 0; i < 13; i++) {
            areaNames.add("瓦房店" + i);
        }
        for (int i = 0; i < areaNames.size(); i++) {
            ArrayList<String> areaList = new ArrayList<>();
            for (int j = 0; j < 20; j++) {
                areaList.add(i + "将军石" + j);
            }
            seaAreaMap.put(areaNames.get(i), areaList);
        }
        //一级区域名称的ListView
        areaListView = (ListView) rootView.findViewById(R.id.listview_area);
        // Starts hidden, and choosing a second-level entry hides it again.
        areaListView.setVisibility(View.GONE);
        areaListView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, areaNames));
        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//设置Item的监听器
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String areaStr = areaNames.get(position);
                popupListView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, seaAreaMap.get(areaStr)));
                selectedAreaIndex = position;
                // The popup is placed to the right of the clicked row. The x offset is the row's
                // width, and the negative list height lifts the popup from below the list up to
                // its top edge.
                popupWindow.showAsDropDown(areaListView, view.getMeasuredWidth(), -areaListView.getMeasuredHeight());//设置PopUpWindow显示的位置
            }
        });

        areaView = rootView.findViewById(R.id.view_captain_area);
        areaView.setOnClickListener(this);

        timeView = rootView.findViewById(R.id.view_captain_time);
        timeView.setOnClickListener(this);

        areaText = (TextView) rootView.findViewById(R.id.txt_select_sea_area);
        timeText = (TextView) rootView.findViewById(R.id.txt_select_sea_time);
        priceEdit = (EditText) rootView.findViewById(R.id.edit_pay_num);
        publishButton = (Button) rootView.findViewById(R.id.btn_publish_ship_info);
        publishButton.setOnClickListener(this);
        smsButton = (Button) rootView.findViewById(R.id.btn_sms_notify);
        smsButton.setOnClickListener(this);

        swipeToLoadLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoad);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        // Starts out sharing the same list object as shipList.
        adapter = new ShipInfoForFisherAdapter(activity, shipList);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Taps reach this fragment's onItemClick, which records selectedShip for the SMS button.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, this));

        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {//这是下拉刷新
            @Override
            public void onRefresh() {
                Handler uiHandler = new Handler();
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh restarts at page 0, and loadingMore=false makes the response
                        // replace the list rather than append.
                        loadingMore = false;
                        pageIndex = 0;
                        ((CaptainActivity) getActivity()).getFragment().loadSailUserList("20", pageIndex);
                    }
                }, 500);
            }
        });

        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {//这是上拉加载
            @Override
            public void onLoadMore() {
                Handler uiHandler = new Handler();
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // More pages are requested only while a page after pageIndex (counted from
                        // 0) exists in the last result. Otherwise the spinner is stopped here,
                        // since no response will arrive to stop it.
                        if (pageIndex + 1 < shipResult.getTotalPages()) {
                            // Advanced before the request. For example, with 3 total pages and
                            // pageIndex 1, page 2 is requested. At pageIndex 2 the test 3<3 fails
                            // and the toast shows instead.
                            pageIndex++;
                            loadShipPage();
                        } else {
                            swipeToLoadLayout.setLoadingMore(false);
                            ToastUtil.showToast(activity, "已经是最后一页了！");
                        }
                    }
                }, 500);
            }
        });
    }

    /**
     * Marks the request as load-more so its response is appended and the load-more spinner is the
     * one stopped.
     */
    private void loadShipPage() {
        loadingMore = true;
        ((CaptainActivity) getActivity()).getFragment().loadSailUserList("20", pageIndex);
    }

    public ResultShip getShipResult() {
        return shipResult;
    }

    /**
     * First-level names, the sub-list for each name, and the row that last opened the popup. All
     * three are filled in initViews and read by the two click listeners.
     */
    ArrayList<String> areaNames = new ArrayList<>();
    HashMap<String, ArrayList<String>> seaAreaMap = new HashMap<>();
    int selectedAreaIndex;

    /**
     * Adds the selector under the tag "choiceSubject" into f2_subject_fragment and puts it on the
     * back stack. It hands the selector the current filter data, with this fragment as its
     * callback.
     */
    private void showSelectFragment() {
        FragmentManager fm = getFragmentManager();
        // 开启Fragment事务
        SelectFragment selectFragment = SelectFragment.newInstance(this, 0);
        selectFragment.setMenuItems(filterItems);
        selectFragment.setSubMenuMap(filterItemMap);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.f2_subject_fragment, selectFragment, "choiceSubject");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Looks up the selector by the same tag and asks it to close. It does nothing when no such
     * fragment is attached.
     */
    private void hideSelectFragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("choiceSubject");
        if (fragment != null) {
            ((SelectFragment) fragment).onBackPressed();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position comes from the RecyclerView child under the tap and indexes the adapter's
        // current list.
        selectedShip = adapter.getShips().get(position);
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    public void setShipResult(ResultShip shipResult) {
        // A null result keeps the last one, whose total pages load-more reads
        if (shipResult != null) {
            this.shipResult = shipResult;
        }
        // this.shipResult now equals the argument, so its content is what gets added.
        if (shipResult != null && shipResult.getContent() != null) {
            appendShips(this.shipResult.getContent());
        }
        // Stops whichever spinner matches the request type, even when the result was null.
        if (loadingMore) {
            handler.sendEmptyMessage(2);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * A FilterCallback choice fills the label that publishing reads as the destination.
     */
    @Override
    public void selectSeaArea(String seaArea) {
        areaText.setText(seaArea);
    }

    @Override
    public void selectSeaTime(String seaTime) {

    }

    /**
     * Empty until setFilterItems is called. The area click refuses to open the selector while it
     * has no entries.
     */
    private LinkedList<String> filterItems = new LinkedList<>();
    private HashMap<String, LinkedList<String>> filterItemMap = new HashMap<>();

    public void setFilterItemMap(HashMap<String, LinkedList<String>> filterItemMap) {
        this.filterItemMap = filterItemMap;
    }

    public void setFilterItems(LinkedList<String> filterItems) {
        this.filterItems = filterItems;
    }

    /**
     * In refresh mode the caller's list object itself becomes the shown list, with no copy made,
     * so later appends add to that same object.
     */
    public void appendShips(List<ContentShip> shipList) {
        if (loadingMore) {
            this.shipList.addAll(shipList);
        } else {
            this.shipList = shipList;
        }
        handler.sendEmptyMessage(0);
    }

    /**
     * Ends a request without new data by stopping the matching spinner.
     */
    public void finishLoading() {
        if (loadingMore) {
            // A next page that failed is asked for again at the next pull
            if (swipeToLoadLayout.isLoadingMore()) {
                // For example, if a request for page 2 fails, pageIndex drops back to 1, so the
                // next pull asks for page 2 again.
                pageIndex--;
            }
            handler.sendEmptyMessage(2);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Restores the placeholder texts, which onClick treats the same as empty fields.
     */
    public void resetSelection() {
        areaText.setText("请选择出行海域");
        timeText.setText("选择出海日期");
        priceEdit.setText("");
    }

    @Override
    public void onSelectionClosed() {
        // Keeps the toggle in step when the selector closes itself, so the next area click opens
        // it rather than trying to hide it.
        if (!selectorHidden) {
            selectorHidden = true;
        }
    }

    /**
     * Dispatches by view identity among the four views registered in initViews.
     */
    @Override
    public void onClick(View view) {
        if (view == publishButton) {
            String seaArea = areaText.getText().toString();
            String seaTime = timeText.getText().toString();
            String price = priceEdit.getText().toString();
            // Only a stored sail-check value of exactly 2 lets publishing continue.
            if(AppPrefs.getInstance().getSailCheck(activity) != 2){
                ToastUtil.showToast(activity, "请先进行实名认证，再发布");
                return;
            }
            // The placeholder strings must match those set in resetSelection, or an untouched form
            // would pass this check.
            if (TextUtils.isEmpty(seaArea) || TextUtils.isEmpty(seaTime) || TextUtils.isEmpty(price)
                    || "请选择出行海域".equals(seaArea) || "选择出海日期".equals(seaTime)) {
                ToastUtil.showToast(activity, "目的海域，时间和价格不能为空");
                return;
            } else if (!AppUtil.isNumber(price)) {
                ToastUtil.showToast(activity, "价格必须为数字");
                return;
            }
            RequestSailBean requestSailBean = new RequestSailBean();
            try {
                requestSailBean.setDestination(seaArea);
                requestSailBean.setTripTime(seaTime);
                requestSailBean.setPrice(price);
                // Both the trip phone and the nested user phone come from the same stored number.
                requestSailBean.setTripPhone(AppPrefs.getInstance().getTel(activity));
                UserBean user = new UserBean();
                user.setPhone(AppPrefs.getInstance().getTel(activity));
                ShipBean ship = new ShipBean();
                ship.setUser(user);
                requestSailBean.setShip(ship);
            } catch (Exception e) {
                ToastUtil.showToast(activity, "请求异常");
            }
            ((CaptainActivity) getActivity()).getFragment().publishSail(requestSailBean);

        } else if (view == smsButton) {
            if (selectedShip == null) {
                ToastUtil.showToast(activity, "请选择目的海域");
            } else {
                // These extra keys are the names SmsPayActivity must read. The values come from
                // the last tapped row.
                Intent intent = new Intent(activity, SmsPayActivity.class);
                intent.putExtra("tripTime",selectedShip.getTripTime());
                intent.putExtra("destination",selectedShip.getDestination());
                intent.putExtra("shipType",selectedShip.getShip().getType());
                intent.putExtra("sailId",selectedShip.getId());
                intent.putExtra("shipCode",selectedShip.getShip().getCode());
                startActivity(intent);
            }
        } else if (view == areaView) {
            // Without filter entries the selector is never shown. Otherwise each click alternates
            // between showing and hiding it.
            if (filterItems.size() == 0) {
                ToastUtil.showToast(activity, "没有获取到海域筛选信息");
            } else if (selectorHidden) {
                selectorHidden = false;
                showSelectFragment();
            } else {
                selectorHidden = true;
                hideSelectFragment();
            }
        } else if (view == timeView) {
            // The picker opens at the current moment, formatted in the same pattern as its bounds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            String time = sdf.format(new Date());
            datePicker.show(time);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must be set before initViews, which uses activity for the date picker, adapters and
        // listeners.
        activity = (BaseFragmentActivity) getActivity();
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.captain_publish_fragment, container, false);
        initViews();
        // Runs after initViews. The area listener reads popupListView and popupWindow only when
        // clicked, by which time this call has set them.
        setupPopup();
        return rootView;
    }

    /**
     * Turns raw touches on a RecyclerView into row tap and long-press callbacks without ever
     * consuming the touch stream.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        GestureDetector gestureDetector;
        private View touchedView;
        private RecyclerView recyclerView;

        public RecyclerItemClickListener(Context context, final ItemClickListener listener) {

            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    if (touchedView != null && listener != null) {
                        // touchedView is the child found under the latest intercepted event, which
                        // is the one still held down when the long press fires.
                        int position = recyclerView.getChildPosition(touchedView);
                        listener.onItemLongClick(touchedView, position);
                    }
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    if (touchedView != null && listener != null) {
                        int position = recyclerView.getChildPosition(touchedView);
                        listener.onItemClick(touchedView, position);
                    }
                    // The return value is the detector's and has no effect on the RecyclerView,
                    // because onInterceptTouchEvent ignores it.
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // The detector runs before touchedView is updated, so on a finger-up the tap callback
            // sees the row from the previous event, normally the press.
            gestureDetector.onTouchEvent(e);
            touchedView = rv.findChildViewUnder(e.getX(), e.getY());
            recyclerView = rv;
            // Returning false leaves scrolling and the swipe layout's gestures to the
            // RecyclerView, so onTouchEvent below is never called.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }


}
