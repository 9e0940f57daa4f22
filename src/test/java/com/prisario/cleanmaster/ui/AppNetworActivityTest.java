/*
 * Checks the per-app traffic screen, a ViewPager with a today page and a this-month page. With
 * traffic seeded, each page must list apps by traffic, highest first, with label and formatted
 * size. Tapping the second tab must switch pages and recolour both tabs. With no traffic, each
 * page must show its empty view instead of the list, and still do so after the system recreates
 * the activity. Tests poll with settle because the pages and their lists appear only after the
 * looper runs.
 */
package com.prisario.cleanmaster.ui;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.FreshApp;
import com.prisario.UidTrafficShadow;
import com.prisario.cleanmaster.model.PreferenceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static com.prisario.Host.settle;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppNetworActivityTest {
	/**
	 * Returns null while the pager has no adapter, so settle can poll until the pages exist.
	 */
	private static View page(AppNetworActivity activity, int index) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.network_viewPager);
		return pager.getAdapter() == null ? null : ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
	}

	/**
	 * Builds a fresh row view from the adapter, with no view to reuse, and reads the text of one
	 * of its TextViews.
	 */
	private static String row(ListView list, int index, int id) {
		return ((TextView) list.getAdapter().getView(index, null, list).findViewById(id)).getText().toString();
	}

	@Test
	@Config(application = FreshApp.class, shadows = UidTrafficShadow.class)
	public void ranksAppsByTodaysAndThisMonthsTrafficWithNamesAndSizes() throws Exception {
		settle(() -> !PreferenceModel.getInstance().getFirstStartPreferenceValue());
		// Uid 10102 gets 2000 + 7000 = 9000 bytes, which puts Beta ahead of Alpha's 7000.
		UidTrafficShadow.setUidBytes(10102, 2000, 7000);
		final AppNetworActivity activity = Robolectric.buildActivity(AppNetworActivity.class).setup().get();
		settle(() -> page(activity, 1) != null);
		// All seeded traffic is from today, so both pages expect the same order and sizes.
		for (int i = 0; i < 2; i++) {
			ListView list = (ListView) page(activity, i).findViewById(R.id.network_manage_listView);
			assertEquals(2, list.getAdapter().getCount());
			assertEquals("Beta", row(list, 0, R.id.internet_flow_app_item_name));
			assertEquals(Formatter.formatFileSize(activity, 9000), row(list, 0, R.id.internet_flow_app_item_content));
			assertEquals("Alpha", row(list, 1, R.id.internet_flow_app_item_name));
			assertEquals(Formatter.formatFileSize(activity, 7000), row(list, 1, R.id.internet_flow_app_item_content));
		}
		activity.findViewById(R.id.network_tab2).performClick();
		settle(() -> ((ViewPager) activity.findViewById(R.id.network_viewPager)).getCurrentItem() == 1);
		// The selected tab's text turns white, and the other tab goes back to the default title
		// colour.
		assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.network_tab2)).getCurrentTextColor());
		assertEquals(activity.getResources().getColor(R.color.title_text_default_color),
				((TextView) activity.findViewById(R.id.network_tab1)).getCurrentTextColor());
	}

	@Test
	public void withNoTrafficEachPageSaysSoAlsoAfterTheSystemRecreatesIt() throws Exception {
		// This test has no @Config with FreshApp or UidTrafficShadow, so no traffic is seeded and
		// both pages must show their empty views.
		ActivityController<AppNetworActivity> screen = Robolectric.buildActivity(AppNetworActivity.class).setup();
		final AppNetworActivity activity = screen.get();
		settle(() -> page(activity, 1) != null);
		for (int i = 0; i < 2; i++) {
			assertEquals(View.VISIBLE, page(activity, i).findViewById(R.id.network_manage_empty).getVisibility());
			assertEquals(View.GONE, page(activity, i).findViewById(R.id.network_manage_listView).getVisibility());
		}
		screen.recreate(); // the pages come back through the fragments' own constructor
		// FragmentPagerAdapter tags its fragments as "android:switcher:" + pager id + ":" +
		// position, which is how the restored first page is found.
		View restored = screen.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.network_viewPager + ":0").getView();
		assertEquals(View.VISIBLE, restored.findViewById(R.id.network_manage_empty).getVisibility());
	}
}
