package com.obbetro.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the best score in SharedPreferences. init(Context) must run before load and save.
 */
public class ScoreStore {
	private static SharedPreferences prefs;

	public static void init(Context context){
		prefs = context.getApplicationContext().getSharedPreferences("scores", Context.MODE_PRIVATE);
	}

	/**
	 * Gives 0 when nothing was saved under the key yet.
	 */
	public static int load(String key){
		return prefs.getInt(key, 0);
	}

	public static void save(String key, int value){
		prefs.edit().putInt(key, value).apply();
	}
}
