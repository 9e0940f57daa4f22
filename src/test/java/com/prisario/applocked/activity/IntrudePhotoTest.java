/*
 * Exercises intruder photos on both lock screens. Fake cameras are registered through
 * ShadowCamera, and a password and a photo-count choice are stored. show then builds the lock
 * screen with a verify intent and fires the SurfaceHolder callbacks by hand so that the camera
 * opens. Wrong patterns or PINs are entered, and alertsAfterWait polls the database for the saved
 * alert. setUp resets the static camera-failure flag and the static camera list, so no camera set
 * up by an earlier test leaks in.
 */
package com.prisario.applocked.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.applocked.database.DBHandlerAppLocked;
import com.prisario.applocked.entity.AlertEntity;
import com.prisario.applocked.mode.PasswordModel;
import com.prisario.applocked.view.LockPattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static com.prisario.applocked.AppLockHost.draw;
import static com.prisario.applocked.AppLockHost.tapPin;
import static com.prisario.applocked.AppLockHost.waitAppsLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A wrong unlock past the chosen count takes a front-camera photo on the lock screen and records it. */
@RunWith(RobolectricTestRunner.class)
public class IntrudePhotoTest {
	/**
	 * KEY_FROM_COMPONENT 1 and KEY_TARGET 0 open every lock screen in this file; screens started
	 * by LockService carry KEY_FROM_COMPONENT 0 instead, as LockServiceTest checks.
	 */
	private static final Intent VERIFY = new Intent().putExtra("KEY_FROM_COMPONENT", 1).putExtra("KEY_TARGET", 0);

	@Before
	public void setUp() throws Exception {
		// A new process: no camera has failed yet.
		MyApplication.isOpenCameraException = false;
		ShadowCamera.clearCameraInfo();
		waitAppsLoaded();
		// Both alert flags start true, so the test can see the read flag drop to false once a
		// photo is recorded.
		MyApplication.mPreference.setIntrudeAlertValue(true);
		MyApplication.mPreference.setHasReadAlertValue(true);
	}

	private static void camera(int id, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
	}

	/** The lock screen's window shows, so its camera preview surface is created. */
	private static <T extends Activity> T show(Class<T> screen) {
		T activity = Robolectric.buildActivity(screen, VERIFY).setup().get();
		// Idling lets the layout and posted work finish before the surface is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		SurfaceView surface = (SurfaceView) activity.findViewById(R.id.applocked_base_surfaceview);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		// The fake holder does not call surfaceCreated by itself, so each registered callback is
		// called directly; this is what makes the screen open a camera.
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		return activity;
	}

	private static List<AlertEntity> alertsAfterWait() throws InterruptedException {
		List<AlertEntity> alerts = DBHandlerAppLocked.getInstance().queryIntrudeAlert();
		// Polls up to 50 times at 20 ms, about one second, because the alert may be written
		// asynchronously; a list still empty after that counts as no alert.
		for (int i = 0; i < 50 && alerts.isEmpty(); i++) {
			Thread.sleep(20);
			alerts = DBHandlerAppLocked.getInstance().queryIntrudeAlert();
		}
		return alerts;
	}

	@Test
	public void secondWrongPatternTakesAFrontCameraPhotoAndRecordsAnUnreadAlert() throws Exception {
		// The back camera is at id 0 and the front camera at id 1; the assertion on the last
		// opened id shows the front one is chosen, not the first one listed.
		camera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		PasswordModel.setPicturePassword("0124");
		// With count value 1, the first wrong pattern records nothing and the second records one
		// alert, as the assertions below require.
		MyApplication.mPreference.setAlertPhotoCountValue(1);
		LockPattern pattern = (LockPattern) show(ActivityDeblockPicture.class).findViewById(R.id.applocked_picture_lockview);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());

		draw(pattern, 0, 1, 2, 5);
		// A second of main-looper time between attempts lets delayed work queued after the failed
		// pattern run before the next draw.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(alertsAfterWait().isEmpty());
		draw(pattern, 3, 4, 5, 8);
		List<AlertEntity> alerts = alertsAfterWait();
		assertEquals(1, alerts.size());
		assertTrue(new File(alerts.get(0).getPath()).isFile());
		assertFalse(alerts.get(0).isHasRead());
		assertFalse(MyApplication.mPreference.getHasReadAlertValue());
	}

	@Test
	public void theLastCountChoiceWaitsForTheFifthWrongPin() throws Exception {
		camera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
		PasswordModel.setNumberPassword("2580");
		// With value 3, four wrong PINs still leave the table empty and the fifth records an
		// alert.
		MyApplication.mPreference.setAlertPhotoCountValue(3);
		ActivityDeblockNumber pin = show(ActivityDeblockNumber.class);
		for (int i = 0; i < 4; i++) {
			tapPin(pin, "1111");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertTrue(alertsAfterWait().isEmpty());
		tapPin(pin, "1111");
		assertEquals(1, alertsAfterWait().size());
	}

	@Test
	public void withoutAFrontCameraNoPhotoIsTakenAndTheCameraIsMarkedFailed() throws Exception {
		camera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		PasswordModel.setPicturePassword("0124");
		// Even with count 0, a camera list that has no front-facing entry sets
		// isOpenCameraException during show, and a wrong pattern then records no alert.
		MyApplication.mPreference.setAlertPhotoCountValue(0);
		LockPattern pattern = (LockPattern) show(ActivityDeblockPicture.class).findViewById(R.id.applocked_picture_lockview);
		assertTrue(MyApplication.isOpenCameraException);
		draw(pattern, 0, 1, 2, 5);
		assertTrue(alertsAfterWait().isEmpty());
	}
}
