/*
 * Drives a screen where a fisher picks a sea area and a date, enters a phone number and publishes
 * a trip, above a pull-to-refresh list of paged orders. Clicks on the area row open a
 * SelectFragment whose choice comes back through selectSeaArea. The date row opens a
 * CustomDatePicker that writes the chosen day into timeText. Order pages are requested through the
 * FisherActivity's fragment and come back through onResultLoaded, addOrders or finishLoading.
 * These read the shared loadMore and page fields and post to a main-looper handler, which updates
 * the adapter and stops the right spinner.
 */
package com.rallera.app.deepfishing.fisher;

import android.content.Context;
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
import com.rallera.app.deepfishing.bean.ContentOrder;
import com.rallera.app.deepfishing.bean.ResultOrder;
import com.rallera.app.deepfishing.util.DateUtil;
import com.rallera.app.deepfishing.util.ToastUtil;
import com.rallera.app.deepfishing.util.AppUtil;
import com.rallera.app.deepfishing.captain.ItemClickListener;
import com.rallera.app.deepfishing.captain.FilterCallback;
import com.rallera.app.deepfishing.fisher.adapter.OrderInfoAdapter;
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
 * Serves as its own click listener for the form rows and the publish button, as the
 * ItemClickListener for list rows and as the FilterCallback for the area selector.
 */
public class FisherPublishFragment extends Fragment implements View.OnClickListener, ItemClickListener, FilterCallback {
    private View rootView;
    private BaseFragmentActivity activity;
    private LayoutInflater inflater;

    private TextView areaText;
    private TextView timeText;
    private EditText telEdit;
    private Button publishButton;

    private ListView subAreaListView;
    private PopupWindow popupWindow;

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private OrderInfoAdapter orderAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Starts non-null so load-more can read getTotalPages before any result has arrived.
     */
    private ResultOrder resultOrder = new ResultOrder();
    /**
     * A refresh replaces this list and a next page appends to it; the adapter is handed the
     * current list on each update.
     */
    private List<ContentOrder> contentOrders = new ArrayList<ContentOrder>();

    //**************海域百科筛选******************
    private ArrayList<View> cachedViews = new ArrayList<>();
    /**
     * True while the area selector is not shown; onClick flips it on each area tap and
     * onSelectionClosed sets it back when the selector closes itself.
     */
    private boolean subjectClosed = true;

    private View areaView;
    private View timeView;
    private CustomDatePicker datePicker;

    /**
     * Message 0 redraws the list, 1 ends the refresh spinner and 2 ends the load-more spinner.
     * Posting through the main looper keeps these view calls on the UI thread whichever thread
     * sends the message.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // setOrders is needed because addOrders may have swapped contentOrders for a
                    // new list, leaving the adapter holding the old one.
                    orderAdapter.setOrders(contentOrders);
                    orderAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    swipeToLoadLayout.setRefreshing(false);
                    break;
                case 2:
                    swipeToLoadLayout.setLoadingMore(false);
                    break;
            }
        }
    };

    /**
     * Turns taps and long presses on RecyclerView rows into ItemClickListener calls that carry the
     * row's position.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

        GestureDetector gestureDetector;
        private View childView;
        private RecyclerView recyclerView;

        public RecyclerItemClickListener(Context context, final ItemClickListener listener) {
            // The gesture callbacks read childView and recyclerView, which only
            // onInterceptTouchEvent sets, so they stay null until the first touch.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    if (childView != null && listener != null) {
                        listener.onItemLongClick(childView, recyclerView.getChildPosition(childView));
                    }
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    if (childView != null && listener != null) {
                        listener.onItemClick(childView, recyclerView.getChildPosition(childView));
                    }

                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
            // The detector is fed before childView is updated, so a callback fired by this event
            // sees the child found under the previous event of the gesture.
            gestureDetector.onTouchEvent(e);
            childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            this.recyclerView = recyclerView;
            // Returning false never takes over the gesture, so the RecyclerView still scrolls and
            // its children still get their touches.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean b) {

        }
    }

    //初始化时间选择器
    private void initDatePicker() {
        // Adding one year and then subtracting two gives a selectable window from one year before
        // now to one year after now.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        calendar.add(Calendar.YEAR, 1);
        String endTime = format.format(calendar.getTime());
        calendar.add(Calendar.YEAR, -2);
        String startTime = format.format(calendar.getTime());

        datePicker = new CustomDatePicker(activity, new CustomDatePicker.DateSelectListener() {
            @Override
            public void onDateSelected(String time) {
                try {
                    // The picker returns date and time, but only the day is shown; if parsing
                    // fails, timeText keeps its previous text.
                    Date date = DateUtil.parseDate(time, "yyyy-MM-dd HH:mm");
                    String dateStr = DateUtil.formatDate(date, "yyyy-MM-dd");
                    timeText.setText(dateStr);
                } catch (ParseException e) {
                }
            }
        }, startTime, endTime);

        datePicker.setCanShowPreciseTime(false);
        datePicker.setScrollLoop(true); // 允许循环滚动
    }

    private void initPopup() {
        createPopup();
    }

    private void createPopup() {
        // The popup lists the sub-areas of the area last clicked in areaListView, and
        // selectedAreaIndex ties the two lists together.
        subAreaListView = (ListView) LayoutInflater.from(activity).inflate(
                R.layout.popupwindow, null);
        subAreaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Example: with selectedAreaIndex 2 and row 5 tapped, this looks up areaNames[2] =
                // "瓦房店2" and takes item 5 of its list, "2将军石5".
                String selected = subAreaMap.get(areaNames.get(selectedAreaIndex)).get(i);
                areaText.setText(selected);
                popupWindow.dismiss();
                areaListView.setVisibility(View.GONE);
            }
        });
        // The width is a fixed 150 pixels and the height wraps the list.
        popupWindow = new PopupWindow(subAreaListView, 150, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Being focusable with a background set lets a touch outside the popup dismiss it.
        popupWindow.setFocusable(true);
    }

    private ListView areaListView;
    private void initViews() {
        initDatePicker();

        // 初始化弹出菜单
        for (int i = 0; i < 13; i++) {
            areaNames.add("瓦房店" + i);
        }

        for (int i = 0; i < areaNames.size(); i++) {
            ArrayList<String> subList = new ArrayList<>();
            for (int j=0; j< 20; j++) {
                subList.add(i + "将军石"+j);
            }
            subAreaMap.put(areaNames.get(i), subList);
        }

        areaListView = (ListView) rootView.findViewById(R.id.listview_area);
        // The area list starts hidden and is hidden again after a sub-area is chosen.
        areaListView.setVisibility(View.GONE);

        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, areaNames);
        areaListView.setAdapter(adapter);
        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String info = areaNames.get(i);
                ArrayAdapter<String> subAdapter =
                        new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                                subAreaMap.get(info));
                subAreaListView.setAdapter(subAdapter);
                selectedAreaIndex = i;
                // Anchored at the list's bottom-left, the y offset of minus the list height lifts
                // the popup to the list's top, and the x offset of the row width moves it to the
                // right of the rows.
                popupWindow.showAsDropDown(areaListView, view.getMeasuredWidth(), -areaListView.getMeasuredHeight());

            }
        });

        areaView = rootView.findViewById(R.id.view_fisher_area);
        areaView.setOnClickListener(this);

        timeView = rootView.findViewById(R.id.view_fisher_time);
        timeView.setOnClickListener(this);

        areaText = (TextView) rootView.findViewById(R.id.txt_select_sea_area);
        timeText = (TextView) rootView.findViewById(R.id.txt_select_sea_time);
        telEdit = (EditText) rootView.findViewById(R.id.edit_tel_num);

        publishButton = (Button) rootView.findViewById(R.id.btn_publish_fisher_info);
        publishButton.setOnClickListener(this);

        swipeToLoadLayout = ((SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoad));

        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        orderAdapter = new OrderInfoAdapter(activity, contentOrders);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(orderAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, this));

        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 500 ms delay, clearing loadMore and page makes the reply replace the
                // list and stop the refresh spinner instead of the load-more one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMore = false;
                        page = 0;
                        ((FisherActivity) getActivity()).getFragment().loadOrders("20", page);
                    }
                }, 500);

            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Pages count from 0, so a next page exists while page + 1 is below
                        // getTotalPages(). On the last page only the spinner is stopped and the
                        // user gets a toast.
                        if (page + 1 < resultOrder.getTotalPages()) {
                            // Example: with 3 total pages, page 1 moves to 2; at page 2 the check
                            // 3 < 3 fails and the toast is shown.
                            page += 1;
                            loadNextPage();
                        } else {
                            swipeToLoadLayout.setLoadingMore(false);
                            ToastUtil.showToast(activity, "已经是最后一页了！");
                        }
                    }
                }, 500);

            }
        });
    }

    private void loadNextPage() {
        // Setting loadMore makes addOrders append this page and makes the reply stop the load-more
        // spinner.
        loadMore = true;
        ((FisherActivity) getActivity()).getFragment().loadOrders("20", page);
    }

    // 海域百科筛选响应！
    private void openSubjectSelector() {
        // Hands the current menu lists to a new SelectFragment and adds it on the back stack under
        // the tag that closeSubjectSelector searches for. onClick only gets here when menuItems is
        // not empty.
        FragmentManager fragmentManager = getFragmentManager();
        SelectFragment selectFragment = SelectFragment.newInstance(this, 0);
        selectFragment.setMenuItems(menuItems);
        selectFragment.setSubMenuMap(subMenuMap);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.f2_subject_fragment, selectFragment, "choiceSubject");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void closeSubjectSelector() {
        // If no fragment carries the tag, nothing is closed.
        Fragment choiceSubject = activity.getSupportFragmentManager().findFragmentByTag("choiceSubject");
        if (choiceSubject != null) {
            ((SelectFragment) choiceSubject).onBackPressed();
        }
    }

    // 分页栏目
    public ResultOrder getResultOrder() {
        return resultOrder;
    }

    /**
     * Shared by addOrders, onResultLoaded and finishLoading. It is true for a next-page load and
     * false for a refresh; it starts true, so the first load appends to the empty list.
     */
    public boolean loadMore = true;
    public void onResultLoaded(ResultOrder result) {
        // A null result keeps the last one, whose total pages load-more reads
        if (result != null) {
            // Updating resultOrder before the spinner stops means the next load-more check already
            // sees the new page count.
            this.resultOrder = result;
        }
        if (result != null && result.getContent() != null) {
            addOrders(result.getContent());
        }
        if (loadMore) {
            handler.sendEmptyMessage(2);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    // 内容过滤条件
    @Override
    public void selectSeaTime(String time) {
    }


    //******************海域百科筛选*********************
    @Override
    public void selectSeaArea(String area) {
        // Called by the selector with the chosen area, which then passes the publish check.
        areaText.setText(area);
    }

    private LinkedList<String> menuItems = new LinkedList<>();
    private HashMap<String, LinkedList<String>> subMenuMap = new HashMap<>();

    public void setSubMenuMap(HashMap<String, LinkedList<String>> subMenuMap) {
        this.subMenuMap = subMenuMap;
    }

    public void setMenuItems(LinkedList<String> menuItems) {
        this.menuItems = menuItems;
    }

    /**
     * Zero-based index of the page most recently asked for.
     */
    private int page = 0;
    public void addOrders(List<ContentOrder> orders) {
        if (loadMore) {
            // On a refresh the passed list itself becomes contentOrders, with no copy; in either
            // case message 0 then pushes it to the adapter.
            contentOrders.addAll(orders);
        } else {
            contentOrders = orders;
        }
        handler.sendEmptyMessage(0);
    }

    public void finishLoading() {
        if (loadMore) {
            // A next page that failed is asked for again at the next pull
            if (swipeToLoadLayout.isLoadingMore()) {
                // Example: a request for page 2 that ends while still loading moves page back to
                // 1, so the next pull asks for page 2 again.
                page--;
            }
            handler.sendEmptyMessage(2);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    public void resetForm() {
        // Restores the prompt texts, which onClick treats the same as an empty field.
        areaText.setText("请选择目的海域");
        timeText.setText("选择出海日期");
        telEdit.setText("");
    }

    //******************海域百科筛选*********************
    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onSelectionClosed() {
        // Keeps the flag in step when the selector closes on its own, so the next area tap opens
        // it rather than trying to close it.
        if (!subjectClosed) {
            subjectClosed = true;
        }
    }
    int selectedAreaIndex;

    @Override
    public void onClick(View view) {
        if (view == publishButton) {
            String area = areaText.getText().toString();
            String time = timeText.getText().toString();
            String tel = telEdit.getText().toString();
            // The checks run in order: all three fields must be filled and differ from the prompt
            // texts, then the phone must pass AppUtil.isMobileNumber, and only then is the trip
            // published.
            if (TextUtils.isEmpty(area) || TextUtils.isEmpty(time) || TextUtils.isEmpty(tel) ||
                    "请选择目的海域".equals(area) || "选择出海日期".equals(time)) {
                ToastUtil.showToast(activity, "目的海域，时间和电话不能为空");
            } else if (!AppUtil.isMobileNumber(tel)) {
                ToastUtil.showToast(activity, "电话格式不正确");
            } else {
                FisherActivity fisherActivity = (FisherActivity) getActivity();
                fisherActivity.getFragment().publishFishing(area, time, tel);
            }
        } else if (view == areaView) {
            // With no menu data loaded, the selector is never opened and subjectClosed is left
            // unchanged.
            if (menuItems.size() == 0) {
                ToastUtil.showToast(activity, "没有获取到海域筛选信息");
                return;
            }
            if (subjectClosed) {
                subjectClosed = false;
                openSubjectSelector();
            } else {
                subjectClosed = true;
                closeSubjectSelector();
            }
        } else if (view == timeView) {
            String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
            // The picker opens positioned at the current minute.
            datePicker.show(nowTime);
        }
    }

    /**
     * Filled once in initViews; the area list, the popup and its click handler all read them by
     * index and by name.
     */
    ArrayList<String> areaNames = new ArrayList<>();
    HashMap<String, ArrayList<String>> subAreaMap = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a BaseFragmentActivity, and the FisherActivity casts elsewhere assume
        // it is one. rootView must exist before initViews looks up views. popupWindow is created
        // afterwards, which works because it is only used from click handlers.
        this.activity = (BaseFragmentActivity) getActivity();
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fisher_publish_fragment, container, false);
        initViews();
        initPopup();
        return rootView;
    }
}
