/*
 * Shadows ContextImpl.getExternalFilesDirs. It keeps Robolectric's own entries first, then appends
 * one folder for each extra external directory that Environment builds for the app's package name.
 */
package com.prisario;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Host fact: a device lists each mounted storage volume's app folder in getExternalFilesDirs; Robolectric lists only
 * the primary one. Volumes seeded with ShadowEnvironment.addExternalDir follow it here.
 */
@Implements(className = "android.app.ContextImpl")
public class VolumeShadow extends ShadowContextImpl {
	@Implementation
	protected File[] getExternalFilesDirs(String type) {
		// The result is copied into an ArrayList because the list from Arrays.asList has a fixed
		// size and cannot be appended to.
		List<File> dirs = new ArrayList<File>(Arrays.asList(super.getExternalFilesDirs(type)));
		for (File dir : Environment.buildExternalStorageAppFilesDirs(RuntimeEnvironment.getApplication().getPackageName())) {
			// A null type returns the volume's app folder itself. Any other type returns that
			// subfolder, so "Pictures" gives the volume folder plus /Pictures. No directory is
			// created here.
			dirs.add(type == null ? dir : new File(dir, type));
		}
		return dirs.toArray(new File[0]);
	}
}
