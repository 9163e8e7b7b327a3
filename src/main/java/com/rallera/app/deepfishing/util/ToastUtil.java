/*
 * Shows short toasts through one shared Toast that is created from the first Context passed and
 * reused; new text replaces the current text and shows at once.
 */
package com.rallera.app.deepfishing.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	protected static Toast toast = null;
	private static long lastShowTime = 0;
	private static long currentTime = 0;
	private static String lastMessage;

	/**
	 * 用toast显示，保证最后一次连续内容有效
	 */
	public static void showToast(Context mContext, String message) {
		if (toast == null) {
			toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
			toast.show();
			lastMessage = message;
			currentTime = System.currentTimeMillis();
		} else {
			currentTime = System.currentTimeMillis();
			// 如果内容不同，则一定会显示出来
			if (!message.equals(lastMessage)) {
				lastMessage = message;
				toast.setText(message);
				toast.show();
			} else {
				// 如果内容相同，则在超过时间间隔的情况下显示出来
				// 此时可能导致当连续多次出现同样的message时出现最后一次不显示的情况
				if ((currentTime - lastShowTime) > 0) {
					toast.show();
				}
			}
		}
		// Updated on every call, shown or not, so the next call measures from this one.
		lastShowTime = currentTime;
	}
}
