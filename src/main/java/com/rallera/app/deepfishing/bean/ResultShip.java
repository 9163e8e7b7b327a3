/*
 * One page of sailings plus the total page count, which tells a pager when it has reached the last
 * page.
 */
package com.rallera.app.deepfishing.bean;

import java.util.List;

/**
 * 分页的船讯列表
 */
public class ResultShip {
    private List<ContentShip> content;
    private int totalPages;

    public List<ContentShip> getContent() {
        return content;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
