/*
 * Backs a ListView with a list of strings and one selected position, reusing rows through a
 * ViewHolder kept in each view's tag. In highlight mode the selected row is white with an arrow
 * marker and the other rows are grey. Otherwise the selected row is light blue and no marker
 * shows. Callers refresh after setItems themselves.
 */
package com.rallera.app.deepfishing.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallera.app.deepfishing.R;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {

	private List<String> items;
	private LayoutInflater inflater;
	private int selectedPosition = 0;

	private boolean highlightMode = false;

	public MenuAdapter(Context context, boolean highlightMode) {
		inflater = LayoutInflater.from(context);
		items = new ArrayList<>();
		this.highlightMode = highlightMode;
	}

	/**
	 * Returns the live list, so callers index it directly.
	 */
	public List<String> getItems() {
		return items;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;

		// An out-of-range position is still stored but triggers no refresh. For example, 0 set
		// before any items arrive takes effect at the next redraw.
		if (position >= 0 && position < items.size()) {

			notifyDataSetChanged();
		}
	}

	public void setItems(List<String> data) {
		if (data == null) {
			// Replace rather than clear, so a list handed in earlier is not emptied.
			items = new ArrayList<>();
		} else {
			// Kept by reference with no refresh; callers then call notifyDataSetChanged.
			items = data;
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.item_menu, null);
			viewHolder.rowView = view.findViewById(R.id.v_view);
			viewHolder.lineView = view.findViewById(R.id.v_line_vertical);
			viewHolder.nameView = (TextView) view.findViewById(R.id.tv_name);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Each bind rewrites the background and marker, because a reused row still shows the
		// previous row's state.
		String title = items.get(i);
		viewHolder.nameView.setText(title);

		if (highlightMode) {
			if (i == selectedPosition) {
				viewHolder.rowView.setBackgroundColor(0xffffffff);
				viewHolder.lineView.setBackgroundResource(R.drawable.arrow_right);
				// The "全部" entry shows no arrow even when selected.
				if ("全部".equals(title)) {
					viewHolder.lineView.setVisibility(View.GONE);
				} else {
					viewHolder.lineView.setVisibility(View.VISIBLE);
				}
			} else {
				viewHolder.rowView.setBackgroundColor(0xfff4f4f4);
				viewHolder.lineView.setBackgroundResource(R.drawable.arrow_right);
				viewHolder.lineView.setVisibility(View.GONE);
			}
		} else {
			if (i == selectedPosition) {
				viewHolder.rowView.setBackgroundColor(0xff94d5ff);
			} else {
				viewHolder.rowView.setBackgroundColor(0xffffffff);
			}
			viewHolder.lineView.setVisibility(View.GONE);
		}

		return view;
	}

	class ViewHolder {
		View rowView;
		View lineView;
		TextView nameView;
	}
}
