/*
 * startWatch registers the receiver for the close-dialogs broadcast on the given context, and
 * stopWatch unregisters it. The watching flag makes each call idempotent, so repeated calls
 * neither register twice nor unregister a receiver that is not registered. The receiver reads the
 * broadcast's reason extra and calls the listener, which may be set or swapped at any time.
 */
package com.alvoro.retail.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the home key is pressed or long-pressed, which the system announces by
 * closing its dialogs with the reason "homekey" or "recentapps".
 */
public class HomeKeyWatcher
{
	private static final String REASON = "reason";
	private static final String REASON_HOME_KEY = "homekey";
	private static final String REASON_LONG_PRESS = "recentapps";

	private final Context context;
	private final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	private OnHomePressedListener listener;
	private boolean watching = false;

	private final BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String reason = intent.getStringExtra(REASON);
			// Broadcasts with no reason, or arriving when no listener is set, are ignored, as are
			// reasons other than the two handled.
			if(listener != null && reason != null)
			{
				if(reason.equals(REASON_HOME_KEY))
				{
					listener.onHomePressed();
				}
				else if(reason.equals(REASON_LONG_PRESS))
				{
					listener.onHomeLongPressed();
				}
			}
		}
	};

	public HomeKeyWatcher(Context context)
	{
		this.context = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener)
	{
		this.listener = listener;
	}

	public void startWatch()
	{
		if(!watching)
		{
			context.registerReceiver(receiver, filter);
			watching = true;
		}
	}

	public void stopWatch()
	{
		if(watching)
		{
			context.unregisterReceiver(receiver);
			watching = false;
		}
	}

	public interface OnHomePressedListener
	{
		public void onHomePressed();

		public void onHomeLongPressed();
	}
}
