/*
 * Process-wide wrapper around one private SharedPreferences file holding login type, token, phone
 * number and two check flags. Each accessor opens the file through the Context it is given only if
 * no handle is cached yet, so the first Context passed is the one used. Writes go through
 * commit(), which blocks until saved; getters fall back to 0 or an empty string for keys never
 * written.
 */
package com.rallera.app.deepfishing.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPrefs {

	/**
	 * Created lazily on the first getInstance() call and then shared by every caller.
	 */
	private static AppPrefs instance = null;
	private final String prefsName = "DeepFisher";
	private SharedPreferences mPreferences;
	public final String loginTypeKey = "key_login_type";
	public final String unlockedTypeListKey = "unlocked_type_list";
	public final String unlockedCurrentTypeKey = "unlocked_current_type";

	public final String tokenKey = "key_token";
	public final String telKey = "key_tel";
	public final String fishCheckKey = "key_fish_check";
	public final String sailCheckKey = "key_sail_check";
	public final String faceUnlockedKey = "face_unlocked";


	/**
	 * Public, so code can bypass getInstance(); a separate instance caches its own handle but
	 * reads and writes the same named file.
	 */
	public AppPrefs() {
		mPreferences = null;
	}


	public static AppPrefs getInstance() {
		if (instance == null) {
			instance = new AppPrefs();
		}
		return instance;
	}

	public int getLoginType(Context context) {
		if (mPreferences == null) {
			mPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		return mPreferences.getInt(loginTypeKey, 0);

	}

	public void setLoginType(Context context, int loginType) {
		if (mPreferences == null) {
			mPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		// commit() saves before returning and its success flag is ignored; AppUtil.logout runs
		// these setters inside doInBackground, off the main thread.
		mPreferences.edit().putInt(loginTypeKey, loginType).commit();

	}
	
	
	public void setToken(Context context, String token) {
		if (mPreferences == null) {
			mPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		mPreferences.edit().putString(tokenKey, token).commit();

	}
	public String getToken(Context context) {
		if (mPreferences == null) {
			mPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		// Returns an empty string when no token was saved, and after AppUtil.logout, which stores
		// "" here.
		return mPreferences.getString(tokenKey, "");

	}
	
	
	public void setFishCheck(Context context, int checked) {
		if (mPreferences == null) {
			mPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		mPreferences.edit().putInt(fishCheckKey, checked).commit();

	}
	
	public void setTel(Context context, String tel) {
		if (mPreferences == null) {
			mPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		mPreferences.edit().putString(telKey, tel).commit();

	}
	public String getTel(Context context) {
		if (mPreferences == null) {
			mPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		return mPreferences.getString(telKey, "");

	}

	public void setSailCheck(Context context, int checked) {
		if (mPreferences == null) {
			mPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		mPreferences.edit().putInt(sailCheckKey, checked).commit();

	}
	
	public int getSailCheck(Context context) {
		if (mPreferences == null) {
			mPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		return mPreferences.getInt(sailCheckKey, 0);

	}
	
	
}
