package com.alvoro.retail.util;

import android.os.Handler;
import android.os.Message;

/**
 * One-shot timer on the creating thread: onTimeout runs once, timeout milliseconds after start or
 * the last reset, unless stopped first.
 */
public class TimerHandler extends Handler
{
	private static final int MSG_TIMEOUT = 1014;

	/**
	 * volatile, so values set from other threads are seen when the message is handled.
	 */
	private volatile OnTimeoutListener timeoutListener;
	private volatile int timeout = 0;

	public void setTimeout(int timeout)
	{
		// Only stores the value. A pending timeout keeps its delay until started again.
		this.timeout = timeout;
	}

	public void setOnTimeoutListener(OnTimeoutListener listener)
	{
		this.timeoutListener = listener;
	}

	public void start(int timeout)
	{
		setTimeout(timeout);
		// Removing first keeps exactly one pending timeout.
		removeMessages(MSG_TIMEOUT);
		sendMessageDelayed(obtainMessage(MSG_TIMEOUT), timeout);
	}

	/**
	 * A timeout of 0 or less stops the timer instead of firing at once.
	 */
	public void reset(int timeout)
	{
		if(timeout > 0)
		{
			start(timeout);
		}
		else
		{
			stop();
		}
	}

	public void stop()
	{
		removeMessages(MSG_TIMEOUT);
	}

	@Override
	public void handleMessage(Message msg)
	{
		// If the listener is cleared after start, the timeout passes with nothing run.
		if(msg.what == MSG_TIMEOUT && timeoutListener != null)
		{
			timeoutListener.onTimeout();
		}
	}

	public interface OnTimeoutListener
	{
		public void onTimeout();
	}
}
