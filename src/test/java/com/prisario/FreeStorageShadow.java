/*
 * Robolectric shadow for both freeStorageAndNotify overloads. The short form forwards with a null
 * volume, and both answer the observer at once.
 */
package com.prisario;

import android.content.pm.IPackageDataObserver;
import android.os.RemoteException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Host fact: a device answers freeStorageAndNotify through the observer (package name null) once the caches are
 * freed; Robolectric's shadow never calls back.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class FreeStorageShadow extends ShadowApplicationPackageManager {
	@Implementation
	protected void freeStorageAndNotify(long freeStorageSize, IPackageDataObserver observer) {
		freeStorageAndNotify(null, freeStorageSize, observer);
	}

	@Implementation
	protected void freeStorageAndNotify(String volumeUuid, long freeStorageSize, IPackageDataObserver observer) {
		try {
			// The callback runs on the calling thread before the method returns, with success
			// true. RemoteException is wrapped because the method cannot declare it.
			observer.onRemoveCompleted(null, true);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}
}
