/*
 * Reports the chosen sea area or departure time, or that the selection panel closed.
 */
package com.rallera.app.deepfishing.captain;

/**
 * 筛选的回调接口.
 */
public interface FilterCallback {
    public void selectSeaArea(String area);

    public void selectSeaTime(String time);

    public void onSelectionClosed();
}
