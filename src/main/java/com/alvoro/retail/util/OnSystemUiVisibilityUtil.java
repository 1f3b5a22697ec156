/*
 * Passes system UI visibility changes from one activity's decor view, and window focus changes
 * pushed in by the caller, to every registered non-null listener. The shared instance keeps the
 * activity given to the first getInstance call, and later arguments are ignored until release
 * clears it. start attaches the inner decor listener and stop detaches it. release detaches it,
 * empties and drops the listener list, and drops the activity, so the next getInstance builds a
 * new object.
 */
package com.alvoro.retail.util;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class OnSystemUiVisibilityUtil
{
	private static final String tag = OnSystemUiVisibilityUtil.class.getSimpleName();
	
	private static OnSystemUiVisibilityUtil instance = null;
	public static OnSystemUiVisibilityUtil getInstance(Activity activity)
	{
		if(instance == null)
		{
			synchronized(OnSystemUiVisibilityUtil.class)
			{
				if(instance == null)
				{
					instance = new OnSystemUiVisibilityUtil(activity);
				}
			}
		}
		
		return instance;
	}
	
	private Activity activity;
	private List<OnUiVisibilityListener> listeners;
	
	private OnSystemUiVisibilityUtil(Activity activity)
	{
		this.activity = activity;
		if(listeners == null)
			listeners = new ArrayList<OnUiVisibilityListener>();
	}
	
	public void start()
	{
		if(activity == null)
		{
			return;
		}
		final View decor = activity.getWindow().getDecorView();
		if(decor == null && visibilityListener == null)
		{
			return;
		}
		else
		{
			decor.setOnSystemUiVisibilityChangeListener(visibilityListener);
		}
	}
	
	public void stop()
	{
		if(activity == null)
		{
			return;
		}
		final View decor = activity.getWindow().getDecorView();
		if(decor != null)
		{
			decor.setOnSystemUiVisibilityChangeListener(null);
		}
	}
	
	public void release()
	{
		this.stop();
		
		if(listeners != null)
		{
			listeners.clear();
			// Once the list is null, register and unregister do nothing, and each dispatch only
			// logs a warning.
			listeners = null;
		}
		visibilityListener = null;
		activity = null;
		// Clearing the static field lets the next getInstance call bind a new object to a
		// different activity.
		instance = null;
	}
	
	public void registerListener(OnUiVisibilityListener listener)
	{
		if(listeners != null && listener != null)
		{
			listeners.add(listener);
		}
	}
	
	public void unregisterListener(OnUiVisibilityListener listener)
	{
		if(listeners != null && !listeners.isEmpty() && listener != null)
		{
			if(listeners.contains(listener))
				listeners.remove(listener);
		}
	}
	
	/**
	 * The owning activity calls this with its focus state, and each non-null listener gets it in
	 * the order it was registered.
	 */
	public void setOnWindowFocus(boolean hasFocus)
	{
		if(listeners != null && !listeners.isEmpty())
		{
			for(OnUiVisibilityListener listener : listeners)
			{
				if(listener != null)
				{
					listener.OnChangedWindowFocus(hasFocus);
				}
			}
		}
		else
		{
			Log.w(tag, "####SYSTEMUI setOnWindowFocus - List is null");
		}
	}
	
	private View.OnSystemUiVisibilityChangeListener visibilityListener = new View.OnSystemUiVisibilityChangeListener()
	{
		@Override
		public void onSystemUiVisibilityChange(int visibility)
		{
			if(listeners != null && !listeners.isEmpty())
			{
				for(OnUiVisibilityListener listener : listeners)
				{
					if(listener != null)
					{
						listener.OnChangeUiVisibility(visibility);
					}
				}
			}
			else
			{
				Log.w(tag, "####SYSTEMUI onSystemUiVisibilityChange - List is null");
			}
		}
	};
	
	public interface OnUiVisibilityListener
	{
		public void OnChangeUiVisibility(int visibility);
		
		public void OnChangedWindowFocus(boolean hasFocus);
	}
}
