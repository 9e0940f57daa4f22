/*
 * Opens one activity on the host the way a launch would and saves a picture of it. Setup takes the
 * activity through create, start, resume and visible. The main looper is then advanced 3 s so
 * posted work and animations settle. Finally the decor view is drawn into an ARGB bitmap with
 * native graphics and written as a PNG.
 */
package com.prisario;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this host: opens the launcher activity (or the activity named by -Dactivity=CLASS) under the
 * manifest's application, lets it settle, and saves a screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		String name = System.getProperty("activity", "com.prisario.cleanmaster.ui.MainActivity");
		// Class.forName throws if the property names no class on the test classpath. The unchecked
		// cast is only checked when buildActivity uses the class.
		Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size. createBitmap rejects a width or height
		// of zero, so the view must have been measured by setup and the idle before this line.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist.
		// Try-with-resources closes the stream even when compress throws.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
