/*
 * Implements IConfig over a single SharedPreferences file whose name and mode are supplied by
 * subclasses. int, long, String, boolean and float map to the matching native preference types.
 * byte, short and Double are stored as decimal strings and parsed back on read. Every setter uses
 * commit, which writes synchronously, so the value is persisted before the setter returns.
 */
package com.renrafen.lib.storage.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renrafen.lib.storage.IConfig;

public abstract class AbsConfigSharedPreference implements IConfig{
	/**
	 * Opened once in the constructor and shared by every getter and setter.
	 */
	private SharedPreferences mPreferences = null;

	protected abstract String getTabName(Context context);

	protected abstract int getTabMode(Context context);
	
	/**
	 * getTabName and getTabMode run inside this constructor, before the subclass's own field
	 * initializers, so they must not depend on subclass instance fields.
	 */
	public  AbsConfigSharedPreference(Context context) {
		mPreferences = context.getSharedPreferences(getTabName(context),getTabMode(context));
	}
	
	
    @Override
	public void setConfig(Context context, String key, int value) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
    @Override
	public int getConfig(Context context, String key, int failDefValue) {
		return mPreferences.getInt(key, failDefValue);
	}
	@Override
	public void setConfig(Context context, String key, long value){
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}
    @Override
	public long getConfig(Context context, String key, long failDefValue) {
		return mPreferences.getLong(key, failDefValue);
	}
    @Override
	public void setConfig(Context context, String key, String value) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
    @Override
	public String getConfig(Context context, String key, String failDefValue) {
		return mPreferences.getString(key, failDefValue);
	}
    @Override
	public void setConfig(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
    @Override
	public boolean getConfig(Context context, String key, boolean failDefValue) {
		return mPreferences.getBoolean(key, failDefValue);
	}

    @Override
	public void setConfig(Context context, String key, byte value) {
		SharedPreferences.Editor editor = mPreferences.edit();
		// Stored as a string such as "7". Because SharedPreferences throws ClassCastException on a
		// type mismatch, a key written here must not be read through the int getter, and the
		// reverse also holds.
		editor.putString(key, value + "");//int value
		editor.commit();
	}
    @Override
	public byte getConfig(Context context, String key, byte failDefValue) {
		// The default becomes a string so the missing-key case goes through the same parse: key
		// absent with failDefValue 5 gives "5", then 5. Empty or unparsable text returns 0, not
		// failDefValue; for example, a stored "300" overflows a byte and yields 0.
		String strValue = mPreferences.getString(key, failDefValue + "");
		if (!TextUtils.isEmpty(strValue)) {
			try {
				return Byte.parseByte(strValue);
			} catch (Exception e) {
			}
		}
		return 0;
 	}

	@Override
	public void setConfig(Context context, String key, Double value) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(key, value+"");
		editor.commit();
	}

	@Override
	public Double getConfig(Context context, String key, Double failDefValue) {
		// A null failDefValue becomes the text "null", which fails to parse, so a missing key then
		// yields 0D.
		String strValue = mPreferences.getString(key, failDefValue + "");
		if (!TextUtils.isEmpty(strValue)) {
			try {
				return Double.parseDouble(strValue);
			} catch (Exception e) {
			}
		}
		return 0D;
	}
	@Override
	public void setConfig(Context context, String key, float value) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putFloat(key, value);
		editor.commit();
	}
    @Override
	public float getConfig(Context context, String key, float failDefValue) {
 		return mPreferences.getFloat(key, failDefValue);
	}
    @Override
	public void setConfig(Context context, String key, short value) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(key, value+"");//int
		editor.commit();
	}
    @Override
	public short getConfig(Context context, String key, short failDefValue) {
		// Follows the same scheme as the byte getter; for example, "40000" exceeds the short range
		// and yields 0.
		String strValue = mPreferences.getString(key, failDefValue + "");
		if (!TextUtils.isEmpty(strValue)) {
			try {
				return Short.parseShort(strValue);
			} catch (Exception e) {
			}
		}
		return 0;
	}
    @Override
    public boolean contains(Context context, String key){
		return mPreferences.contains(key);
	}
}
