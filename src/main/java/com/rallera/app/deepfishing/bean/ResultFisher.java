/*
 * One page of fisher trips plus the total page count, which tells a pager when no further page
 * exists.
 */
package com.rallera.app.deepfishing.bean;

import java.util.List;

/**
 * 分页的钓客出行列表
 */
public class ResultFisher {
    private List<ContentFisher> content;
    private int totalPages;

    public List<ContentFisher> getContent() {
        return content;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
