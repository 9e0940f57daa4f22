/*
 * Runs LockService against apps placed in front by the test. setUp installs Chat, Bank and Notes,
 * locks the first two in the database, reloads AppWrapper, stores a pattern and binds the service.
 * onTop puts a package in front, and nextLockScreen advances main-looper time and returns the next
 * started activity, or null if there is none. unlock builds the lock screen from that intent,
 * draws one wrong pattern, checks the message, then draws the right pattern and destroys the
 * screen. The tests cover locking again after screen off, pausing with timely lock off, locking
 * this app itself, and the more menu's cancel-lock option.
 */
package com.prisario.applocked.mode.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.applocked.activity.ActivityBaseDeblock;
import com.prisario.applocked.activity.ActivityDeblockPicture;
import com.prisario.applocked.activity.MenuActivity;
import com.prisario.applocked.database.DBHandlerAppLocked;
import com.prisario.applocked.entity.AppEntity;
import com.prisario.applocked.mode.AppWrapper;
import com.prisario.applocked.mode.PasswordModel;
import com.prisario.applocked.view.LockPattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static com.prisario.applocked.AppLockHost.draw;
import static com.prisario.applocked.AppLockHost.install;
import static com.prisario.applocked.AppLockHost.onTop;
import static com.prisario.applocked.AppLockHost.waitAppsLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
	private static final String CHAT = "com.example.chat";
	private static final String BANK = "com.example.bank";
	private Application app;

	/** Two locked apps and one other are installed when the process starts; the service runs. */
	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// A new process has no app-lock screen open; earlier tests in this JVM may have left theirs.
		ActivityBaseDeblock.isOpened = false;
		LockService.mCurrentAppLockerCount = 0;
		// Waits for the load started with the process to finish before installing, so the second
		// init below runs on its own.
		waitAppsLoaded();
		install(CHAT, "Chat");
		install(BANK, "Bank");
		install("com.example.notes", "Notes");
		for (String pkg : new String[] { CHAT, BANK }) {
			AppEntity ent = new AppEntity();
			ent.setPackageName(pkg);
			DBHandlerAppLocked.getInstance().insertLockedApp(ent);
		}
		// Reloads so that the new packages and locked rows are in AppWrapper's lists before the
		// service starts.
		AppWrapper.getInstance().init(app);
		waitAppsLoaded();
		PasswordModel.setPicturePassword("0124");
		app.bindService(new Intent(app, LockService.class), new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) {
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		// Idling completes the bind, so the service is running before any test calls onTop.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent nextLockScreen(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Clears the queue so each call sees only activities started during its own wait.
		shadowOf(app).clearNextStartedActivities();
		return intent;
	}

	private void unlock(Intent lock) {
		ActivityController<ActivityDeblockPicture> c = Robolectric.buildActivity(ActivityDeblockPicture.class, lock).setup();
		shadowOf(Looper.getMainLooper()).idle();
		LockPattern pattern = (LockPattern) c.get().findViewById(R.id.applocked_picture_lockview);
		draw(pattern, 0, 1, 2, 5);
		TextView message = (TextView) c.get().findViewById(R.id.applocked_picture_message);
		// After one wrong attempt, the message is formatted with 4.
		assertEquals(c.get().getString(R.string.pwd_not_match_02, 4), message.getText().toString());
		// A second of looper time lets delayed work queued after the wrong pattern run before the
		// right pattern is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		draw(pattern, 0, 1, 2, 4);
		c.pause().stop().destroy();
	}

	@Test
	public void lockedAppOnTopOpensItsLockScreenTheRightPatternLetsItInScreenOffLocksAgain() {
		onTop("com.example.notes");
		// An app that is not locked, when in front, starts no lock screen.
		assertNull(nextLockScreen(1));

		onTop(CHAT);
		Intent lock = nextLockScreen(1);
		assertEquals(ActivityDeblockPicture.class.getName(), lock.getComponent().getClassName());
		assertEquals(CHAT, lock.getStringExtra("KEY_TARGET_PACKAGENAME"));
		// Screens started by the service carry KEY_FROM_COMPONENT 0, unlike the value 1 used in
		// other tests to open them directly.
		assertEquals(0, lock.getIntExtra("KEY_FROM_COMPONENT", -1));
		unlock(lock);
		// After the right pattern, Chat staying in front opens no new lock screen for two seconds.
		assertNull(nextLockScreen(2));

		// Screen off and then on is enough to make Chat locked again, and because it is still in
		// front, a new lock screen follows.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertEquals(CHAT, nextLockScreen(1).getStringExtra("KEY_TARGET_PACKAGENAME"));
	}

	@Test
	public void withTimelyLockOffAnUnlockPausesTheMonitorUntilTheMenuSwitchTurnsItOn() {
		MyApplication.mPreference.setTimelyLockValue(false);
		onTop(CHAT);
		unlock(nextLockScreen(1));
		onTop(BANK);
		// With timely lock off, Bank opens no lock screen after the earlier unlock.
		assertNull(nextLockScreen(2));

		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// The switch turns timely lock back on, and Bank, still in front, is locked within a
		// second.
		menu.findViewById(R.id.applocked_menu_timely_lock).findViewById(R.id.applocked_menu_item_switch).performClick();
		assertEquals(BANK, nextLockScreen(1).getStringExtra("KEY_TARGET_PACKAGENAME"));
	}

	@Test
	public void screenOffWithThisAppsLockScreensOpenLocksThisApp() {
		// This app's own package is in front with its menu open, which by itself starts no lock
		// screen.
		onTop(app.getPackageName());
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		assertNull(nextLockScreen(1));
		// Screen off then locks this app itself, with its own package as the target.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Intent lock = nextLockScreen(1);
		assertEquals(app.getPackageName(), lock.getStringExtra("KEY_TARGET_PACKAGENAME"));
	}

	@Test
	public void cancelLockInTheMoreMenuRemovesTheLockAndBackGoesHome() {
		onTop(CHAT);
		ActivityController<ActivityDeblockPicture> c = Robolectric.buildActivity(ActivityDeblockPicture.class, nextLockScreen(1)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		c.get().findViewById(R.id.applocked_base_more).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		// With the option checked, the right pattern removes Chat from AppWrapper and its row from
		// the database, leaving only Bank's row.
		popup.getContentView().findViewById(R.id.applocked_base_popwin_check).performClick();
		draw((LockPattern) c.get().findViewById(R.id.applocked_picture_lockview), 0, 1, 2, 4);
		c.pause().stop().destroy();
		assertFalse(AppWrapper.getInstance().hasLocked(CHAT));
		assertEquals(1, DBHandlerAppLocked.getInstance().queryLockedApp().size());

		onTop(BANK);
		ActivityDeblockPicture bank = Robolectric.buildActivity(ActivityDeblockPicture.class, nextLockScreen(1)).setup().get();
		// Back on a lock screen started for an app sends a home intent and finishes the screen.
		bank.onBackPressed();
		assertTrue(shadowOf(bank).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(bank.isFinishing());
	}
}
