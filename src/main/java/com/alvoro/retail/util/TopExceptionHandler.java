/*
 * The constructor captures whichever default handler is current at that moment as the one to chain
 * to, so the object must be built before it is installed in that handler's place.
 */
package com.alvoro.retail.util;

import android.app.Activity;
import android.util.Log;

/**
 * Uncaught-exception handler that tells the activity before handing the exception on to the
 * handler that was installed before it.
 */
public class TopExceptionHandler implements Thread.UncaughtExceptionHandler
{
	private static final String tag = TopExceptionHandler.class.getSimpleName();

	private final Thread.UncaughtExceptionHandler defaultHandler;
	private final Activity activity;
	private final TopExceptionListener listener;

	public TopExceptionHandler(Activity activity, TopExceptionListener listener)
	{
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e)
	{
		Log.e(tag, "Uncaught exception in " + activity + " on " + thread.getName(), e);
		if(listener != null)
		{
			// The listener runs before the earlier handler, which may end the process, so it gets
			// its chance first.
			listener.onUnCaughtException();
		}
		if(defaultHandler != null)
		{
			defaultHandler.uncaughtException(thread, e);
		}
	}

	public interface TopExceptionListener
	{
		public void onUnCaughtException();
	}
}
