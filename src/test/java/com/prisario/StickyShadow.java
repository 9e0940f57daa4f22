/*
 * Shadows ContextImpl.registerReceiver so that a matching sticky broadcast reaches the new
 * receiver after the call returns, as a task posted to the main looper. It reads Robolectric's
 * stored sticky intents by reflection and hides them while the real registration runs, so no
 * synchronous delivery happens. It then restores the intents and returns the matching one to the
 * caller.
 */
package com.prisario;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;


import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Host fact: a device posts the current sticky broadcast to a newly registered receiver on the main thread, after
 * registerReceiver has returned it; Robolectric calls the receiver inside registerReceiver.
 */
@Implements(className = "android.app.ContextImpl")
public class StickyShadow extends ShadowContextImpl {
	@RealObject
	private Context context;

	@Implementation
	protected Intent registerReceiver(final BroadcastReceiver receiver, IntentFilter filter) {
		// This is the live map inside the instrumentation shadow, so changes here affect every
		// later registration until they are undone.
		Map<String, Intent> sticky = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "stickyIntents");
		// A copy, in the map's order, so the finally block can put back exactly the entries
		// removed below.
		Map<String, Intent> saved = new LinkedHashMap<String, Intent>(sticky);
		// A null receiver registers nothing and only looks up the sticky intent matching the
		// filter. The result is null if there is none.
		final Intent current = super.registerReceiver(null, filter);
		// With the map empty, the real registration finds no sticky intent and so calls the
		// receiver with nothing.
		sticky.clear();
		try {
			super.registerReceiver(receiver, filter);
		} finally {
			// Runs even if registration throws, so later registrations still see the sticky
			// broadcasts.
			sticky.putAll(saved);
		}
		// Posts only when a sticky intent matched and a receiver was given. The receiver runs at
		// the next main-looper idle, with the real context and the same Intent the caller got
		// back.
		if (current != null && receiver != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					receiver.onReceive(context, current);
				}
			});
		}
		return current;
	}
}
