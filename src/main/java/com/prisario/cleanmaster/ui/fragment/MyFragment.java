/*
 * Builds a menu screen of four tappable rows, each filled from the same index of three parallel
 * resource arrays and wired to a click listener that keeps that index. A tap starts the settings
 * or skin screen, opens a share chooser with a store link for this package, or opens the store
 * details page for this package. Only the fourth row shows the app version.
 */
package com.prisario.cleanmaster.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.cleanmaster.ui.SettingActivity;
import com.prisario.cleanmaster.ui.SkinActivity;
import com.prisario.cleanmaster.util.AppUtil;
import com.prisario.cleanmaster.view.skin.ColorImageView;

public class MyFragment extends Fragment {

	private Context mContext;
	
	/**
	 * The layouts, images and strings arrays are read with one shared index, so they must keep the
	 * same length and order; the listener's switch relies on that order too.
	 */
	private final int[] layouts = { R.id.home_setting_layout, R.id.home_skin_layout,
			R.id.home_share_layout, R.id.check_for_update_layout };
	private final int[] images = { R.drawable.home_setting, R.drawable.home_skin,
			R.drawable.home_share, R.drawable.check_for_update };
	private final int[] strings = { R.string.home_setting, R.string.skin,
			R.string .home_share, R.string.check_for_update };
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.fragment_my, container, false);
		for (int i = 0; i < layouts.length; i++) {
			View layout = view.findViewById(layouts[i]);
			// Every row includes the same child ids, so the lookups are scoped to that row's view
			// and not the whole fragment.
			LinearLayout line = (LinearLayout) layout.findViewById(R.id.function_item_view);
			ColorImageView image = (ColorImageView) layout.findViewById(R.id.function_item_image);
			TextView text = (TextView) layout.findViewById(R.id.function_item_text);
			TextView version = (TextView) layout.findViewById(R.id.function_item_version);
			image.setImageResource(images[i]);
			image.setColorFilterEnabled(true);
			text.setText(strings[i]);
			// Index 3 is the update row; its version text is the version label followed by
			// whatever AppUtil.getVersion returns.
			if (i == 3) {
				version.setVisibility(View.VISIBLE);
				version.setText(getString(R.string.version) + AppUtil.getVersion(mContext));
			} else {
				version.setVisibility(View.GONE);
			}
			line.setOnClickListener(new MyOnClickListener(i));
		}
		return view;
	}
	
	class MyOnClickListener implements android.view.View.OnClickListener {
		
		/**
		 * Index into the arrays above, fixed when the listener is made for its row.
		 */
		private int position;
		
		public MyOnClickListener(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			switch (position) {
			case 0:
				startActivity(new Intent(getActivity(), SettingActivity.class));
				break;
			case 1:
				startActivity(new Intent(getActivity(), SkinActivity.class));
				break;
			case 2:
				String title = getString(R.string.home_share);
				String url = getString(R.string.share_message) + "http://market.android.com/details?id=" + getActivity().getPackageName();
				// Builds a plain-text send intent whose subject is the share title and whose body
				// is the share message followed by a store link made from this package name; the
				// chooser uses the same title.
				Intent intent = new Intent(Intent.ACTION_SEND);  
				intent.setType("text/plain"); 
				intent.putExtra(Intent.EXTRA_SUBJECT, title);
				intent.putExtra(Intent.EXTRA_TEXT, url);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, title));
				break;
			case 3:
				launchAppDetail();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 直接跳转到google play 的应用详情页
	 */
	public void launchAppDetail() {
		// The market scheme URI asks a store app for this package's details page; if no activity
		// handles it, startActivity throws and the catch logs it.
		String mAddress = "market://details?id=" + getActivity().getPackageName();
		Intent marketIntent = new Intent("android.intent.action.VIEW");
		marketIntent.setData(Uri.parse(mAddress));
		try {
			startActivity(marketIntent);
		} catch (ActivityNotFoundException e) {
			// No store app on this device.
			e.printStackTrace();
		}
	}
	
}
