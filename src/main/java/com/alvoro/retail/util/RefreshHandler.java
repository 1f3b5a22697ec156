/*
 * Calls a listener's onRefresh on this handler's looper every delay milliseconds, 100 by default,
 * until stop is called.
 */
package com.alvoro.retail.util;

import android.os.Handler;
import android.os.Message;

public class RefreshHandler extends Handler
{
	private volatile OnRefreshListener refreshListener;
	private volatile int delay = 100;
	
	public void setDelay(int delay)
	{
		this.delay = delay;
	}
	
	public void setOnRefreshListener(OnRefreshListener listener)
	{
		this.refreshListener = listener;
	}
	
	public void start()
	{
		// Clearing any pending message first keeps only one cycle queued when start is called
		// again.
		removeMessages(1013);
		sendMessageDelayed(obtainMessage(1013), delay);
	}
	
	public void stop()
	{
		removeMessages(1013);
	}
	
	public boolean isStarted()
	{
		return hasMessages(1013);
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		// Queuing the next tick before the callback means a stop called inside onRefresh still
		// ends the loop.
		sendMessageDelayed(obtainMessage(1013), delay);
		
		if(refreshListener != null)
		{
			refreshListener.onRefresh();
		}
	}
	
	public interface OnRefreshListener
	{
		public void onRefresh();
	}
}
