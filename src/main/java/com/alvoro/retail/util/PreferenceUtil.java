/*
 * Reads and writes int, boolean, String and long values in one private SharedPreferences file
 * named by SHARED_PREFERENCE_NAME, through a single shared instance. Each call opens the file from
 * the given context, and each setter calls commit before it returns. With a null context, setters
 * do nothing and getters return a default value.
 */
package com.alvoro.retail.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil
{
	private static final String tag = PreferenceUtil.class.getSimpleName();
	
	public static final String SHARED_PREFERENCE_NAME = "com.alvoro.retail.base.default";
	
	private static PreferenceUtil instance = null;
	
	public static PreferenceUtil getInstance()
	{
		if(instance == null)
		{
			synchronized (PreferenceUtil.class)
			{
				if(instance == null)
				{
					instance = new PreferenceUtil();
				}
			}
		}
		
		return instance;
	}
	
	private PreferenceUtil()
	{
		;
	}
	
	public int getInt(Context context, String key)
	{
		if(context != null)
		{
			SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
			// A missing key reads as 0, the same value returned for a null context, so a caller
			// can't tell the two cases apart.
			return pref.getInt(key, 0);
		}
		return 0;
	}
	
	public void setInt(Context context, String key, int data)
	{
		if(context != null)
		{
			SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt(key, data);
			// commit blocks until the write finishes, so the value is stored when the method
			// returns.
			editor.commit();
		}
	}
	
	public boolean getBoolean(Context context, String key)
	{
		if(context != null)
		{
			SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
			// A missing key reads as false, the same as a null context.
			return pref.getBoolean(key, false);
		}
		
		return false;
	}
	
	public void setBoolean(Context context, String key, boolean data)
	{
		if(context != null)
		{
			SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean(key, data);
			editor.commit();
		}
	}
	
	public String getString(Context context, String key)
	{
		if(context != null)
		{
			SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
			// A missing key returns an empty string, but a null context returns null below, so
			// callers must handle both.
			return pref.getString(key, "");
		}
		
		return null;
	}
	
	public void setString(Context context, String key, String data)
	{
		if(context != null)
		{
			SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(key, data);
			editor.commit();
		}
	}
	
	public long getLong(Context context, String key)
	{
		if(context != null)
		{
			SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
			// A missing key and a null context both return 0L.
			return pref.getLong(key, 0L);
		}
		
		return 0L;
	}
	
	public void setLong(Context context, String key, long data)
	{
		if(context != null)
		{
			SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putLong(key, data);
			editor.commit();
		}
	}
	
}
