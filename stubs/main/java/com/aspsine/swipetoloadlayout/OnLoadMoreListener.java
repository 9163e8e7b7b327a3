// Stand-in for the SwipeToLoadLayout library (served by no registry here): see SwipeToLoadLayout.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
