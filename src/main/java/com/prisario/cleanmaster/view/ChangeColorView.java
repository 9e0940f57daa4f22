/*
 * Displays the progress of a scan in a layout inflated from change_color_view. setProgress moves
 * the progress bar and tints the whole view from a blue hue toward a purple one. setPath shows the
 * last segment of the item being scanned. setSize draws a byte count as digit images plus a unit
 * image. complete switches the text area to a summary of the found total, or back to the path
 * line.
 */
package com.prisario.cleanmaster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.cleanmaster.model.ColorManager;
import com.prisario.cleanmaster.util.DateUtil;
import com.prisario.cleanmaster.util.StorageUtil;
import com.prisario.cleanmaster.util.TextUtil;

import java.io.File;
import java.util.Locale;

public class ChangeColorView extends LinearLayout {
	private ImageView imageOne;
	private ImageView imageTwo;
	private ImageView imageThree;
	private ImageView imageFour;
	/**
	 * Bound to the view with id change_color_image5; only its visibility changes, and it is shown
	 * only when a fractional digit is shown in imageFive.
	 */
	private ImageView imagePoint;
	/**
	 * Bound to change_color_image6; it holds the single digit after the point, taken from the last
	 * entry of the digit array.
	 */
	private ImageView imageFive;
	private ImageView imageUnit;

	private TextView pathShow;
	private TextView mHint;
	private TextView allSize;

	private ProgressBar progressBar;
	/**
	 * Kept so that complete can look up the formatted summary string from resources.
	 */
	private Context context;

	public ChangeColorView(Context context) {
		this(context, null);
	}

	public ChangeColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
		// Gives the view its starting tint before the first setProgress call replaces it.
		setBackgroundColor(ColorManager.DEFAULT_COLOR);
	}

	private void initView(Context context) {
		// Inflates with this as the parent, so the findViewById lookups below search the inflated
		// children; they must come after this call.
		LayoutInflater.from(context).inflate(R.layout.change_color_view, this);
		imageOne = (ImageView) findViewById(R.id.change_color_image1);
		imageTwo = (ImageView) findViewById(R.id.change_color_image2);
		imageThree = (ImageView) findViewById(R.id.change_color_image3);
		imageFour = (ImageView) findViewById(R.id.change_color_image4);
		imagePoint = (ImageView) findViewById(R.id.change_color_image5);
		imageFive = (ImageView) findViewById(R.id.change_color_image6);
		imageUnit = (ImageView) findViewById(R.id.change_color_image7);
		mHint = (TextView) findViewById(R.id.change_color_hint);
		pathShow = (TextView) findViewById(R.id.change_color_text);
		allSize = (TextView) findViewById(R.id.change_complete_text);
		progressBar = (ProgressBar) findViewById(R.id.change_color_progress);
	}

	/**
	 * A null or empty path leaves the previous text in place. Otherwise only the text after the
	 * last separator is shown, for example "/sdcard/Download/a.apk" shows "a.apk". Because split
	 * drops trailing empty strings, "/a/b/" shows "b".
	 */
	public void setPath(String path) {
		if (path != null && !"".equals(path)) {
			if (path.indexOf(File.separator) != -1) {
				String[] list = path.split(File.separator);
				String textString = list[list.length - 1];
				pathShow.setText(textString);
			} else {
				pathShow.setText(path);
			}
		}
	}

	/**
	 * Expects progress on the bar's scale, read here as 0 to 100. The hue runs from 218 at 0 to
	 * 363 at 100. Brightness rises by 0.00275 per step and reaches its 0.88 cap at progress 80.
	 * For example, progress 50 gives hue 290.5 and brightness 0.7975.
	 */
	public void setProgress(int progress) {
		progressBar.setProgress(progress);
		float hue = 218;
		hue += progress * 145.0f / 100.0f;
		float saturation = 0.74f;
		float brightness = 0.66f + progress * 0.275f / 100.0f;
		brightness = Math.min(0.88f, brightness);
		int color = DateUtil.hsb2rgb(hue, saturation, brightness);
		setBackgroundColor(color);
	}

	/**
	 * With showTotal, the found total replaces the path line. Otherwise the path line comes back
	 * and the total is hidden.
	 */
	public void complete(long size, boolean showTotal) {
		if (showTotal) {
			mHint.setVisibility(View.VISIBLE);
			pathShow.setVisibility(View.GONE);
			allSize.setVisibility(View.VISIBLE);
			// The byte count is formatted by StorageUtil.convertStorage and placed into the
			// found_that_garbage string. In the else branch mHint is left as it was.
			allSize.setText(context.getResources().getString(R.string.found_that_garbage, StorageUtil.convertStorage(size)));
		} else {
			pathShow.setVisibility(View.VISIBLE);
			allSize.setVisibility(View.GONE);
		}
	}

	/**
	 * Negative sizes are shown as zero.
	 */
	public void setSize(long size) {
		if (size < 0) {
			size = 0;
		}
		size = Math.abs(size);
		// Locale.CHINA formats with '.' as the decimal separator whatever the device locale is, so
		// the output is one decimal place, such as "12.5". convertStorageSize is called twice with
		// the same size, once for the value and once for the unit suffix.
		String sizeString = String.format(Locale.CHINA, "%.1f", StorageUtil.convertStorageSize(size).value);
		String unit = StorageUtil.convertStorageSize(size).suffix;
		// The count from TextUtil chooses the branch below. Branch k fills k+1 integer slots,
		// right-aligned so that they end at imageFour: 0 uses imageFour, 1 adds imageThree, 2 adds
		// imageTwo, 3 adds imageOne. Any other value leaves the digit views unchanged. Each char
		// is parsed with Integer.parseInt, so a non-digit char throws NumberFormatException.
		int imageAmount = TextUtil.getImageAmount(sizeString);
		char[] chars = TextUtil.getNumberList(sizeString);
		imageUnit.setImageResource(TextUtil.setUnit(unit));

		switch (imageAmount) {
		case 0:

			imageOne.setVisibility(View.GONE);
			imageTwo.setVisibility(View.GONE);
			imageThree.setVisibility(View.GONE);
			// When the array is longer than the integer digits plus one, its last entry is shown
			// as the fraction after the point. Otherwise the point and the fraction slot are
			// hidden.
			if (chars.length > 2) {
				imageFour.setVisibility(View.VISIBLE);
				imageFive.setVisibility(View.VISIBLE);
				imageFour.setBackgroundResource(TextUtil.getImageTime(Integer.parseInt(chars[0] + "")));
				imagePoint.setVisibility(View.VISIBLE);
				imageFive.setBackgroundResource(TextUtil.getImageTime(Integer.parseInt(chars[chars.length - 1] + "")));
			} else {
				imageFour.setVisibility(View.VISIBLE);
				imageFour.setBackgroundResource(TextUtil.getImageTime(Integer.parseInt(chars[0] + "")));
				imagePoint.setVisibility(View.GONE);
				imageFive.setVisibility(View.GONE);
			}
			break;
		case 1:
			imageOne.setVisibility(View.GONE);
			imageTwo.setVisibility(View.GONE);
			if (chars.length > 3) {
				imageThree.setVisibility(View.VISIBLE);
				imageFour.setVisibility(View.VISIBLE);
				imageFive.setVisibility(View.VISIBLE);
				imageThree.setBackgroundResource(TextUtil.getImageTime(Integer.parseInt(chars[0] + "")));
				imageFour.setBackgroundResource(TextUtil.getImageTime(Integer.parseInt(chars[1] + "")));
				imagePoint.setVisibility(View.VISIBLE);
				imageFive.setBackgroundResource(TextUtil.getImageTime(Integer.parseInt(chars[chars.length - 1] + "")));
			} else {
				imageThree.setVisibility(View.VISIBLE);
				imageFour.setVisibility(View.VISIBLE);
				imageThree.setBackgroundResource(TextUtil.getImageTime(Integer.parseInt(chars[0] + "")));
				imageFour.setBackgroundResource(TextUtil.getImageTime(Integer.parseInt(chars[1] + "")));
				imagePoint.setVisibility(View.GONE);
				imageFive.setVisibility(View.GONE);
			}
			break;
		case 2:
			imageOne.setVisibility(View.GONE);
			if (chars.length > 3) {
				imageTwo.setVisibility(View.VISIBLE);
				imageThree.setVisibility(View.VISIBLE);
				imageFour.setVisibility(View.VISIBLE);
				imageFive.setVisibility(View.VISIBLE);
				imageTwo.setBackgroundResource(TextUtil.getImageTime(Integer.parseInt(chars[0] + "")));
				imageThree.setBackgroundResource(TextUtil.getImageTime(Integer.parseInt(chars[1] + "")));
				imageFour.setBackgroundResource(TextUtil.getImageTime(Integer.parseInt(chars[2] + "")));
				imagePoint.setVisibility(View.VISIBLE);
				imageFive.setBackgroundResource(TextUtil.getImageTime(Integer.parseInt(chars[chars.length - 1] + "")));
			} else {
				imageTwo.setVisibility(View.VISIBLE);
				imageThree.setVisibility(View.VISIBLE);
				imageFour.setVisibility(View.VISIBLE);
				imageTwo.setBackgroundResource(TextUtil.getImageTime(Integer.parseInt(chars[0] + "")));
				imageThree.setBackgroundResource(TextUtil.getImageTime(Integer.parseInt(chars[1] + "")));
				imageFour.setBackgroundResource(TextUtil.getImageTime(Integer.parseInt(chars[2] + "")));
				imagePoint.setVisibility(View.GONE);
				imageFive.setVisibility(View.GONE);
			}
			break;
		case 3:
			// Unlike the other branches, all four integer slots are made visible before the
			// fraction check.
			imageOne.setVisibility(View.VISIBLE);
			imageTwo.setVisibility(View.VISIBLE);
			imageThree.setVisibility(View.VISIBLE);
			imageFour.setVisibility(View.VISIBLE);
			if (chars.length > 4) {
				imageFive.setVisibility(View.VISIBLE);
				imageOne.setBackgroundResource(TextUtil.getImageTime(Integer.parseInt(chars[0] + "")));
				imageTwo.setBackgroundResource(TextUtil.getImageTime(Integer.parseInt(chars[1] + "")));
				imageThree.setBackgroundResource(TextUtil.getImageTime(Integer.parseInt(chars[2] + "")));
				imageFour.setBackgroundResource(TextUtil.getImageTime(Integer.parseInt(chars[3] + "")));
				imagePoint.setVisibility(View.VISIBLE);
				imageFive.setBackgroundResource(TextUtil.getImageTime(Integer.parseInt(chars[chars.length - 1] + "")));
			} else {
				imageOne.setBackgroundResource(TextUtil.getImageTime(Integer.parseInt(chars[0] + "")));
				imageTwo.setBackgroundResource(TextUtil.getImageTime(Integer.parseInt(chars[1] + "")));
				imageThree.setBackgroundResource(TextUtil.getImageTime(Integer.parseInt(chars[2] + "")));
				imageFour.setBackgroundResource(TextUtil.getImageTime(Integer.parseInt(chars[3] + "")));
				imagePoint.setVisibility(View.GONE);
				imageFive.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

}
