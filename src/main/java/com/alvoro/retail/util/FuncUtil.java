/*
 * Lazily built singleton whose one helper launches an explicit activity of another package by
 * name.
 */
package com.alvoro.retail.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

public class FuncUtil
{
	private static FuncUtil instance = null;

	public static FuncUtil getInstance()
	{
		if(instance == null)
		{
			synchronized (FuncUtil.class)
			{
				if(instance == null)
				{
					instance = new FuncUtil();
				}
			}
		}

		return instance;
	}

	private FuncUtil()
	{
	}

	/**
	 * Starts the given activity in its own task, with each map entry as a string extra.
	 */
	public void startApp(Context context, String packageName, String className, Map<String, String> extras)
	{
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(packageName, className));
		// NEW_TASK lets the launch work from a context that is not an activity, such as the
		// application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A null map launches with no extras.
		if(extras != null)
		{
			for(Map.Entry<String, String> extra : extras.entrySet())
			{
				intent.putExtra(extra.getKey(), extra.getValue());
			}
		}
		context.startActivity(intent);
	}
}
