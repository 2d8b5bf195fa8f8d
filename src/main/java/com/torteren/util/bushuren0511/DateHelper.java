/*
 * Reads and writes single values in one private preferences file named "bookmark", which holds
 * markId and every slot key. Each save commits synchronously, and each commit writes one key.
 */
package com.torteren.util.bushuren0511;

import android.content.Context;
import android.content.SharedPreferences;

/*************************************************************
 * 
 * 书签数据的读写，保存在SharedPreferences中
 * 
 *************************************************************
 */
public class DateHelper {
	private static final String PREFS_NAME = "bookmark";
	private SharedPreferences prefs;

	public DateHelper(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public int readInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public String readString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void saveInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public void saveString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	// 清空所有书签，markId回到0
	public void onDestroy() {
		// clear removes every key in the file, the slot values as well as markId, so
		// readInt("markId", 0) afterwards gives 0.
		prefs.edit().clear().commit();
	}
}
