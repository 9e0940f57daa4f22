/*
 * A flag that any thread can raise once and worker loops poll; nothing in it can clear the flag
 * again.
 */
package com.lb.library;

/**
 * A one-way cancel flag, set on one thread and polled by workers.
 */
public class CancelController
{
	private volatile boolean canceled;

	public void cancel()
	{
		canceled = true;
	}

	public boolean isCanceled()
	{
		return canceled;
	}
}
