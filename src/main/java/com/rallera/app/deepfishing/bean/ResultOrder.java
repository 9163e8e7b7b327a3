/*
 * One page of orders plus the total page count, which tells a pager when it has reached the last
 * page.
 */
package com.rallera.app.deepfishing.bean;

import java.util.List;

/**
 * 分页的订单列表
 */
public class ResultOrder {
    private List<ContentOrder> content;
    private int totalPages;

    public List<ContentOrder> getContent() {
        return content;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
