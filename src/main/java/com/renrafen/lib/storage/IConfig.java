/*
 * Stores and reads configuration values by string key, with one setConfig/getConfig overload pair
 * for each of int, long, String, boolean, byte, Double, float and short, plus contains. Each
 * getter takes a failDefValue for the implementation to fall back on, and every method takes a
 * Context. AbsConfigSharedPreference implements it over SharedPreferences.
 */
package com.renrafen.lib.storage;

import android.content.Context;

public interface IConfig {

	void setConfig(Context context, String key, int value);
	int getConfig(Context context, String key, int failDefValue);

	void setConfig(Context context,String key, long value);
	long getConfig(Context context, String key, long failDefValue);
	
	void setConfig(Context context,String key, String value);
	String getConfig(Context context, String key, String failDefValue);
	
	void setConfig(Context context, String key, boolean value);
	boolean getConfig(Context context, String key, boolean failDefValue);


	void setConfig(Context context, String key, byte value);
	byte getConfig(Context context, String key, byte failDefValue);

	void setConfig(Context context, String key, Double value);
	Double getConfig(Context context, String key, Double failDefValue);

	void setConfig(Context context, String key, float value);
	float getConfig(Context context, String key, float failDefValue);

	void setConfig(Context context, String key, short value);
	short getConfig(Context context, String key, short failDefValue);

	boolean contains(Context context, String key);

}
