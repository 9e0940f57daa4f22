package com.prisario.cleanmaster.ui;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startsWithThreeTabsAndATapShowsThatPageAndTitle() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.main_viewPager);
		TextView title = (TextView) activity.findViewById(R.id.main_title);
		assertEquals(3, pager.getAdapter().getCount());

		activity.findViewById(R.id.main_table_02).findViewById(R.id.clean_main_item_view).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(activity.getString(R.string.table_Tools), title.getText().toString());
		assertTrue(activity.findViewById(R.id.traffic_management_layout) != null);

		activity.findViewById(R.id.main_table_03).findViewById(R.id.clean_main_item_view).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.table_me), title.getText().toString());
	}
}
