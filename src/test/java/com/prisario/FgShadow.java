/*
 * Robolectric shadow for Service.startForeground.
 */
package com.prisario;

import android.app.Notification;
import android.app.Service;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

/** Host fact: a device takes startForeground(0, null) as "not foreground"; Robolectric's shadow throws on it. */
@Implements(Service.class)
public class FgShadow extends ShadowService {
	@Implementation
	protected void startForeground(int id, Notification notification) throws Exception {
		// A null notification skips the call entirely, so nothing throws and the service stays in
		// the background. Any other call goes to the standard shadow.
		if (notification != null) {
			super.startForeground(id, notification);
		}
	}
}
