/*
 * Wraps a Dialog holding a loading layout with a message, sized to a 150 dp square and centred in
 * the window. show and dismiss check isShowing, so repeated calls do nothing more.
 */
package com.rallera.app.deepfishing.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallera.app.deepfishing.R;
import com.rallera.app.deepfishing.util.AppUtil;

/**
 * Description: 加载对话框
 */
public class LoadingDialog {
	private final Dialog dialog;
	private final LinearLayout layout;
	private final TextView messageView;

	public static LoadingDialog create(Activity activity) {
		// Uses the app's running-loading string as the message.
		return new LoadingDialog(activity, activity.getResources().getString(R.string.running_loading));
	}

	public LoadingDialog(Activity activity, String message) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialog = new Dialog(activity, R.style.progress_style);

		layout = (LinearLayout) inflater.inflate(R.layout.loading, null);
		int dimension = AppUtil.dpToPx(activity, 150.0f);
		// The size is set both on the content view and on the window attributes below, so the
		// window is the same square.
		dialog.addContentView(layout, new LinearLayout.LayoutParams(dimension, dimension));

		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.gravity = Gravity.CENTER;
		attributes.width = dimension;
		attributes.height = dimension;

		dialog.getWindow().setAttributes(attributes);

		messageView = (TextView) layout.findViewById(R.id.tv_loading);
		messageView.setText(message);

		setupKeyListener();
	}

	/**
	 * setCancelable(false) turns off the default back handling, but the key listener still
	 * dismisses on the back key's down event. Returning false leaves the event unconsumed.
	 */
	private void setupKeyListener() {
		dialog.setCancelable(false);// 不可以用“返回键”取消
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialogInterface, int keyCode,
			                     KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					dialog.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * Returns this so callers can chain create(activity).show().
	 */
	public LoadingDialog show() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
		return this;
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
