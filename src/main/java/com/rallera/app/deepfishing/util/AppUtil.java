/*
 * Static helpers for screen units, bitmap size reduction, version lookup, input validation and the
 * exit and upgrade dialogs. Both dialogs end in logout, which clears the saved check flags, phone
 * number and token through AppPrefs on a background thread, then calls App.exitAll() and finishes
 * the calling activity. The numeric checks build on each other: isNumber accepts whatever
 * isInteger or isDecimal accepts.
 */
package com.rallera.app.deepfishing.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.rallera.app.deepfishing.R;
import com.rallera.app.deepfishing.app.App;

import java.io.ByteArrayOutputStream;

public final class AppUtil {
	private static Toast toast = null;
	
	/**
	 * Adding 0.5 before truncating rounds positive results to the nearest pixel: 7dp at density
	 * 1.5 gives 10.5 + 0.5 = 11.
	 */
	public static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Encodes to JPEG at quality 100 only to measure the byte size, which integer division turns
	 * into whole kilobytes rounded down. Each side is divided by the square root of the ratio so
	 * the pixel area drops by that ratio: 400 KB against a limit of 100 gives mul 4, turning
	 * 1000x800 into 500x400. A null bitmap, or one within the limit, is returned unchanged.
	 */
	public static Bitmap compressBitmap(Bitmap bitmap, double maxSize) {
		if (bitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			double size = baos.toByteArray().length / 1024;
			if (size > maxSize) {
				double mul = size / maxSize;
				double width = bitmap.getWidth() / Math.sqrt(mul);
				double height = bitmap.getHeight() / Math.sqrt(mul);
				bitmap = scaleBitmapTo(bitmap, width, height);
			}
		}
		return bitmap;
	}

	/**
	 * Scales through a Matrix built from the target-to-current ratio on each axis, with filtering
	 * on; unlike HttpUtil.scaleBitmap, the input bitmap is not recycled.
	 */
	public static Bitmap scaleBitmapTo(Bitmap bitmap, double newWidth, double newHeight) {
		float width = bitmap.getWidth();
		float height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		matrix.postScale(scaleWidth, scaleHeight);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
		return bitmap;
	}

	public static String getVersionName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		String versionName = "1.0.0";
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static void showExitDialog(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("退出");
		builder.setMessage("是否登出当前应用?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				logout(activity,false);
			}
		});
		builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
	
	/**
	 * 清除登录信息，关闭所有页面并结束当前页面
	 */
	public static void logout(final Activity activity, final boolean back) {
		// doInBackground runs the four blocking commit() writes off the main thread; onPostExecute
		// then runs on the main thread to close activities.
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				AppPrefs.getInstance().setFishCheck(activity,0);
				AppPrefs.getInstance().setSailCheck(activity,0);
				AppPrefs.getInstance().setTel(activity, "");
				AppPrefs.getInstance().setToken(activity, "");
				return true;
			}

			@Override
			protected void onPostExecute(Boolean ret) {
				onLogoutDone(ret);
			}

			protected void onLogoutDone(Boolean ret) {
				App app = App.getInstance();
				app.exitAll();
				activity.finish();
			}
		}.execute();
	}
	
	public static boolean isMobileNumber(String mobiles) {
		if (TextUtils.isEmpty(mobiles)) return false;
		
        // matches() must cover the whole string: eleven digits starting with 1 then 3, 5 or 8, so
        // "13812345678" passes and "17012345678" fails.
        return mobiles.matches("[1][358]\\d{9}");
    }

	public static void showUpgradeDialog(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("提示");
		builder.setMessage("为了更好的体验，请去应用宝或华为App市场下载最新版本进行安装!");
		// Not cancelable, so back or an outside tap cannot dismiss it; the only way out is the
		// button, which logs out.
		builder.setCancelable(false);
		builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				logout(activity,false);
			}
		});
		builder.show();
		
	}
	
	public static boolean isNumber(String str) {
		return ((AppUtil.isInteger(str)) || (AppUtil.isDecimal(str)));
	}
	
	public static boolean isIdCard(String str) {
		   // Accepts 15 digits, 18 digits, or 17 digits followed by a digit, X, x, Y or y; null
		   // returns false.
		   return str != null ? str.matches("(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x|Y|y)$)") : false;
		}
	
	public static boolean isInteger(String str) {
		boolean ret = false;
		try {
			// parseInt accepts an optional sign but rejects decimals, spaces and values outside
			// int range, so "3000000000" returns false.
			Integer.parseInt(str);
			ret = true;
		} catch (NumberFormatException ex) {
			ret = false;
		}
		return ret;
	}

	// 检查浮点数
	public static boolean isDecimal(String str) {
		boolean ret = false;
		try {
			Double.parseDouble(str);
			// Parsing alone is not enough: the text must also contain a dot, so "3.5" is true but
			// "1e5" and "7" are false.
			ret = str.contains(".");
		} catch (NumberFormatException ex) {
			ret = false;
		}
		return ret;
	}
	
}
