// Stand-in for the SwipeToLoadLayout library, which no registry serves here: a small working
// replacement written from the app's calls. It wraps one scrolling child (swipe_target); a pull
// down while that child is at its top starts a refresh, a pull up while it is at its end starts a
// load-more, and setRefreshing(false) / setLoadingMore(false) end them. It draws no header or footer.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {
    private final int touchSlop;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    /** 1 pulling down, -1 pulling up, 0 neither */
    private int pull;

    /**
     * The attributes reach only FrameLayout here, so the library's own SwipeToLoadLayout
     * attributes, such as its swipe style, have no effect in this stub.
     */
    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** true starts a refresh and calls the listener; false ends it */
    public void setRefreshing(boolean refreshing) {
        boolean start = refreshing && !this.refreshing;
        this.refreshing = refreshing;
        if (start && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /** true starts a load-more and calls the listener; false ends it */
    public void setLoadingMore(boolean loadingMore) {
        boolean start = loadingMore && !this.loadingMore;
        this.loadingMore = loadingMore;
        if (start && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /** true from the start of a load-more until setLoadingMore(false) */
    public boolean isLoadingMore() {
        return loadingMore;
    }

    private View target() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                View target = target();
                if (refreshing || loadingMore || target == null) {
                    break;
                }
                if (dy > touchSlop && !target.canScrollVertically(-1)) {
                    pull = 1;
                } else if (dy < -touchSlop && !target.canScrollVertically(1)) {
                    pull = -1;
                }
                break;
            default:
                break;
        }
        return pull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            if (pull == 1) {
                setRefreshing(true);
            } else if (pull == -1) {
                setLoadingMore(true);
            }
            pull = 0;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            pull = 0;
        }
        return true;
    }
}
