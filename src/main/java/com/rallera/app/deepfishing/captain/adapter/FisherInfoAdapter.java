/*
 * RecyclerView adapter that shows one fisher trip per row, with destination, trip phone and date,
 * inflated from fisher_list_item. The list is held by reference and can be swapped with setData.
 * The adapter never notifies on its own, so the caller must call a notify method after changing or
 * replacing the list. Every row uses FisherViewHolder, whose bind fills all three fields each
 * time, so a recycled row never keeps an earlier trip's text.
 */
package com.rallera.app.deepfishing.captain.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallera.app.deepfishing.R;
import com.rallera.app.deepfishing.bean.ContentFisher;
import com.rallera.app.deepfishing.util.DateUtil;

import java.util.List;

public class FisherInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ContentFisher> fishers;
    private Context context;

    public FisherInfoAdapter(Context context, List<ContentFisher> list) {
        this.context = context;
        this.fishers = list;
    }

    /**
     * Replaces the reference only; the RecyclerView keeps showing the old rows until
     * notifyDataSetChanged or a similar call is made.
     */
    public void setData(List<ContentFisher> fishers) {
        this.fishers = fishers;
    }

    /**
     * 获取Item的总数量
     *
     * @return fishers 的大小
     */
    @Override
    public int getItemCount() {
        // fishers must not be null, since a null list makes size() throw.
        return fishers.size();
    }

    /**
     * 绑定数据
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only FisherViewHolder is ever created, so this check always passes.
        if (holder instanceof FisherViewHolder) {
            ((FisherViewHolder) holder).bind(fishers.get(position));
        }
    }

    /**
     * 创建一个View，该View相当于ListView中的一个Item条目
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the row the RecyclerView's layout
        // params; the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.fisher_list_item, parent, false);
        return new FisherViewHolder(itemView);
    }

    class FisherViewHolder extends RecyclerView.ViewHolder {
        TextView seaArea;
        TextView seaTime;
        TextView tripPhone;

        public FisherViewHolder(View itemView) {
            super(itemView);
            seaArea = (TextView) itemView.findViewById(R.id.sea_area);
            seaTime = (TextView) itemView.findViewById(R.id.sea_time);
            tripPhone = (TextView) itemView.findViewById(R.id.trip_phone);
        }

        public void bind(ContentFisher fisher) {
            seaArea.setText(fisher.getDestination());
            tripPhone.setText(fisher.getTripPhone());
            // A trip time of zero or less shows as blank. The else branch also clears any date
            // left over from the row this holder showed before.
            if (fisher.getTripTime() > 0) {
                seaTime.setText(DateUtil.formatMillis("yyyy-MM-dd", fisher.getTripTime()));
            } else {
                seaTime.setText("");
            }
        }
    }
}
