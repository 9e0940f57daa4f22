/*
 * Covers the menu screen. Two stored alerts with the read flag cleared make the unread dot
 * visible. The password and intruder rows start their screens, and the timely-lock and
 * lock-gesture switches write false to the preference. It then opens the pattern lock screen in
 * native graphics mode, drags between two cells, and renders the view into a bitmap to check the
 * trail's pixels. Finally it sets the read flag and cycles the activity through restart, so the
 * dot is evaluated again and hidden.
 */
package com.prisario.applocked.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.applocked.database.DBHandlerAppLocked;
import com.prisario.applocked.entity.AlertEntity;
import com.prisario.applocked.mode.PasswordModel;
import com.prisario.applocked.view.LockPattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static com.prisario.applocked.AppLockHost.waitAppsLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuActivityTest {

	/**
	 * Paths are only stored in the alert row; no file is created for them.
	 */
	private static void alert(String path) {
		AlertEntity alert = new AlertEntity();
		alert.setPath(path);
		alert.setTime(System.currentTimeMillis());
		DBHandlerAppLocked.getInstance().insertIntrudeAlert(alert);
	}

	@Test
	public void rowsOpenTheirScreensTheDotMarksUnreadAlertsAndSwitchesAreStored() throws Exception {
		waitAppsLoaded();
		alert("/data/a.jpg");
		alert("/data/b.jpg");
		// False marks the alerts as unread, which is the state that shows the dot when the menu
		// starts.
		MyApplication.mPreference.setHasReadAlertValue(false);
		ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
		MenuActivity menu = controller.get();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.applocked_menu_intrude_alert_message).getVisibility());

		menu.findViewById(R.id.applocked_menu_setting_pwd).performClick();
		assertEquals(PasswordSetting.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		menu.findViewById(R.id.applocked_menu_intrude_alert).performClick();
		assertEquals(ActivityIntrudeAlertSetting.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		View timely = menu.findViewById(R.id.applocked_menu_timely_lock);
		// The assertions require that one click leaves timely lock off and switches the row's
		// description to the matching text.
		timely.findViewById(R.id.applocked_menu_item_switch).performClick();
		assertFalse(MyApplication.mPreference.getTimelyLockValue());
		assertEquals(menu.getString(R.string.close_exit_black_lock), ((TextView) timely.findViewById(R.id.applocked_menu_item_desc)).getText().toString());
		menu.findViewById(R.id.applocked_menu_lock_gesture).findViewById(R.id.applocked_menu_item_switch).performClick();
		assertFalse(MyApplication.mPreference.getLockGestureValue());
		PasswordModel.setPicturePassword("0124");
		Intent verify = new Intent().putExtra("KEY_FROM_COMPONENT", 1).putExtra("KEY_TARGET", 0);
		LockPattern pattern = (LockPattern) Robolectric.buildActivity(ActivityDeblockPicture.class, verify).setup().get()
				.findViewById(R.id.applocked_picture_lockview);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// The grid is taken as a centred square of three cells sized by the shorter side, so x and
		// y land at the centre of cell 0. For example, a 300 by 450 view gives a cell of 100, x of
		// 50 and y of 125.
		float cell = Math.min(pattern.getWidth(), pattern.getHeight()) / 3f;
		float x = (pattern.getWidth() - cell * 3) / 2 + cell / 2, y = (pattern.getHeight() - cell * 3) / 2 + cell / 2;
		pattern.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A move of one cell to the right reaches cell 1; no ACTION_UP is sent, so the pattern is
		// still in progress when it is drawn.
		pattern.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + cell, y, 0));
		Bitmap bitmap = Bitmap.createBitmap(pattern.getWidth(), pattern.getHeight(), Bitmap.Config.ARGB_8888);
		pattern.draw(new Canvas(bitmap));
		// The expected colour is read at the centre of cell 1, while the midpoint between the two
		// cells must have value 0.
		assertEquals(0xff888888, bitmap.getPixel((int) (x + cell), (int) y));
		assertEquals(0, bitmap.getPixel((int) (x + cell / 2), (int) y));

		MyApplication.mPreference.setHasReadAlertValue(true);
		// Going through restart and resume is what makes the same menu object read the read flag
		// again.
		controller.pause().stop().restart().start().resume();
		assertEquals(View.GONE, menu.findViewById(R.id.applocked_menu_intrude_alert_message).getVisibility());
	}
}
