/*
 * Closes a stream quietly: null is ignored and an IOException is only printed.
 */
package com.lb.library;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil
{
	public static void close(Closeable c)
	{
		if (c != null)
		{
			try
			{
				c.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
}
