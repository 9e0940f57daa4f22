/*
 * Puts a logging step in front of whatever default uncaught-exception handler was in place when
 * start() ran, and forwards every crash to it.
 */
package com.lb.library;

import android.util.Log;

/**
 * Logs an uncaught exception under the app's tag, then hands it to the handler that was installed
 * before, so the platform still reports the crash as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
	private static CrashHandler instance;

	private String mTag;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static synchronized CrashHandler getInstance()
	{
		if (instance == null)
		{
			instance = new CrashHandler();
		}
		return instance;
	}

	public void start(String appName)
	{
		mTag = appName;
		// The previous handler has to be read before this one replaces it, or the crash would
		// never reach it.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		Log.e(mTag, "Uncaught exception in thread " + thread.getName(), ex);
		// Null when no default handler existed before start(); the crash is then only logged.
		if (mDefaultHandler != null)
		{
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
