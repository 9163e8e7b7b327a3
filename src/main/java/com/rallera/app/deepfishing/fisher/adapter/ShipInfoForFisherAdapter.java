/*
 * Supplies a RecyclerView with one row per ContentShip. Each row is inflated from ship_list_item1
 * and shows the destination, the type of the nested ship, and the trip date. onCreateViewHolder
 * builds a ShipViewHolder that caches its child views. onBindViewHolder picks the ship at the
 * given position and hands it to bind, which overwrites every field on each call. The list is
 * shared by reference through getShips and setShips, so changes a caller makes to it show up here
 * only after the adapter is notified.
 */
package com.rallera.app.deepfishing.fisher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallera.app.deepfishing.R;
import com.rallera.app.deepfishing.bean.ContentShip;
import com.rallera.app.deepfishing.util.DateUtil;

import java.util.List;

public class ShipInfoForFisherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The same list is returned by getShips and read by getItemCount and onBindViewHolder, so it
     * must stay non-null.
     */
    private List<ContentShip> ships;
    private Context context;

    private final Object lock = new Object();

    public ShipInfoForFisherAdapter(Context context, List<ContentShip> shipsList) {
        this.context = context;
        this.ships = shipsList;
    }

    /**
     * Returns the live list, not a copy, so a caller that edits it must notify the adapter
     * afterwards.
     */
    public List<ContentShip> getShips() {
        return ships;
    }

    /**
     * Replaces the reference only; no notify call is made here.
     */
    public void setShips(List<ContentShip> ships) {
        this.ships = ships;
    }

    /**
     * 获取Item的总数量
     *
     * @return ships 的大小
     */
    @Override
    public int getItemCount() {
        return ships.size();
    }

    /**
     * 绑定数据
     *
     * @see android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder, int)
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder always returns a ShipViewHolder, so every holder from this adapter
        // gets bound.
        if (holder instanceof ShipViewHolder) {
            ContentShip ship = ships.get(position);
            ((ShipViewHolder) holder).bind(ship, position);
        }
    }

    /**
     * 创建一个View，该View相当于ListView中的一个Item条目
     * @see android.support.v7.widget.RecyclerView.Adapter#onCreateViewHolder(android.view.ViewGroup, int)
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建一个View
        View itemView = LayoutInflater.from(context).inflate(R.layout.ship_list_item1, parent, false);
        //创建一个ViewHolder
        return new ShipViewHolder(itemView);
    }

    /**
     * 继承了android.support.v7.widget.RecyclerView.ViewHolder类。
     * 相当于ListView中复用的一个单元块。
     * 需要对自己设置数据。
     */
    class ShipViewHolder extends RecyclerView.ViewHolder {
        TextView seaArea;
        TextView shipName;
        TextView seaTime;
        View shipItem;

        ContentShip ship = null;

        public ShipViewHolder(View itemView) {
            super(itemView);

            // 直接绑定在item的事件处理
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // Views are found once here and reused across binds.
            shipItem = itemView.findViewById(R.id.ship_item);
            seaArea = (TextView) itemView.findViewById(R.id.sea_area);
            shipName = (TextView) itemView.findViewById(R.id.ship_name);
            seaTime = (TextView) itemView.findViewById(R.id.sea_time);
        }

        public void bind(ContentShip ship, int position) {
            this.ship = ship;

            seaArea.setText(this.ship.getDestination());

            // Reads the type from the nested ship object, so getShip() must be non-null for every
            // bound entry.
            shipName.setText(this.ship.getShip().getType());
            // A positive trip time is formatted as a "yyyy-MM-dd" date. Zero or below clears the
            // field, so a recycled row does not keep an earlier date.
            if (this.ship.getTripTime() > 0) {
                seaTime.setText(DateUtil.formatMillis("yyyy-MM-dd", this.ship.getTripTime()));
            } else {
                seaTime.setText("");
            }
        }
    }
}
