/*
 * Shows a list of fishing entries with pull-to-refresh and pull-to-load-more, filtered by two
 * header labels: sea area and planned departure time. A pull or a filter choice reads both labels,
 * maps the placeholder and "全部" texts to empty strings, and asks the activity's fragment for a
 * page. The reply comes back through onResultReceived or finishLoading, which replace or append
 * the list, depending on loadingMore, and stop the matching spinner through a main-looper handler.
 * Tapping a label opens a SelectFragment in one shared container; switching panels closes the open
 * one, records a pending open and finishes it in onSelectionClosed.
 */
package com.rallera.app.deepfishing.captain;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.rallera.app.deepfishing.R;
import com.rallera.app.deepfishing.base.BaseFragmentActivity;
import com.rallera.app.deepfishing.bean.ContentFisher;
import com.rallera.app.deepfishing.bean.ResultFisher;
import com.rallera.app.deepfishing.util.DateUtil;
import com.rallera.app.deepfishing.util.ToastUtil;
import com.rallera.app.deepfishing.captain.adapter.FisherInfoAdapter;
import com.rallera.app.deepfishing.widgets.SelectFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the FilterCallback for the SelectFragment panels it creates, and as the
 * ItemClickListener for RecyclerItemClickListener.
 */
public class FisherInfoListFragment extends Fragment implements View.OnClickListener, ItemClickListener, FilterCallback {
    private View rootView;
    private TextView seaAreaView;
    private TextView seaTimeView;
    private BaseFragmentActivity activity;
    private RecyclerView recyclerView;           //显示捕捞信息
    private SwipeToLoadLayout swipeLayout;      //下拉刷新和上拉加载的界面实现类
    private LinearLayoutManager layoutManager;
    private ArrayList<View> itemViews = new ArrayList<>();

    /**
     * Starts as an empty instance, so onLoadMore can read total pages before any response arrives;
     * onResultReceived only ever replaces it with a non-null result.
     */
    private ResultFisher result = new ResultFisher();
    /**
     * The list the adapter shows: refresh results replace it, and load-more results are appended
     * to it.
     */
    private List<ContentFisher> contents = new ArrayList<>();
    private FisherInfoAdapter adapter;

    // 目的海域：展开状态，折叠状态
    private boolean areaCollapsed = true;
    // 计划出海时间：展开状态，折叠状态
    private boolean timeCollapsed = true;
    // 目的海域：记录待打开状态
    private boolean areaPendingOpen = false;
    // 计划出海时间：记录待打开状态
    private boolean timePendingOpen = false;

    private LayoutInflater inflater;

    /**
     * Zero-based index of the last page requested; refresh resets it to 0 and onLoadMore advances
     * it.
     */
    private int page = 0;
    /**
     * Starts true, so a result that arrives before any refresh is appended to the empty list
     * instead of replacing it.
     */
    public boolean loadingMore = true;      //标记是上拉加载还是下拉刷新动作
    /**
     * Runs every adapter and spinner change on the main thread: 0 pushes contents to the adapter,
     * 1 stops the refresh spinner, 2 stops the load-more spinner.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: //加载数据
                    adapter.setData(contents);
                    adapter.notifyDataSetChanged();
                    break;
                case 1: //停止下拉刷新
                    swipeLayout.setRefreshing(false);
                    break;
                case 2: //停止上拉加载
                    swipeLayout.setLoadingMore(false);
                    break;
            }
        }
    };

    //侧边选择栏配置的参数
    private LinkedList<String> areaOptions = new LinkedList<>();
    /**
     * Passed as is to each area panel through setSubMenuMap, together with areaOptions as the
     * first-level items.
     */
    private HashMap<String, LinkedList<String>> areaGroups = new HashMap<>();

    //筛选报文传过来的
    public void onResultReceived(ResultFisher result){
        // A null result keeps the last one, whose total pages load-more reads. A null result or
        // null content still stops the spinner, so the indicator does not stay on.
        if (result != null) {
            this.result = result;
        }
        if (result != null && result.getContent() != null){
            setContents(result.getContent());
        }
        // refresh or requestMore sets this flag before sending its request, so it picks the
        // spinner belonging to the pull that asked.
        if (loadingMore){
            handler.sendEmptyMessage(2);    //关闭上拉加载
        } else {
            handler.sendEmptyMessage(1);    //关闭下拉刷新
        }
    }

    //设置目的海域筛选选项
    public void setAreaOptions(LinkedList<String> areaOptions){
        // While this list is empty, tapping the area label shows a toast and opens no panel.
        this.areaOptions = areaOptions;
    }

    //设置目的海域筛选，二级菜单内容
    public void setAreaGroups(HashMap<String, LinkedList<String>> areaGroups) {
        this.areaGroups = areaGroups;
    }

    /**
     * Needs rootView and activity, so onCreateView calls it only after inflating the layout and
     * casting the activity.
     */
    private void initViews() {
        seaAreaView = (TextView) rootView.findViewById(R.id.txt_sea_area);
        seaTimeView = (TextView) rootView.findViewById(R.id.txt_sea_time);

        seaAreaView.setOnClickListener(this);
        seaTimeView.setOnClickListener(this);

        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoad);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        // The adapter starts with the initial empty list; later lists reach it through setData
        // when message 0 is handled.
        adapter = new FisherInfoAdapter(activity,contents);//创建Adapter实例
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Row taps are routed through RecyclerItemClickListener back to this fragment's
        // onItemClick and onItemLongClick.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity,this));//监听recyclerView
        //下拉刷新
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 500 ms before sending the request; the spinner keeps running until a reply
                // stops it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                       //刷新数据
                        refresh();
                    }
                },500);
            }
        });
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The next page is requested only while one follows the current page
                        // (counted from 0) in the last result. Otherwise no request is made, so the
                        // spinner must be stopped here and a last-page toast shown.
                        if(page + 1 < result.getTotalPages()){
                            page++;
                            requestMore();
                        } else {
                            // No request follows in this case, so no reply will arrive to stop the
                            // spinner; it is stopped here instead.
                            swipeLayout.setLoadingMore(false);
                            ToastUtil.showToast(activity,"已经是最后一页了！");
                        }
                    }
                },500);
            }
        });

    }

    //下拉刷新
    private void refresh() {
        // Cleared before the request, so the reply replaces contents and stops the refresh spinner
        // instead of the load-more one.
        loadingMore = false;
        String area = seaAreaView.getText().toString();
        // A label still showing its placeholder, or the "全部" choice, means no filter, and it is
        // sent as an empty string.
        if (area.equals("目的海域") || area.equals("全部")) {
            area = "";
        }
        String time = seaTimeView.getText().toString();
        if (time.equals("计划出海时间") || time.equals("全部")) {
            time = "";
        }
        // Going back to page 0 lets a later load-more continue from page 1 of the new filter.
        page = 0;
        ((CaptainActivity) getActivity()).getFragment().loadFishingList(area, time, "20", page);//请求数据
    }

    //上拉加载
    private void requestMore() {
        // Uses the page that onLoadMore has already advanced; the filters are read from the labels
        // the same way refresh reads them.
        loadingMore = true;
        String area = seaAreaView.getText().toString();
        if (area.equals("目的海域") || area.equals("全部")) {
            area = "";
        }
        String time = seaTimeView.getText().toString();
        if (time.equals("计划出海时间") || time.equals("全部")) {
            time = "";
        }
        ((CaptainActivity) getActivity()).getFragment().loadFishingList(area, time, "20", page);
    }

    //设置数据
    public void setContents(List<ContentFisher> fishers) {
        // Appends only while loadingMore is set; otherwise the list reference is swapped for the
        // new one.
        if(loadingMore){//加载更多
            contents.addAll(fishers);
        }else{//重新载入
            this.contents = fishers;
        }
        // Posting message 0 hands the current contents to the adapter on the main thread.
        handler.sendEmptyMessage(0);
    }

    /**
     * Stops the matching spinner and leaves contents as they are.
     */
    public void finishLoading() {
        if (loadingMore){
            // A next page that failed is asked for again at the next pull
            if (swipeLayout.isLoadingMore()) {
                // Undoes the page++ in onLoadMore. Example: a request for page 2 ends here and
                // page returns to 1, so the next pull asks for page 2 again.
                page--;
            }
            handler.sendEmptyMessage(2);    //关闭上拉加载
        } else {
            handler.sendEmptyMessage(1);    //关闭下拉刷新
        }
    }

    private void initData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Cast first, because initViews builds the adapter and layout manager with this activity.
        activity = (BaseFragmentActivity) getActivity();
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fisher_list_fragment, container, false);
        initViews();
        initData();
        return rootView;

    }

    @Override
    public void onClick(View v) {
        if (v == seaAreaView) {
            // The area panel has nothing to show until setAreaOptions has supplied items.
            if(areaOptions.size() == 0){
                ToastUtil.showToast(activity, "没有获取到海域筛选信息");
                return;
            }
            // The time panel is open: it is collapsed and closed, and the area panel is marked
            // pending so onSelectionClosed opens it. timeCollapsed is set first, so
            // onSelectionClosed skips collapsing it again.
            if (!timeCollapsed) {
                Drawable top = getResources().getDrawable(R.drawable.arrow_down);
                // setCompoundDrawables uses the drawable's own bounds, so without this the arrow
                // would have zero size and not show.
                top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight()); //必须设置
                seaTimeView.setCompoundDrawables(null, null, top, null);
                timeCollapsed = true;
                Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("choiceSubject");
                areaPendingOpen = true;
                if (fragment != null) {
                    ((SelectFragment) fragment).onBackPressed();
                }
            } else {
                // No panel is open, so a tap toggles the area panel open or shut.
                if (areaCollapsed) {
                    Drawable top = getResources().getDrawable(R.drawable.arrow_up);
                    top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight()); //必须设置
                    seaAreaView.setCompoundDrawables(null, null, top, null);
                    areaCollapsed = false;
                    // 打开海域筛选器
                    FragmentManager fm = getFragmentManager();
                    // The second argument is 0 for the area panel and 1 for the time panel.
                    SelectFragment subjectFragment = SelectFragment.newInstance(this, 0);
                    subjectFragment.setMenuItems(areaOptions); // 设置数据
                    subjectFragment.setSubMenuMap(areaGroups); // 设置二级列表数据
                    FragmentTransaction ft = fm.beginTransaction();
                    // Both panels use the same container and the "choiceSubject" tag, so the
                    // lookups below find whichever panel is open.
                    ft.add(R.id.fl_subject_fragment, subjectFragment, "choiceSubject");
                    // Putting the panel on the back stack lets the back key close it too.
                    ft.addToBackStack(null);
                    ft.commit();
                } else {
                    Drawable top = getResources().getDrawable(R.drawable.arrow_down);
                    top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight()); //必须设置
                    seaAreaView.setCompoundDrawables(null, null, top, null);
                    areaCollapsed = true;
                    Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("choiceSubject");
                    if (fragment != null) {
                        ((SelectFragment) fragment).onBackPressed();
                    }
                }
            }
        } else if (v == seaTimeView) {
            // Mirrors the area branch: an open area panel is closed first, and the time panel
            // waits in timePendingOpen.
            if (!areaCollapsed) {
                Drawable top = getResources().getDrawable(R.drawable.arrow_down);
                top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight()); //必须设置
                seaAreaView.setCompoundDrawables(null, null, top, null);
                areaCollapsed = true;
                Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("choiceSubject");
                timePendingOpen = true;
                if (fragment != null) {
                    ((SelectFragment) fragment).onBackPressed();
                }
            } else {
                if (timeCollapsed) {
                    Drawable top = getResources().getDrawable(R.drawable.arrow_up);
                    top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight()); //必须设置
                    seaTimeView.setCompoundDrawables(null, null, top, null);
                    timeCollapsed = false;
                    // 打开出海时间筛选器
                    FragmentManager fm = getFragmentManager();
                    SelectFragment subjectFragment = SelectFragment.newInstance(this, 1);
                    // Time choices are "全部" followed by DateUtil.recentDates(7); refresh treats
                    // "全部" as no filter.
                    LinkedList<String> days = new LinkedList<>();
                    days.add("全部");
                    days.addAll(DateUtil.recentDates(7));
                    subjectFragment.setTimeItems(days);
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(R.id.fl_subject_fragment, subjectFragment, "choiceSubject");
                    ft.addToBackStack(null);
                    ft.commit();
                } else {
                    Drawable top = getResources().getDrawable(R.drawable.arrow_down);
                    top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight()); //必须设置
                    seaTimeView.setCompoundDrawables(null, null, top, null);
                    timeCollapsed = true;
                    Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("choiceSubject");
                    if (fragment != null) {
                        ((SelectFragment) fragment).onBackPressed();
                    }
                }
            }
        }
    }

    @Override
    public void selectSeaArea(String area) {
        // The label is set before refresh, because refresh reads the filter back from the label
        // text.
        seaAreaView.setText(area);
        refresh();
    }

    @Override
    public void selectSeaTime(String time) {
        seaTimeView.setText(time);
        refresh();
    }

    @Override
    public void onSelectionClosed() {
        // 对海域筛选器
        if (!areaCollapsed) {
            Drawable top = getResources().getDrawable(R.drawable.arrow_down);
            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight()); //必须设置
            seaAreaView.setCompoundDrawables(null, null, top, null);
            areaCollapsed = true;
        }
        // 对计划出海时间筛选
        if (!timeCollapsed) {
            Drawable top = getResources().getDrawable(R.drawable.arrow_down);
            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight()); //必须设置
            seaTimeView.setCompoundDrawables(null, null, top, null);
            timeCollapsed = true;
        }
        // 目的海域 - 待打开
        if (areaPendingOpen) {
            // The flag is cleared before the new panel is added, so a later close does not reopen
            // it.
            areaPendingOpen = false;
            Drawable top = getResources().getDrawable(R.drawable.arrow_up);
            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight()); //必须设置
            seaAreaView.setCompoundDrawables(null, null, top, null);
            areaCollapsed = false;
            // 打开海域筛选器
            FragmentManager fm = getFragmentManager();
            SelectFragment subjectFragment = SelectFragment.newInstance(this, 0);
            subjectFragment.setMenuItems(areaOptions);
            subjectFragment.setSubMenuMap(areaGroups);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fl_subject_fragment, subjectFragment, "choiceSubject");
            ft.addToBackStack(null);
            ft.commit();
        }
        // 出海时间 - 待打开
        if (timePendingOpen) {
            timePendingOpen = false;
            Drawable top = getResources().getDrawable(R.drawable.arrow_up);
            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight()); //必须设置
            seaTimeView.setCompoundDrawables(null, null, top, null);
            timeCollapsed = false;
            // 打开出海时间筛选器
            FragmentManager fm = getFragmentManager();
            SelectFragment subjectFragment = SelectFragment.newInstance(this, 1);
            LinkedList<String> days = new LinkedList<>();
            days.add("全部");
            days.addAll(DateUtil.recentDates(7));
            subjectFragment.setTimeItems(days);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fl_subject_fragment, subjectFragment, "choiceSubject");
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * Turns raw touches on the list into tap and long-press callbacks that carry the touched row
     * and its position.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

        GestureDetector gestureDetector;
        private View childView;
        private RecyclerView recyclerView;

        public RecyclerItemClickListener(Context context, final ItemClickListener listener) {
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // childView is null when the touch fell between rows; in that case no callback
                    // fires.
                    if (childView != null && listener != null) {
                        listener.onItemClick(childView, recyclerView.getChildPosition(childView));
                    }
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    if (childView != null && listener != null) {
                        listener.onItemLongClick(childView, recyclerView.getChildPosition(childView));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
            // The detector sees each event before childView is updated. A tap-up or long press
            // therefore reports the row found by an earlier event of the same gesture.
            gestureDetector.onTouchEvent(event);
            childView = rv.findChildViewUnder(event.getX(), event.getY());
            recyclerView =rv;
            // Returning false never takes the gesture over, so the list still scrolls normally.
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
