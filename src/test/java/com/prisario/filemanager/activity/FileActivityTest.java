/*
 * Robolectric tests for the file manager's two tabs, phone storage and a second volume, covering
 * browsing, opening files, and the edit menu's delete, copy, move, rename and share. Each test
 * writes real files under the external storage directory. start then resets the FileController
 * singleton and launches the activity, and idle advances the main looper so background results
 * land. rows and breadcrumb read a tab's list and path bar as shown text. The tap, long-press and
 * menu helpers drive the views a user would, so each step sees the state the last one left.
 */
package com.prisario.filemanager.activity;

import android.content.Intent;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.VolumeShadow;
import com.prisario.filemanager.mode.FileController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VolumeShadow.class)
public class FileActivityTest {
	/**
	 * The external storage directory, where each test writes its files.
	 */
	private File root;
	private FileActivity activity;

	@Before
	public void setUp() {
		// Background work runs at once; its results, as on a device, wait for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		root = Environment.getExternalStorageDirectory();
	}

	/** Starts the file manager as a freshly started app process on the seeded device would. */
	private void start() throws Exception {
		// The controller is a static singleton that outlives the application, so it is cleared by
		// reflection before being set up again.
		Field instance = FileController.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		FileController.getInstance().init(RuntimeEnvironment.getApplication());
		activity = Robolectric.buildActivity(FileActivity.class).setup().get();
		idle();
	}

	private static void idle() {
		// 500 ms of looper time lets posted results and list updates run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static File file(File dir, String name, int size) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// The file holds size zero bytes, so its length is exactly size.
			out.write(new byte[size]);
		}
		return f;
	}

	private View page(int index) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.folder_pager);
		// Pager children are taken to be in page order: index 0 phone, 1 SD card.
		return pager.getChildAt(index);
	}

	private ListView list(int page) {
		return (ListView) page(page).findViewById(R.id.folder_listView);
	}

	/** Each row as "title|description", as the list draws it when scrolled to it. */
	private List<String> rows(int page) {
		ListView list = list(page);
		List<String> rows = new ArrayList<String>();
		// A hidden list, as when the folder is empty, yields no rows.
		for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.folder_item_title)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.folder_item_desc)).getText());
		}
		return rows;
	}

	private List<String> breadcrumb(int page) {
		ViewGroup bar = (ViewGroup) page(page).findViewById(R.id.folder_path_views);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < bar.getChildCount(); i++) {
			names.add(((TextView) bar.getChildAt(i)).getText().toString());
		}
		return names;
	}

	private void tapRow(int page, int position) {
		ListView list = list(page);
		// The position doubles as the row id, and rows must already be laid out for getChildAt.
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	@Test
	public void browseListsFoldersFirstWithCountsAndSizesOpensFoldersAndBackLeavesAtTheRoot() throws Exception {
		File music = new File(root, "Music");
		file(music, "song.mp3", 2048);
		file(music, ".hidden", 1);
		new File(root, "apps").mkdirs();
		file(root, "b.txt", 1536);
		file(root, "A.jpg", 10);
		file(root, ".nomedia", 0);
		start();

		// Folders come first, then files, each sorted without regard to case. Names starting with
		// a dot are left out of the list but still counted in a folder's items, so Music shows 2,
		// and 1536 bytes read "1.5 KB".
		assertEquals(Arrays.asList("apps|0 items", "Music|2 items", "A.jpg|10 B", "b.txt|1.5 KB"), rows(0));
		assertEquals(Arrays.asList("Phone"), breadcrumb(0));

		// Row 1 is Music; its list shows only song.mp3, and the breadcrumb gains the folder's
		// name.
		tapRow(0, 1);
		assertEquals(Arrays.asList("song.mp3|2.0 KB"), rows(0));
		assertEquals(Arrays.asList("Phone", "Music"), breadcrumb(0));

		activity.onBackPressed();
		idle();
		assertEquals(4, rows(0).size());
		// Row 0 is the empty apps folder, which shows the empty view; tapping the first breadcrumb
		// entry returns to the root.
		tapRow(0, 0);
		assertEquals(View.VISIBLE, page(0).findViewById(R.id.folder_empty).getVisibility());
		((ViewGroup) page(0).findViewById(R.id.folder_path_views)).getChildAt(0).performClick();
		idle();
		assertEquals(4, rows(0).size());

		// Back at the root leaves the screen.
		activity.onBackPressed();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sdCardPageListsTheSecondVolumeOrSaysThereIsNone() throws Exception {
		start();
		activity.findViewById(R.id.folder_tab2).performClick();
		idle();
		// With no second volume, the SD tab shows the not_sdcard message and an empty breadcrumb.
		assertEquals(View.VISIBLE, page(1).findViewById(R.id.folder_empty).getVisibility());
		assertEquals(activity.getString(R.string.not_sdcard),
				((TextView) page(1).findViewById(R.id.folder_empty_text)).getText().toString());
		assertTrue(breadcrumb(1).isEmpty());
		activity.finish();

		// The added external dir acts as the second volume once the activity starts anew.
		File card = ShadowEnvironment.addExternalDir("sdcard1");
		file(new File(card, "DCIM"), "x.png", 5);
		file(card, "notes.txt", 3);
		start();
		activity.findViewById(R.id.folder_tab2).performClick();
		idle();
		assertEquals(Arrays.asList("DCIM|1 items", "notes.txt|3 B"), rows(1));
		tapRow(1, 0);
		assertEquals(Arrays.asList("x.png|5 B"), rows(1));
		assertEquals(Arrays.asList("SD card", "DCIM"), breadcrumb(1));
	}

	@Test
	public void anEmptyFolderOnTheSdCardShowsItsPathInTheBreadcrumb() throws Exception {
		new File(ShadowEnvironment.addExternalDir("sdcard2"), "DCIM").mkdirs();
		start();
		activity.findViewById(R.id.folder_tab2).performClick();
		idle();
		tapRow(1, 0);
		assertEquals(View.VISIBLE, page(1).findViewById(R.id.folder_empty).getVisibility());
		assertEquals(Arrays.asList("SD card", "DCIM"), breadcrumb(1));
	}

	private void longPressRow(int page, int position) {
		ListView list = list(page);
		// Calls the long-click listener directly, which puts the list into edit mode with that row
		// selected.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
		idle();
	}

	private void tapMenu(int id) {
		activity.findViewById(id).findViewById(R.id.folder_menu_item_view).performClick();
		idle();
	}

	private static void tapInDialog(int id) {
		ShadowAlertDialog.getLatestAlertDialog().findViewById(id).performClick();
		idle();
	}

	@Test
	public void tappingAFileOpensTheViewerForItsType() throws Exception {
		File photo = file(root, "photo.JPG", 4);
		file(root, "data.xyz", 4);
		start();
		// photo.JPG sorts after data.xyz, so it is row 1; its upper-case extension still maps to
		// image/jpeg.
		tapRow(0, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(photo), intent.getData());
		assertEquals("image/jpeg", intent.getType());

		tapRow(0, 0);
		assertEquals("*/*", shadowOf(activity).getNextStartedActivity().getType());
	}

	@Test
	public void selectedItemsAreDeletedOnlyAfterConfirming() throws Exception {
		file(new File(root, "docs"), "in.txt", 1);
		file(root, "a.txt", 1);
		file(root, "b.txt", 1);
		start();
		View menu = activity.findViewById(R.id.folder_downView);
		// The edit menu stays hidden until a long press.
		assertEquals(View.GONE, menu.getVisibility());

		longPressRow(0, 0);
		assertEquals(View.VISIBLE, menu.getVisibility());
		// menu_selected selects every row, and tapping b.txt then unselects it, leaving docs and
		// a.txt; that is why only b.txt survives the delete.
		tapMenu(R.id.menu_selected);
		tapRow(0, 2);
		assertEquals(2, FileController.getInstance().getEditList().size());

		tapMenu(R.id.menu_delete);
		// Cancelling leaves everything in place.
		tapInDialog(R.id.delete_file_cancel);
		assertTrue(new File(root, "docs").exists());

		tapMenu(R.id.menu_delete);
		tapInDialog(R.id.delete_file_confirm);
		assertEquals(Arrays.asList("b.txt"), Arrays.asList(root.list()));
		assertEquals(Arrays.asList("b.txt|1 B"), rows(0));
		// After the delete, the selection ends and the edit menu hides again.
		assertEquals(View.GONE, menu.getVisibility());
	}

	@Test
	public void pasteCopiesIntoTheOpenFolderWithNumberedNamesOnAClash() throws Exception {
		File target = new File(root, "target");
		file(target, "a.txt", 1);
		file(target, "a_1.txt", 1);
		new File(target, "docs").mkdirs();
		file(new File(root, "docs"), "in.txt", 7);
		file(root, "a.txt", 5);
		start();

		// Rows are docs, target, a.txt; docs and a.txt are selected.
		longPressRow(0, 0);
		tapRow(0, 2);
		tapMenu(R.id.menu_copy);
		assertEquals(activity.getString(R.string.select_goal_folder), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_paste).getVisibility());
		// Pasting on the SD tab, which has no volume here, is refused with a toast.
		activity.findViewById(R.id.folder_tab2).performClick();
		idle();
		tapMenu(R.id.menu_paste);
		assertEquals(activity.getString(R.string.select_please_location), ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.folder_tab1).performClick();
		idle();
		// Row 1 opens target, the paste destination.
		tapRow(0, 1);
		tapMenu(R.id.menu_paste);
		// Each clash gets the first free numbered name: docs becomes docs_1, and a.txt skips the
		// taken a_1.txt to become a_2.txt. The sources stay, since this is a copy.
		assertEquals(7, new File(target, "docs_1/in.txt").length());
		assertEquals(5, new File(target, "a_2.txt").length());
		assertTrue(new File(root, "a.txt").exists());
		assertEquals(Arrays.asList("docs|0 items", "docs_1|1 items", "a.txt|1 B", "a_1.txt|1 B", "a_2.txt|5 B"),
				rows(0));
		// A finished paste clears the selection and hides the menu.
		assertEquals(0, FileController.getInstance().getEditList().size());
		assertEquals(View.GONE, activity.findViewById(R.id.folder_downView).getVisibility());
	}

	@Test
	public void aCopyOfSeveralItemsWithFailuresCountsThem() throws Exception {
		File gone = file(root, "a.txt", 1);
		file(root, "b.txt", 1);
		new File(root, "target").mkdirs();
		start();
		// Rows are target, a.txt, b.txt. a.txt is removed after copy is chosen, so one of the two
		// items fails and b.txt still arrives.
		longPressRow(0, 1);
		tapRow(0, 2);
		tapMenu(R.id.menu_copy);
		gone.delete();
		tapRow(0, 0);
		tapMenu(R.id.menu_paste);
		assertEquals(activity.getString(R.string.copy_error_02, 1, 1), ShadowToast.getTextOfLatestToast());
		assertTrue(new File(root, "target/b.txt").exists());
	}

	@Test
	public void aFolderCopyWhoseNestedFileCannotBeReadIsReportedAsFailed() throws Exception {
		File sub = new File(root, "docs/sub");
		file(sub, "in.txt", 7);
		// A link to a file that is gone is listed in the folder but cannot be read.
		Files.createSymbolicLink(new File(sub, "lost.txt").toPath(), new File(root, "gone.txt").toPath());
		new File(root, "target").mkdirs();
		start();
		longPressRow(0, 0);
		tapMenu(R.id.menu_copy);
		tapRow(0, 1);
		tapMenu(R.id.menu_paste);
		// The unreadable nested link makes the copy report copy_error_01, yet the readable in.txt
		// is still copied.
		assertEquals(activity.getString(R.string.copy_error_01), ShadowToast.getTextOfLatestToast());
		assertEquals(7, new File(root, "target/docs/sub/in.txt").length());
	}

	@Test
	public void moveIsRefusedIntoItselfOrOntoAnExistingNameAndOtherwiseMoves() throws Exception {
		// The target folder's name starts like the moved "docs", which is not moving it into itself.
		File target = new File(root, "docsbox");
		file(target, "b.txt", 1);
		file(new File(root, "docs"), "in.txt", 7);
		file(root, "a.txt", 5);
		file(root, "b.txt", 2);
		start();

		// Rows are docs, docsbox, a.txt, b.txt. The first move tap takes the selection; row taps
		// then browse, and the second move tap drops into the open folder. Dropping docs into
		// itself is refused.
		longPressRow(0, 0);
		tapMenu(R.id.menu_move);
		tapRow(0, 0);
		tapMenu(R.id.menu_move);
		assertEquals(activity.getString(R.string.move_error_01), ShadowToast.getTextOfLatestToast());
		activity.onBackPressed();
		idle();

		// Moving b.txt into docsbox is refused, as docsbox already holds a b.txt.
		longPressRow(0, 3);
		tapMenu(R.id.menu_move);
		tapRow(0, 1);
		tapMenu(R.id.menu_move);
		assertEquals(activity.getString(R.string.move_error_02), ShadowToast.getTextOfLatestToast());
		activity.onBackPressed();
		idle();

		longPressRow(0, 0);
		tapRow(0, 2);
		tapMenu(R.id.menu_move);
		tapRow(0, 1);
		tapMenu(R.id.menu_move);
		// docs and a.txt move into docsbox, which now lists them beside its own b.txt; the root
		// keeps only docsbox and its 2-byte b.txt.
		assertEquals(7, new File(target, "docs/in.txt").length());
		assertEquals(5, new File(target, "a.txt").length());
		assertEquals(Arrays.asList("docs|1 items", "a.txt|5 B", "b.txt|1 B"), rows(0));
		activity.onBackPressed();
		idle();
		assertEquals(Arrays.asList("docsbox|3 items", "b.txt|2 B"), rows(0));
	}

	@Test
	public void renameKeepsTheExtensionAndRefusesAnEmptyName() throws Exception {
		file(root, "report.txt", 3);
		file(root, "z.txt", 1);
		start();
		longPressRow(0, 0);
		tapMenu(R.id.menu_more);
		tapInDialog(R.id.more_file_rename);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText edit = (EditText) dialog.findViewById(R.id.file_rename_edit);
		// The rename box shows the name without its extension, which is kept on confirm.
		assertEquals("report", edit.getText().toString());

		// A blank name is refused with a toast, and the dialog stays open.
		edit.setText("  ");
		tapInDialog(R.id.file_rename_confirm);
		assertEquals(activity.getString(R.string.rename_null), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		edit.setText("final");
		tapInDialog(R.id.file_rename_confirm);
		assertEquals(3, new File(root, "final.txt").length());
		assertEquals(Arrays.asList("final.txt|3 B", "z.txt|1 B"), rows(0));
		assertEquals(View.GONE, activity.findViewById(R.id.folder_downView).getVisibility());
	}

	@Test
	public void moreIsOffOnceNothingIsSelected() throws Exception {
		file(root, "a.txt", 1);
		start();
		longPressRow(0, 0);
		// Tapping the only selected row again unselects it, leaving nothing to act on.
		tapRow(0, 0);
		assertEquals(0, FileController.getInstance().getEditList().size());
		assertFalse(activity.findViewById(R.id.menu_more).findViewById(R.id.folder_menu_item_view).isEnabled());
	}

	@Test
	public void shareSendsOneFileWithItsTypeOrSeveralAsAList() throws Exception {
		new File(root, "docs").mkdirs();
		File a = file(root, "a.png", 1);
		File b = file(root, "b.txt", 1);
		start();
		longPressRow(0, 0);
		tapMenu(R.id.menu_more);
		// Share is disabled while a folder is selected; tapping docs again then unselects it.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.more_file_share).isEnabled());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		tapRow(0, 0);

		// With only a.png selected, share sends one stream with its type, wrapped in a chooser,
		// and ends the selection.
		tapRow(0, 1);
		tapMenu(R.id.menu_more);
		tapInDialog(R.id.more_file_share);
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals(Uri.fromFile(a), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(View.GONE, activity.findViewById(R.id.folder_downView).getVisibility());

		// Two files go out as ACTION_SEND_MULTIPLE with a list of their URIs.
		longPressRow(0, 1);
		tapRow(0, 2);
		tapMenu(R.id.menu_more);
		tapInDialog(R.id.more_file_share);
		send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		assertEquals(Arrays.asList(Uri.fromFile(a), Uri.fromFile(b)), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
	}
}
