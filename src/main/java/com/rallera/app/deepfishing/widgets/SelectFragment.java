/*
 * An overlay fragment that slides a selection panel in from the top over a backdrop and reports
 * the pick to a FilterCallback target fragment. Mode 0 shows a two-level menu: tapping a top entry
 * loads its sub-list from subMenuMap, except "全部", which is picked at once. Mode 1 shows one list
 * of times. A pick, a backdrop tap or onBackPressed starts the exit animation, and only when it
 * ends is the back stack popped and onSelectionClosed sent. Menu data comes through the setters
 * before the view is created and goes through the saved state.
 */
package com.rallera.app.deepfishing.widgets;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rallera.app.deepfishing.R;
import com.rallera.app.deepfishing.captain.FilterCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class SelectFragment extends Fragment implements View.OnClickListener {

	/**
	 * Static: each newInstance call overwrites mode for every instance. The callback is the target
	 * fragment, which the fragment manager gives back to a recreated overlay.
	 */
	private FilterCallback callback;
	private static int mode = 0;
	private View lampView;
	private View panelView;
	private ListView menuListView;
	private ListView subjectListView;
	private ListView timeListView;

	private MenuAdapter menuAdapter;
	private MenuAdapter subjectAdapter;
	private MenuAdapter timeAdapter;
	/**
	 * The menu adapter shows this very list, so click positions index it directly.
	 */
	private LinkedList<String> menuItems = new LinkedList<>();
	private HashMap<String, LinkedList<String>> subMenuMap = new HashMap<>();

	private LinkedList<String> timeItems = new LinkedList<String>();

	public static SelectFragment newInstance(FilterCallback callback,
	                                         int selectMode) {
		SelectFragment fragment = new SelectFragment();
		// The callback is cast to Fragment, so it must be one.
		fragment.setTargetFragment((Fragment) callback, 0);
		mode = selectMode;
		return fragment;
	}

	private void initViews(View root) {
		lampView = root.findViewById(R.id.v_lamp);
		menuListView = (ListView) root.findViewById(R.id.lv_menu);
		timeListView = (ListView) root.findViewById(R.id.lv_menu2);
		subjectListView = (ListView) root.findViewById(R.id.lv_subject);
		panelView = root.findViewById(R.id.ll_lv_sp);
		lampView.setOnClickListener(this);
		// Mode 0 reads menuItems.get(0), so setMenuItems and setSubMenuMap must supply a non-empty
		// menu before onCreateView; a recreated overlay gets them back from its saved state.
		if (mode == 0) {
			menuAdapter = new MenuAdapter(getActivity().getBaseContext(), true);
			menuAdapter.setItems(menuItems);
			menuListView.setAdapter(menuAdapter);
			menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					String s = menuItems.get(i);
					if ("全部".equals(s)) {
						animateOut();
						// Reads the same entry as s, through the adapter's list.
						String subjects = menuAdapter.getItems().get(i);
						if (callback != null) {
							callback.selectSeaArea(subjects);
						}
					} else {
						// The sub-list's selected position stays 0, so its first row is
						// highlighted for each new sub-list.
						menuAdapter.setSelectedPosition(i);
						subjectAdapter.setItems(subMenuMap.get(s));
						subjectAdapter.notifyDataSetChanged();
					}


				}
			});


			subjectAdapter = new MenuAdapter(getActivity().getBaseContext(), false);
			// Set before items exist, so only the value is stored; row 0 is highlighted once items
			// appear.
			subjectAdapter.setSelectedPosition(0);
			String defTitle = menuItems.get(0);
			// A key missing from subMenuMap gives null, which MenuAdapter.setItems turns into an
			// empty list.
			subjectAdapter.setItems(subMenuMap.get(defTitle));
			subjectListView.setAdapter(subjectAdapter);
			subjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					animateOut();
					String subjects = subjectAdapter.getItems().get(i);
					if (callback != null) {
						callback.selectSeaArea(subjects);
					}
				}
			});
			menuListView.setVisibility(View.VISIBLE);
			subjectListView.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the unused list's layout space.
			timeListView.setVisibility(View.INVISIBLE);
		} else if (mode == 1) {
			timeAdapter = new MenuAdapter(getActivity().getBaseContext(), false);
			timeAdapter.setItems(timeItems);

			timeListView.setAdapter(timeAdapter);

			timeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					animateOut();
					String times = timeAdapter.getItems().get(i);
					if (callback != null) {
						callback.selectSeaTime(times);
					}
				}
			});

			menuListView.setVisibility(View.INVISIBLE);
			subjectListView.setVisibility(View.INVISIBLE);
			timeListView.setVisibility(View.VISIBLE);
		}


	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callback = (FilterCallback) getTargetFragment();
		// Restores copies under the same keys that onSaveInstanceState writes, replacing anything
		// passed through the setters.
		if (savedInstanceState != null) {
			mode = savedInstanceState.getInt("mode");
			menuItems = new LinkedList<>(savedInstanceState.getStringArrayList("menuItems"));
			timeItems = new LinkedList<>(savedInstanceState.getStringArrayList("timeItems"));
			Bundle subMenus = savedInstanceState.getBundle("subMenuMap");
			for (String key : subMenus.keySet()) {
				subMenuMap.put(key, new LinkedList<>(subMenus.getStringArrayList(key)));
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mode", mode);
		// Lists are copied to ArrayList because Bundle stores string lists that way; each sub-list
		// goes into a nested Bundle under its menu key.
		outState.putStringArrayList("menuItems", new ArrayList<>(menuItems));
		outState.putStringArrayList("timeItems", new ArrayList<>(timeItems));
		Bundle subMenus = new Bundle();
		for (String key : subMenuMap.keySet()) {
			subMenus.putStringArrayList(key, new ArrayList<>(subMenuMap.get(key)));
		}
		outState.putBundle("subMenuMap", subMenus);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Not attached here; the fragment manager adds the returned view.
		View root = inflater.inflate(R.layout.select_choice, container, false);
		initViews(root);
		return root;
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		// The entry animation plays on every resume, not only the first.
		animateIn();
	}


	private void animateIn() {

		Animation fadeIn = AnimationUtils.loadAnimation(getActivity()
				.getBaseContext(), R.anim.fade_in);
		lampView.startAnimation(fadeIn);

		Animation slideIn = AnimationUtils.loadAnimation(getActivity()
				.getBaseContext(), R.anim.popupwindow_slide_in_from_top);
		panelView.startAnimation(slideIn);

	}

	private void animateOut() {

		Animation fadeOut = AnimationUtils.loadAnimation(getActivity()
				.getBaseContext(), R.anim.fade_out);
		lampView.startAnimation(fadeOut);

		Animation slideOut = AnimationUtils.loadAnimation(getActivity()
				.getBaseContext(), R.anim.popupwindow_slide_out_to_top);

		slideOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// The views are hidden and the back stack popped only once the slide-out ends, so
				// the panel stays visible while it animates.
				lampView.setVisibility(View.INVISIBLE);
				panelView.setVisibility(View.INVISIBLE);


				getFragmentManager().popBackStack();

				if (callback != null) {
					callback.onSelectionClosed();
				}
			}
		});

		panelView.startAnimation(slideOut);

	}

	public void setSubMenuMap(HashMap<String, LinkedList<String>> subMenuMap) {
		// Stored by reference; it must be set before onCreateView to show up in mode 0.
		this.subMenuMap = subMenuMap;
	}

	public void setMenuItems(LinkedList<String> menuItems) {
		this.menuItems = menuItems;
	}

	public boolean onBackPressed() {
		animateOut();
		// Always consumes the back press; the host has to call this itself.
		return true;
	}


	public void setTimeItems(LinkedList<String> timeItems) {
		this.timeItems = timeItems;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Only the backdrop registers this listener.
			case R.id.v_lamp:
				animateOut();
				break;
		}
	}
}
