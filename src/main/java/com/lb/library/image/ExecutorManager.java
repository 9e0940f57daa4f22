/*
 * Wraps a fixed-size thread pool with an unbounded queue; tasks beyond the thread count wait there
 * in order.
 */
package com.lb.library.image;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A pool of at most the given number of worker threads. Idle threads end after a minute, so pools
 * made per screen do not keep threads alive.
 */
public class ExecutorManager
{
	private final ThreadPoolExecutor mExecutor;

	public ExecutorManager(int threads)
	{
		// Core and maximum size are equal, so with an unbounded LinkedBlockingQueue extra tasks
		// are queued rather than given new threads. threads must be at least 1, or
		// ThreadPoolExecutor throws.
		mExecutor = new ThreadPoolExecutor(threads, threads, 60, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		mExecutor.allowCoreThreadTimeOut(true);
	}

	public void execute(Runnable runnable)
	{
		mExecutor.execute(runnable);
	}

	public Executor get()
	{
		// Exposes the pool itself, so callers can hand it to APIs that take an Executor.
		return mExecutor;
	}
}
