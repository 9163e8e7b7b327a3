/*
 * A RadioGroup that styles each child button as one segment. Each child gets a text colour list
 * and a StateListDrawable background built from two mutated GradientDrawables, whose corner radii
 * depend on the child's position. Stroke, tint and radius start from resource defaults and are
 * overridden by XML attributes in the inflating constructor. styleChildren runs after inflation
 * and on setTintColor; children added later are styled only when it runs again. Adjacent segments
 * overlap by the stroke width, so each shared border is drawn once.
 */
package com.rallera.app.deepfishing.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.rallera.app.deepfishing.R;

public class SegmentedGroup extends RadioGroup {
	private final Resources resources;
	private int tintColor;

	private int strokeWidth;
	private Float cornerRadius;

	private int textColor = 0xffffffff;
	private final ButtonCornerHelper cornerHelper;

	/**
	 * readAttributes must run before ButtonCornerHelper is built, so the helper's radius arrays
	 * use the XML corner radius.
	 */
	public SegmentedGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		resources = getResources();

		//Set default value
		tintColor = resources.getColor(R.color.radio_button_selected_color);
		strokeWidth = (int) getResources().getDimension(R.dimen.radio_button_stroke_border);
		cornerRadius = getResources().getDimension(R.dimen.radio_button_conner_radius);

		readAttributes(attrs);

		cornerHelper = new ButtonCornerHelper(cornerRadius);

	}

	/**
	 * Groups made in code read no attributes and use other defaults: the titlebar colour and 5 dp
	 * stroke and radius.
	 */
	public SegmentedGroup(Context context) {
		super(context);
		resources = getResources();
		tintColor = resources.getColor(R.color.titlebar);
		strokeWidth = (int) getResources().getDimension(R.dimen.margin_5dp);
		cornerRadius = getResources().getDimension(R.dimen.margin_5dp);
		cornerHelper = new ButtonCornerHelper(cornerRadius);
	}

	private void readAttributes(AttributeSet attributeSet) {
		// Indices are positions in the R.styleable.SegmentedGroup array: 0 stroke width, 1 text colour, 2 corner
		// radius, 3 tint. Reordering that array changes what is read.
		TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attributeSet, R.styleable.SegmentedGroup, 0, 0);

		try {
			final float defaultStrokeWidth = getResources().getDimension(R.dimen.radio_button_stroke_border);
			strokeWidth = (int) typedArray.getDimension(0, defaultStrokeWidth);

			final float defaultRadius = getResources().getDimension(R.dimen.radio_button_conner_radius);
			cornerRadius = typedArray.getDimension(2, defaultRadius);

			tintColor = typedArray.getColor(3, getResources().getColor(R.color.radio_button_selected_color));
			textColor = typedArray.getColor(1, getResources().getColor(android.R.color.white));

		} finally {
			typedArray.recycle();
		}
	}

	/**
	 * Every child is cast to Button and both drawables to GradientDrawable. mutate gives each
	 * child its own drawable state, so colour and radii set here do not leak to other users of the
	 * same resource.
	 */
	private void styleChild(View v) {

		int checkedDrawableRes = cornerHelper.getCheckedDrawableRes();
		int uncheckedDrawableRes = cornerHelper.getUncheckedDrawableRes();

		// The first matching row wins: pressed text is grey, and otherwise the tint is used
		// whether checked or not.
		int[][] states = new int[][]{
				new int[]{android.R.attr.state_pressed}, // pressed
				new int[]{-android.R.attr.state_pressed, -android.R.attr.state_checked} ,
				new int[]{-android.R.attr.state_pressed, android.R.attr.state_checked}
		};

		int[] colors = {
				Color.GRAY,
				tintColor,
				tintColor
		};
		ColorStateList myList = new ColorStateList(states, colors);
		Button rb = (Button) v;
		rb.setTextColor(myList);

		Drawable checked = resources.getDrawable(checkedDrawableRes).mutate();
		Drawable unchecked = resources.getDrawable(uncheckedDrawableRes).mutate();

		((GradientDrawable) checked).setColor(0xff00568f);

		((GradientDrawable) checked).setStroke(strokeWidth, tintColor);
		((GradientDrawable) unchecked).setStroke(strokeWidth, tintColor);
		((GradientDrawable) unchecked).setColor(0xff75b4e7);


		((GradientDrawable) checked).setCornerRadii(cornerHelper.getCornerRadii(v));
		((GradientDrawable) unchecked).setCornerRadii(cornerHelper.getCornerRadii(v));

		// Checked segments fill with the dark blue and unchecked ones with the light blue; both
		// use the tint as stroke.
		StateListDrawable stateListDrawable = new StateListDrawable();

		stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, unchecked);
		stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checked);

		v.setBackgroundDrawable(stateListDrawable);
	}


	/**
	 * Every child except the last gets fresh params with a negative trailing margin. With a 2 px
	 * stroke in a horizontal group, each right margin is −2, so the next segment's left border
	 * covers it. The fresh params drop any margins set before.
	 */
	public void styleChildren() {
		int count = super.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = getChildAt(i);
			styleChild(v);

			if ((i == count - 1)) {
				continue;
			}
			LayoutParams params = (LayoutParams) v.getLayoutParams();
			LayoutParams paramsWithMargins = new LayoutParams(params.width, params.height, params.weight);
			if (getOrientation() == HORIZONTAL) {
				paramsWithMargins.setMargins(0, 0, -strokeWidth, 0);
			} else {
				paramsWithMargins.setMargins(0, 0, 0, -strokeWidth);
			}
			v.setLayoutParams(paramsWithMargins);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		styleChildren();
	}

	public void setTintColor(int tintColor) {
		this.tintColor = tintColor;
		styleChildren();
	}

	/**
	 * Chooses one of six shared radii arrays by child count, index and orientation. Each array
	 * holds x/y pairs for the top-left, top-right, bottom-right and bottom-left corners.
	 */
	private class ButtonCornerHelper {
		private final float minRadius;
		private final float cornerRadius;

		private final float[] horizontalFirstRadii;
		private final float[] horizontalLastRadii;

		private final float[] middleRadii;

		private final float[] singleRadii;

		private final float[] verticalFirstRadii;
		private final float[] verticalLastRadii;

		private final int checkedDrawableRes = R.drawable.radio_checked;
		private final int uncheckedDrawableRes = R.drawable.radio_unchecked;

		public ButtonCornerHelper(float cornerRadius) {
			// Inner corners use 0.1 dp rather than the full radius.
			minRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.1f, getResources().getDisplayMetrics());
			lastCount = -1;
			lastIndex = -1;

			this.cornerRadius = cornerRadius;

			// Horizontal first rounds the left corners and last the right ones. Vertical first
			// rounds the top corners and last the bottom ones. A single segment rounds all four.
			horizontalFirstRadii = new float[]{this.cornerRadius, this.cornerRadius, minRadius, minRadius, minRadius, minRadius, this.cornerRadius, this.cornerRadius};
			horizontalLastRadii = new float[]{minRadius, minRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, minRadius, minRadius};
			middleRadii = new float[]{minRadius, minRadius, minRadius, minRadius, minRadius, minRadius, minRadius, minRadius};
			singleRadii = new float[]{this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius};
			verticalFirstRadii = new float[]{this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, minRadius, minRadius, minRadius, minRadius};
			verticalLastRadii = new float[]{minRadius, minRadius, minRadius, minRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius};

		}

		private void updateRadii(int childCount, int currentIndex) {
			// Recomputes only when the count or index differs from the previous call; otherwise
			// the cached array is returned.
			if (lastCount != childCount || lastIndex != currentIndex) {
				lastCount = childCount;
				lastIndex = currentIndex;
				if (lastCount == 1) {
					radii = singleRadii;
				} else {
					if (lastIndex == 0) {
						radii = getOrientation() == LinearLayout.HORIZONTAL ? horizontalFirstRadii : verticalFirstRadii;
					} else if (lastIndex == lastCount - 1) {
						radii = getOrientation() == LinearLayout.HORIZONTAL ? horizontalLastRadii : verticalLastRadii;
					} else {
						radii = middleRadii;
					}
				}
			}
		}

		private float[] radii;
		private int lastCount;
		private int lastIndex;

		private int indexOfView(View view) {
			// indexOfChild gives −1 for a view that is not a child; with more than one child, that
			// picks the middle radii.
			return indexOfChild(view);
		}

		private int getChildCount() {
			return SegmentedGroup.this.getChildCount();
		}

		public float[] getCornerRadii(View view) {
			updateRadii(getChildCount(), indexOfView(view));
			// Returns a shared array, so callers must not change it.
			return radii;
		}

		public int getCheckedDrawableRes() {
			return checkedDrawableRes;
		}

		public int getUncheckedDrawableRes() {
			return uncheckedDrawableRes;
		}
	}
}
