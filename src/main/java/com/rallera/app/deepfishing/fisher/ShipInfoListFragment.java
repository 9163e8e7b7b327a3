/*
 * Shows a paged list of ship sailings for a fisher, with pull-to-refresh, load-more, and sea-area
 * and date filters chosen from a SelectFragment overlay. Refresh and next-page requests go through
 * FisherActivity's getFragment().loadShips with the header filters and pageIndex. Results come
 * back through showResult or finishLoading, which post messages to the main-thread handler that
 * updates the adapter and stops the spinner. isLoadingMore decides whether new ships are appended
 * or replace the list. The two filter headers share collapsed and open-requested flags: tapping
 * one while the other's picker is open closes that picker, and onSelectionClosed then opens the
 * requested one.
 */
package com.rallera.app.deepfishing.fisher;

import android.content.Context;
import android.content.Intent;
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
import com.rallera.app.deepfishing.bean.ContentShip;
import com.rallera.app.deepfishing.bean.ResultShip;
import com.rallera.app.deepfishing.util.DateUtil;
import com.rallera.app.deepfishing.util.ToastUtil;
import com.rallera.app.deepfishing.captain.ItemClickListener;
import com.rallera.app.deepfishing.captain.FilterCallback;
import com.rallera.app.deepfishing.fisher.adapter.ShipInfoForFisherAdapter;
import com.rallera.app.deepfishing.ship.ShipDetailActivity;
import com.rallera.app.deepfishing.widgets.SelectFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ShipInfoListFragment extends Fragment implements View.OnClickListener, ItemClickListener, FilterCallback {
    private LayoutInflater inflater;
    private ShipInfoForFisherAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeLayout;
    private LinearLayoutManager layoutManager;
    private View rootView;
    private BaseFragmentActivity activity;
    private TextView seaAreaText, seaTimeText;
    // 拉取到的数据，包含分页信息
    private ResultShip result = new ResultShip();
    // List中的数据可以刷新也可以再加载到list中
    private List<ContentShip> shipList = new ArrayList<ContentShip>();
    private ArrayList<View> viewList = new ArrayList<View>();

    /**
     * A collapsed flag is true while that header's picker is closed and its arrow points down. An
     * open-requested flag marks a picker waiting to open once the other one reports it has closed.
     */
    private boolean seaAreaCollapsed = true, seaTimeCollapsed = true, seaAreaOpenRequested = false, seaTimeOpenRequested = false;
    /**
     * Zero-based page number, compared against result.getTotalPages() before a load-more request.
     */
    private int pageIndex = 0;
    // 区分是刷新列表还是加载下一页
    public boolean isLoadingMore = true;

    /**
     * Bound to the main looper so showResult and finishLoading can be called from any thread.
     * Message 0 applies new list data, 1 ends a refresh and 2 ends a load-more.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // update
                    adapter.setShips(shipList);
                    adapter.notifyDataSetChanged();
                    // This only stops the refresh spinner. The load-more spinner is stopped by
                    // message 2, which showResult queues right after this one.
                    swipeLayout.setRefreshing(false);
                    break;
                case 1:
                    // finishRefresh
                    swipeLayout.setRefreshing(false);
                    break;
                case 2:
                    // finishLoadMore
                    swipeLayout.setLoadingMore(false);
                    break;
            }
        }
    };

    // 海域筛选条件：一级列表及其二级列表
    private LinkedList<String> seaAreaList = new LinkedList<String>();
    /**
     * Keyed by a first-level sea area, with its second-level entries as the value. Both this and
     * seaAreaList are replaced through their setters, and the next picker that opens reads
     * whichever objects they hold then.
     */
    private HashMap<String, LinkedList<String>> seaAreaMap = new HashMap<String, LinkedList<String>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must be a BaseFragmentActivity or this cast fails.
        activity = (BaseFragmentActivity) getActivity();
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.ship_list_fragment, container, false);
        initViews();
        initData();
        return rootView;
    }

    private void initViews() {
        seaAreaText = (TextView) rootView.findViewById(R.id.txt_sea_area);
        seaTimeText = (TextView) rootView.findViewById(R.id.txt_sea_time);
        seaAreaText.setOnClickListener(this);
        seaTimeText.setOnClickListener(this);

        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoad);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        // The adapter starts with the same list object the fragment holds.
        adapter = new ShipInfoForFisherAdapter(activity, shipList);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Taps and long presses on rows reach onItemClick and onItemLongClick through this
        // listener.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, this));
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The request is made 500 ms after the pull, from a Handler bound to the
                        // thread that ran onRefresh.
                        refreshList();
                    }
                }, 500);
            }
        });
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 处理下一页数据
                        if (pageIndex + 1 < result.getTotalPages()) {
                            pageIndex++;
                            loadNextPage();
                        } else {
                            // No request is sent in this branch, so nothing would call back to
                            // stop the spinner; it is stopped here.
                            swipeLayout.setLoadingMore(false);
                            ToastUtil.showToast(activity, "已经是最后一页了！");
                        }
                    }
                }, 500);
            }
        });
    }

    private void initData() {
    }

    private void refreshList() {
        // Cleared so updateShipList replaces the list instead of appending to it.
        isLoadingMore = false;
        String seaArea = seaAreaText.getText().toString();
        // The header's default label, or the "all" entry added to the date picker, is sent as an
        // empty string instead of the label text.
        if (seaArea.equals("海域") || seaArea.equals("全部")) {
            seaArea = "";
        }
        String seaTime = seaTimeText.getText().toString();
        if (seaTime.equals("日期") || seaTime.equals("全部")) {
            seaTime = "";
        }
        // Every refresh restarts at page 0, and the same "20" is passed on each request.
        pageIndex = 0;
        ((FisherActivity) getActivity()).getFragment().loadShips(seaArea, seaTime, "20", pageIndex);
    }

    /**
     * The caller has already incremented pageIndex. The filters are normalized the same way as in
     * refreshList, so the new page matches the pages already shown.
     */
    private void loadNextPage() {
        isLoadingMore = true;
        String seaArea = seaAreaText.getText().toString();
        if (seaArea.equals("海域") || seaArea.equals("全部")) {
            seaArea = "";
        }
        String seaTime = seaTimeText.getText().toString();
        if (seaTime.equals("日期") || seaTime.equals("全部")) {
            seaTime = "";
        }
        ((FisherActivity) getActivity()).getFragment().loadShips(seaArea, seaTime, "20", pageIndex);
    }

    /**
     * Stops the spinner for the current mode without touching the list.
     */
    public void finishLoading() {
        if (isLoadingMore) {
            // A next page that failed is asked for again at the next pull
            if (swipeLayout.isLoadingMore()) {
                // For example, if page 2 fails, pageIndex drops back to 1, so the next pull asks
                // for page 2 again.
                pageIndex--;
            }
            handler.sendEmptyMessage(2);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    // 长按无操作
    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onItemClick(View view, int position) {
        if(adapter.getShips() == null){
            return;
        }
        // The position comes from the row under the finger when the tap ended.
        ContentShip ship = adapter.getShips().get(position);
        if(ship == null){
            return;
        }
        String description = ship.getShip().getDescription();
        // The ship's nested ship object and its price must be non-null here.
        String price = ship.getPrice().toString();
        // The chosen sailing's fields go to the detail screen as individual extras.
        Intent intent = new Intent(activity, ShipDetailActivity.class);
        intent.putExtra("description",description);
        intent.putExtra("price", price);
        intent.putExtra("tripTime", ship.getTripTime());
        intent.putExtra("destination", ship.getDestination());
        intent.putExtra("shipType", ship.getShip().getType());
        intent.putExtra("sailId", ship.getId());
        intent.putExtra("shipCode", ship.getShip().getCode());
        startActivity(intent);

    }

    /**
     * Finds row taps by feeding every intercepted touch event to a GestureDetector. It keeps the
     * child view under the finger and the RecyclerView so the gesture callbacks can report which
     * row was touched.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        private RecyclerView recyclerView;
        private View childView;

        GestureDetector gestureDetector;

        public RecyclerItemClickListener(Context context, final ItemClickListener listener) {
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    if (childView != null && listener != null) {
                        // Both childView and recyclerView are set in onInterceptTouchEvent, so
                        // they describe the most recently intercepted event.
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
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent event) {
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            // The detector runs before childView is updated. A callback fired by this event
            // therefore sees the child found for the previous event.
            gestureDetector.onTouchEvent(motionEvent);
            childView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            this.recyclerView = recyclerView;
            // Returning false leaves scrolling and the row's own touch handling to the
            // RecyclerView.
            return false;
        }
    }

    /**
     * A null result keeps the last one, whose total pages load-more reads. The list is updated only
     * when content exists, but the spinner is always stopped.
     */
    public void showResult(ResultShip result) {
        if (result != null) {
            this.result = result;
        }
        if (result != null && result.getContent() != null) {
            updateShipList(result.getContent());
        }
        // When content arrived, updateShipList has already queued message 0. The handler therefore
        // redraws the list before it handles this spinner message.
        if (isLoadingMore) {
            handler.sendEmptyMessage(2);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * The given list is kept by reference, not copied.
     */
    public void setSeaAreaList(LinkedList<String> seaAreaList) {
        this.seaAreaList = seaAreaList;
    }

    public void setSeaAreaMap(HashMap<String, LinkedList<String>> seaAreaMap) {
        this.seaAreaMap = seaAreaMap;
    }

    /**
     * With 20 ships shown, loading more adds the next page to make 40. A refresh instead makes the
     * caller's list the new shipList.
     */
    public void updateShipList(List<ContentShip> ships) {
        if (isLoadingMore) {
            this.shipList.addAll(ships);
        } else {
            this.shipList = ships;
        }
        handler.sendEmptyMessage(0);
    }

    @Override
    public void selectSeaArea(String result) {
        // The chosen label becomes the header text, which refreshList reads back as the filter,
        // starting again from page 0.
        seaAreaText.setText(result);
        refreshList();
    }

    @Override
    public void selectSeaTime(String result) {
        seaTimeText.setText(result);
        refreshList();
    }

    @Override
    public void onClick(View v) {
        // If no sea areas are loaded, only a toast is shown. If the date picker is open, it is
        // closed and the area picker is flagged to open next. Otherwise the area picker is opened
        // or closed depending on its collapsed flag.
        if (v == seaAreaText) {
            if (seaAreaList.size() == 0) {
                ToastUtil.showToast(activity, "没有获取到海域筛选信息");
            } else if (!seaTimeCollapsed) {
                Drawable drawable = getResources().getDrawable(R.drawable.arrow_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                seaTimeText.setCompoundDrawables(null, null, drawable, null);
                seaTimeCollapsed = true;
                // The picker is looked up through the activity's support fragment manager by the
                // tag that both pickers are added under.
                Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("choiceSubject");
                // If no picker is found under the tag, nothing closes and this flag stays set
                // until the next onSelectionClosed.
                seaAreaOpenRequested= true;
                if(fragment != null)
                    ((SelectFragment)fragment).onBackPressed();
            } else if (seaAreaCollapsed) {
                // 箭头向上
                Drawable drawable = getResources().getDrawable(R.drawable.arrow_up);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                seaAreaText.setCompoundDrawables(null, null, drawable, null);
                seaAreaCollapsed = false;
                FragmentManager manager = getFragmentManager();
                // The second argument is 0 for the sea-area picker and 1 for the date picker.
                SelectFragment selectFragment = SelectFragment.newInstance(this, 0);
                selectFragment.setMenuItems(seaAreaList);
                selectFragment.setSubMenuMap(seaAreaMap);
                FragmentTransaction transaction = manager.beginTransaction();
                // Both pickers use the same tag, so one lookup finds whichever is open. Adding to
                // the back stack lets Back close the picker.
                transaction.add(R.id.fl_subject_fragment, selectFragment, "choiceSubject");
                transaction.addToBackStack(null);
                transaction.commit();
            } else {
                // 箭头向下
                Drawable drawable = getResources().getDrawable(R.drawable.arrow_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                seaAreaText.setCompoundDrawables(null, null, drawable, null);
                seaAreaCollapsed = true;
                Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("choiceSubject");
                if(fragment != null)
                    ((SelectFragment)fragment).onBackPressed();
            }
        } else if (v == seaTimeText) {
            // Mirrors the sea-area branch, but without an empty check, because the date entries
            // are built here rather than loaded.
            if (!seaAreaCollapsed) {
                Drawable drawable = getResources().getDrawable(R.drawable.arrow_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                seaAreaText.setCompoundDrawables(null, null, drawable, null);
                seaAreaCollapsed = true;
                Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("choiceSubject");
                seaTimeOpenRequested = true;
                if(fragment != null)
                    ((SelectFragment)fragment).onBackPressed();
            } else if (seaTimeCollapsed) {
                // 箭头向上
                Drawable drawable = getResources().getDrawable(R.drawable.arrow_up);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                seaTimeText.setCompoundDrawables(null, null, drawable, null);
                seaTimeCollapsed = false;
                FragmentManager manager = getFragmentManager();
                SelectFragment selectFragment = SelectFragment.newInstance(this, 1);
                LinkedList<String> seaTimes = new LinkedList<>();
                seaTimes.add("全部");
                // The "all" entry comes first, followed by the dates from DateUtil.recentDates(7).
                seaTimes.addAll(DateUtil.recentDates(7));
                selectFragment.setTimeItems(seaTimes);
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(R.id.fl_subject_fragment, selectFragment, "choiceSubject");
                transaction.addToBackStack(null);
                transaction.commit();

            } else {
                // 箭头向下
                Drawable drawable = getResources().getDrawable(R.drawable.arrow_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                seaTimeText.setCompoundDrawables(null, null, drawable, null);
                seaTimeCollapsed = true;
                Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("choiceSubject");
                if(fragment != null)
                    ((SelectFragment)fragment).onBackPressed();
            }
        }
    }

    @Override
    public void onSelectionClosed() {
        // Both headers are reset to closed before any pending picker is reopened. This keeps the
        // flags and arrows consistent when the other picker opens.
        if (!seaAreaCollapsed) {
            Drawable drawable = getResources().getDrawable(R.drawable.arrow_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            seaAreaText.setCompoundDrawables(null, null, drawable, null);
            seaAreaCollapsed = true;
        }
        if (!seaTimeCollapsed) {
            Drawable drawable = getResources().getDrawable(R.drawable.arrow_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            seaTimeText.setCompoundDrawables(null, null, drawable, null);
            seaTimeCollapsed = true;
        }
        // A pending sea-area open happens here once the date picker has closed. The opening steps
        // are the same as in onClick.
        if (seaAreaOpenRequested) {
            seaAreaOpenRequested = false;
            // 箭头向上
            Drawable drawable = getResources().getDrawable(R.drawable.arrow_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            seaAreaText.setCompoundDrawables(null, null, drawable, null);
            seaAreaCollapsed = false;
            FragmentManager manager = getFragmentManager();
            SelectFragment selectFragment = SelectFragment.newInstance(this, 0);
            selectFragment.setMenuItems(seaAreaList);
            selectFragment.setSubMenuMap(seaAreaMap);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.fl_subject_fragment, selectFragment, "choiceSubject");
            transaction.addToBackStack(null);
            transaction.commit();
        }
        // A pending date-picker open is handled the same way as the sea-area case above, with the
        // date list rebuilt each time.
        if (seaTimeOpenRequested) {
            seaTimeOpenRequested = false;
            // 箭头向上
            Drawable drawable = getResources().getDrawable(R.drawable.arrow_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            seaTimeText.setCompoundDrawables(null, null, drawable, null);
            seaTimeCollapsed = false;
            FragmentManager manager = getFragmentManager();
            SelectFragment selectFragment = SelectFragment.newInstance(this, 1);
            LinkedList<String> seaTimes = new LinkedList<>();
            seaTimes.add("全部");
            seaTimes.addAll(DateUtil.recentDates(7));
            selectFragment.setTimeItems(seaTimes);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.fl_subject_fragment, selectFragment, "choiceSubject");
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

}
