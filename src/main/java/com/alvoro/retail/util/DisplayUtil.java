/*
 * Singleton of window helpers for an activity: system bar visibility, keep-screen-on, title,
 * navigation bar colour, display metrics and per-window brightness. Each method acts on the window
 * of the activity passed in and keeps no state besides the lazily built instance.
 */
package com.alvoro.retail.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class DisplayUtil
{
	/**
	 * Screen modes: the status bar hidden with the navigation bar shown, or both hidden. Any other
	 * mode shows both bars.
	 */
	public static final int SCREEN_MODE_SHOW_NAVIGATION = 7;
	public static final int SCREEN_MODE_HIDE_NAVIGATION = 8;

	private static DisplayUtil instance = null;

	public static DisplayUtil getInstance()
	{
		if(instance == null)
		{
			synchronized (DisplayUtil.class)
			{
				if(instance == null)
				{
					instance = new DisplayUtil();
				}
			}
		}

		return instance;
	}

	private DisplayUtil()
	{
	}

	public void setScreenMode(Activity activity, int mode)
	{
		int flags = View.SYSTEM_UI_FLAG_VISIBLE;
		if(mode == SCREEN_MODE_SHOW_NAVIGATION || mode == SCREEN_MODE_HIDE_NAVIGATION)
		{
			// Both fullscreen modes lay content out behind the bars and hide the status bar;
			// LAYOUT_STABLE keeps the layout insets fixed as the bars come and go.
			flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
			if(mode == SCREEN_MODE_HIDE_NAVIGATION)
			{
				// Sticky immersion lets a swipe show the hidden bars briefly, after which they
				// hide again.
				flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			}
		}
		// Setting the flags replaces any earlier ones, so a mode other than the two constants
		// clears a previous fullscreen mode.
		activity.getWindow().getDecorView().setSystemUiVisibility(flags);
	}

	public void setKeepScreenOnMode(Activity activity, boolean on)
	{
		if(on)
		{
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		else
		{
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Must run before the activity's content is set.
	 */
	public void hideWindowTitle(Activity activity)
	{
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void setNavigationBarColor(Activity activity, int color)
	{
		activity.getWindow().setNavigationBarColor(color);
	}

	public DisplayMetrics getDisplayInfo(Context context)
	{
		return context.getResources().getDisplayMetrics();
	}

	public Display getDisplay(Activity activity)
	{
		return activity.getWindowManager().getDefaultDisplay();
	}

	/**
	 * Brightness of this window in percent of the full value.
	 */
	public void setApplicationBrightness(Activity activity, int percent)
	{
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.screenBrightness = percent / 100f;
		activity.getWindow().setAttributes(params);
	}

	public int getApplicationBrightness(Activity activity)
	{
		// Reverses the setter, so 0.4 reads back as 40.
		return Math.round(activity.getWindow().getAttributes().screenBrightness * 100);
	}
}
