package com.prisario.cleanmaster.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.applocked.activity.ActivityBase;
import com.prisario.cleanmaster.entity.ImageEntity;
import com.prisario.cleanmaster.entity.ImageInfo;
import com.prisario.cleanmaster.util.ImageManager;
import com.prisario.cleanmaster.util.StorageUtil;
import com.lb.library.DensityUtils;
import com.lb.library.ScreenUtils;
import com.lb.library.image.ImageLoader;
import com.lb.library.progress.CommenProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through every image of one list type, opening at the group/child position passed by the
 * caller.
 */
public class IMGPreviewActivity extends ActivityBase implements ViewPager.OnPageChangeListener {

	public static final int COMPRESS_PICTURE_TYPE = 0;
	/**
	 * onCreate reads "type"; only COMPRESS_PICTURE_TYPE loads the compress list, and any other
	 * value loads the small list.
	 */
	public static final int CLEAN_PICTURE_TYPE = 1;
	private MyViewPagerAdapter adapter;
	private ViewPager pager;
	private TextView mNumber;
	private TextView mRam;
	private int showType;
	private List<ImageEntity> mList = new ArrayList<ImageEntity>();
	private List<ImageInfo> showList = new ArrayList<ImageInfo>();
	private int groupPosition;
	private int childPosition;
	private int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		Intent intent = getIntent();
		if (intent != null) {
			// Missing keys read as 0, so the first image of the compress list is shown.
			groupPosition = intent.getExtras().getInt("group");
			childPosition = intent.getExtras().getInt("child");
			showType = intent.getExtras().getInt("type");
		}

		mNumber = (TextView) findViewById(R.id.previe_number);
		mRam = (TextView) findViewById(R.id.previe_image_ram);

		pager = (ViewPager) findViewById(R.id.preview_viewpager);
		pager.setOnPageChangeListener(this);

		new LoadDataTask().execute();
	}

	public void pOnClick(View view) {
		finish();
	}

	class LoadDataTask extends AsyncTask<String, String, List<ImageEntity>> {

		@Override
		protected void onPreExecute() {
			CommenProgressDialog.showProgressDialog(IMGPreviewActivity.this, getString(R.string.being_loaded));
		}

		@Override
		protected List<ImageEntity> doInBackground(String... params) {
			List<ImageInfo> list = new ArrayList<ImageInfo>();
			if (showType == COMPRESS_PICTURE_TYPE) {
				list = ImageManager.loadCompressImageList(IMGPreviewActivity.this);
			} else {
				list = ImageManager.loadSmallList(IMGPreviewActivity.this);
			}

			// group and child are interpreted against this grouping.
			return ImageManager.getGroupImageList(list);
		}

		@Override
		protected void onPostExecute(List<ImageEntity> result) {
			CommenProgressDialog.dismissDialogInActivity(IMGPreviewActivity.this);
			mList.clear();
			mList.addAll(result);
			showList.clear();

			for (ImageEntity item : mList) {
				showList.addAll(item.list);
			}

			// flatten group/child position into an index of showList
			if (groupPosition != 0) {
				// Adds the sizes of all earlier groups, e.g. groups of 3 and 5 with group 2, child
				// 1 give 3 + 5 + 1 = 9.
				for (int i = 0; i < mList.size(); i++) {
					if (i == groupPosition) {
						break;
					} else {
						position += mList.get(i).list.size();
					}
				}
				position += childPosition;
			} else {
				position = childPosition;
			}

			adapter = new MyViewPagerAdapter(IMGPreviewActivity.this, showList);
			pager.setAdapter(adapter);
			pager.setPageMargin(DensityUtils.dp2px(IMGPreviewActivity.this, 10));
			// false jumps straight to the page without a scroll animation.
			pager.setCurrentItem(position, false);

			mNumber.setText(String.valueOf(position + 1) + "/" + showList.size());
			// Needs at least one image; position is zero-based and the label one-based.
			mRam.setText(StorageUtil.convertStorage(showList.get(position).getSize()));
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mNumber.setText(new StringBuilder().append(position + 1).append("/").append(showList.size()).toString());
		mRam.setText(StorageUtil.convertStorage(showList.get(position).getSize()));
	}

	public class MyViewPagerAdapter extends PagerAdapter {

		private Context context;

		private List<ImageInfo> imageList;

		private int imgWidth;

		private int imgHeight;

		/**
		 * Keeps the caller's list rather than a copy.
		 */
		public MyViewPagerAdapter(Context context, List<ImageInfo> showList) {
			this.context = context;
			this.imageList = showList;

			imgWidth = ScreenUtils.getScreenWidth(context);
			imgHeight = ScreenUtils.getScreenHeight(context);

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

			// Built with the same path, size and isAdjustSource as the request in instantiateItem.
			com.lb.library.image.ImageInfo item = new com.lb.library.image.ImageInfo();
			item.isAdjustSource = true;
			item.path = imageList.get(position).getPath();
			item.width = imgWidth;
			item.height = imgHeight;

			ImageLoader.getInstance().release(item);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = new ImageView(this.context);
			// CENTER does no scaling in the view; the loader is given the screen size instead.
			view.setScaleType(ImageView.ScaleType.CENTER);

			ViewPager.LayoutParams params = new ViewPager.LayoutParams();
			params.gravity = Gravity.CENTER;
			view.setLayoutParams(params);

			com.lb.library.image.ImageInfo item = new com.lb.library.image.ImageInfo();
			item.isAdjustSource = true;
			item.path = imageList.get(position).getPath();
			item.width = imgWidth;
			item.height = imgHeight;
			item.defaultImageId = R.drawable.compass_default_image;

			ImageLoader.getInstance().loadImage(view, item);

			container.addView(view);

			return view;
		}

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its ImageView.
			return view == object;
		}

	}

}
