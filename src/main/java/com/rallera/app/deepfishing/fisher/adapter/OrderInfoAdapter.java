/*
 * Supplies a RecyclerView with one row per ContentOrder. Each row is inflated from order_list_item
 * and shows the destination, whether the order is paid, and the trip date. onCreateViewHolder
 * builds an OrderViewHolder that looks up its child views once. onBindViewHolder takes the order
 * at the given position and passes it to bind, which rewrites all three text fields so a recycled
 * row never keeps another order's values. The list is kept by reference and swapped by setOrders
 * without notifying the adapter.
 */
package com.rallera.app.deepfishing.fisher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallera.app.deepfishing.R;
import com.rallera.app.deepfishing.bean.ContentOrder;
import com.rallera.app.deepfishing.util.DateUtil;

import java.util.List;

public class OrderInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read directly by getItemCount and onBindViewHolder, so it must be non-null and must not
     * shrink while the view still expects the old count.
     */
    private List<ContentOrder> orders;
    private Context context;

    private final Object lock = new Object();

    public OrderInfoAdapter(Context context, List<ContentOrder> list) {
        this.context = context;
        this.orders = list;
    }

    /**
     * Only swaps the reference; the caller has to notify the adapter for visible rows to change.
     */
    public void setOrders(List<ContentOrder> orders) {
        this.orders = orders;
    }

    /**
     * 获取Item的总数量
     *
     * @return orders 的大小
     */
    @Override
    public int getItemCount() {
        // A null list makes this throw a NullPointerException, because there is no guard.
        return orders.size();
    }

    /**
     * 绑定数据
     *
     * @see android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder, int)
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever returns an OrderViewHolder, so this check passes for every
        // holder this adapter creates.
        if (holder instanceof OrderViewHolder) {
            ContentOrder mbr = orders.get(position);
            ((OrderViewHolder) holder).bind(mbr, position);
        }
    }

    /**
     * 创建一个View，该View相当于ListView中的一个Item条目
     * @see android.support.v7.widget.RecyclerView.Adapter#onCreateViewHolder(android.view.ViewGroup, int)
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建一个View
        View itemView = LayoutInflater.from(context).inflate(R.layout.order_list_item, parent, false);
        //创建一个ViewHolder
        return new OrderViewHolder(itemView);
    }

    /**
     * 继承了android.support.v7.widget.RecyclerView.ViewHolder类。
     * 相当于ListView中复用的一个单元块。
     * 需要对自己设置数据。
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView seaArea;
        TextView orderStatus;
        TextView seaTime;
        View orderItem;

        /**
         * Holds the order most recently passed to bind; a recycled holder replaces it on every
         * bind.
         */
        ContentOrder order = null;

        public OrderViewHolder(View itemView) {
            super(itemView);

            // 直接绑定在item的事件处理
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // Child views are looked up once per holder and reused on every later bind.
            orderItem = itemView.findViewById(R.id.order_item);
            seaArea = (TextView) itemView.findViewById(R.id.sea_area);
            orderStatus = (TextView) itemView.findViewById(R.id.order_status);
            seaTime = (TextView) itemView.findViewById(R.id.sea_time);
        }

        public void bind(ContentOrder order, int position) {
            this.order = order;

            seaArea.setText(this.order.getDestination());

            // A pay status of 0 shows "未付费"; any other value, such as 1 or 2, shows "已付费".
            orderStatus.setText(this.order.getPayStatus() == 0 ? "未付费" : "已付费");
            // The trip time is formatted as a millisecond timestamp, so a positive value becomes a
            // "yyyy-MM-dd" date. Zero or a negative value clears the text, so a recycled row does
            // not show the previous order's date.
            if (this.order.getTripTime() > 0) {
                seaTime.setText(DateUtil.formatMillis("yyyy-MM-dd", this.order.getTripTime()));
            } else {
                seaTime.setText("");
            }
        }
    }
}
