/*
 * Skin picker that fills six tiles, each coloured from ColorManager's skin color array and named
 * from strings, and shows a check mark on the tile whose color equals the stored skin color value.
 * layouts, strings, colorArr and selected are matched by index, so the color array needs at least
 * six entries. Tapping a tile sets that position in ColorManager, stores its color value and moves
 * the check mark so only that tile shows it.
 */
package com.prisario.cleanmaster.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.applocked.activity.ActivityBase;
import com.prisario.cleanmaster.model.ColorManager;

public class SkinActivity extends ActivityBase {

	private final int[] layouts = { R.id.clean_skin_01, R.id.clean_skin_02, R.id.clean_skin_03, R.id.clean_skin_04,
			R.id.clean_skin_05, R.id.clean_skin_06 };
	private final int[] strings = { R.string.skin_01, R.string.skin_02, R.string.skin_03, R.string.skin_04,
			R.string.skin_05, R.string.skin_06 };
	/**
	 * Check mark views in tile order, filled by initView and read by the click handler to show one
	 * mark at a time.
	 */
	private ImageView[] selected;
	private int[] colorArr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clean_skin);
		colorArr = ColorManager.getInstance().getSkinColor(this);
		initView();
	}

	private void initView() {
		findViewById(R.id.clean_skin_back).setOnClickListener(new MyOnClickListener(-1));
		selected = new ImageView[layouts.length];

		for (int i = 0; i < layouts.length; i++) {
			View view = findViewById(layouts[i]);
			RelativeLayout color = (RelativeLayout) view.findViewById(R.id.clean_skin_item_color);
			TextView text = (TextView) view.findViewById(R.id.clean_skin_item_text);
			ImageView select = (ImageView) view.findViewById(R.id.clean_skin_item_select);
			color.setBackgroundColor(colorArr[i]);
			text.setText(strings[i]);
			// Only a matching tile is made visible here; the others keep the visibility set in the
			// item layout.
			if (colorArr[i] == MyApplication.mCleanPreference.getSkinColorValue()) {
				select.setVisibility(View.VISIBLE);
			}
			selected[i] = select;
			color.setOnClickListener(new MyOnClickListener(i));
		}

	}

	/** Position -1 closes the screen; any other position selects that skin color. */
	class MyOnClickListener implements OnClickListener {

		private int position;

		public MyOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (position == -1) {
				finish();
			} else {
				ColorManager.getInstance().setSkinColor(position);
				MyApplication.mCleanPreference.setSkinColorValue(colorArr[position]);
				// Every other tile's mark is set to GONE so exactly one check mark remains after a
				// pick.
				for (int i = 0; i < selected.length; i++) {
					if (i == position)
						selected[i].setVisibility(View.VISIBLE);
					else
						selected[i].setVisibility(View.GONE);
				}

			}
		}
	}
}
