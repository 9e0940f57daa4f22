/*
 * Shows memory use as a progress bar with a used/total label, and shows a size as digit images
 * plus a unit image. Free and total memory are read once in the constructor. startAnimation
 * animates the bar to the used percentage and posts updateThread, which counts the digit display
 * up to the given size. startCleanAnimation posts cleanThread, which shrinks that same size field
 * toward zero. Both runnables share size, type and count through the Handler. size is set only by
 * startAnimation, so calling startCleanAnimation before it shows nothing.
 */
package com.prisario.cleanmaster.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.cleanmaster.util.AppUtil;
import com.prisario.cleanmaster.util.StorageUtil;
import com.prisario.cleanmaster.util.TextUtil;

public class SpeedView extends LinearLayout{
	/**
	 * Milliseconds for the progress-bar animation; the alpha fade uses its own 5000.
	 */
	private static final int DURATION = 2000;
	private ProgressBar mProgressBar;
	private TextView mMemoryText;
	private ImageView mProgressPoint,mProgress01,mProgress02,mProgress03,mProgress04,mProgress05,mMemoryType;
	private ObjectAnimator mAnimator;
	/**
	 * Read once through AppUtil; the bar and label are never refreshed afterwards.
	 */
	private long mFree, mTotal;
	private TextView mProgressText;
	/**
	 * Parsed target of the up-count; cleanThread then lowers it in place and leaves it at -1 when
	 * done.
	 */
	private float size;
	// The count shown so far; each startAnimation counts up from zero again.
	private float count;
	/**
	 * type is the unit passed to setNumber; allSize keeps the original text so the final up-count
	 * frame shows it exactly rather than an overshot float.
	 */
	private String type,allSize;
	/**
	 * Divisor factor for cleanThread, set by startCleanAnimation.
	 */
	private int index;
	/**
	 * Bound to the looper of the constructing thread, so both runnables run there in turn.
	 */
	Handler handler = new Handler();

	public SpeedView(Context context ) {
		this(context, null);
	}

	public SpeedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFree = AppUtil.getAvailMemory(context);
		mTotal = AppUtil.getTotalMemory(context);
		// initView reads mTotal and mFree, so the memory readings must come first.
		initView(context);
	}
	private void initView(final Context context ){
		// Passing this as root attaches the inflated children to this view, so the lookups below
		// find them.
		View mLayout = LayoutInflater.from(context).inflate(R.layout.accelerate_view, this);
		mProgress01 = (ImageView) mLayout.findViewById(R.id.speed_progress_01);
		mProgress02 = (ImageView) mLayout.findViewById(R.id.speed_progress_02);
		mProgress03 = (ImageView) mLayout.findViewById(R.id.speed_progress_03);
		mProgress04 = (ImageView) mLayout.findViewById(R.id.speed_progress_04);
		mProgress05 = (ImageView) mLayout.findViewById(R.id.speed_progress_05);
		mProgressPoint = (ImageView) mLayout.findViewById(R.id.speed_progress_point);
		mMemoryType = (ImageView) mLayout.findViewById(R.id.speed_memory_type);
		mMemoryText = (TextView) mLayout.findViewById(R.id.speed_memory_text);
		mProgressBar = (ProgressBar) mLayout.findViewById(R.id.speed_progressBar);
		mProgressText = (TextView) mLayout.findViewById(R.id.speed_progress_text);
		mProgressText.setText(StorageUtil.convertStorage(mTotal-mFree) + context.getResources().getString(R.string.used) + "/" + StorageUtil.convertStorage(mTotal));
		// The display starts at zero with the MB unit before any animation.
		setNumber("00.0","MB");
	}

	/**
	 * Only hides views and swaps the text; running animations and runnables go on.
	 */
	public void hideProgress(){
		mProgressBar.setVisibility(View.GONE);
		mProgressText.setVisibility(View.GONE);
		mMemoryText.setText(getContext().getResources().getString(R.string.may_save));
	}

	public void startAnimation(String size,String type){
		this.allSize = size;
		this.type = type;
		// Float.valueOf throws NumberFormatException for non-numeric text.
		this.size = Float.valueOf(size);
		// Reset so a repeated call counts up from zero again.
		count = 0;
		// Double arithmetic, truncated at the cast: total 4000 and free 1000 give 3000*100.0/4000
		// = 75.
		int percent = (int) ((mTotal - mFree)*100.0 /mTotal);
		mAnimator = ObjectAnimator.ofInt(mProgressBar, "progress",0,percent);
		mAnimator.setDuration(DURATION);
		mAnimator.start();
		// The text fades in over 5 s, longer than the 2 s bar.
		ObjectAnimator.ofFloat(mMemoryText, "alpha", 0f,1f).setDuration(5000).start();
		handler.post(updateThread);
	}

	public void startCleanAnimation(int index){
		this.index = index;
		handler.post(cleanThread);
	}

	// Counts the displayed value up to size in 30 steps
	Runnable updateThread = new Runnable() {
		private String volume;
		public void run() {
			// With size 0 the count never starts, so this single zero frame is all that is shown.
			if(size == 0f){
				setNumber("0.0", type);
			}
			if(count < size){
				// Each run adds size/30 and reposts after 50 ms, so the count takes about 30
				// frames.
				count = count + (size / 30);
				volume = String.valueOf(count);
				// Float steps can land slightly above size; the original string is shown instead.
				if(count > size){
					volume = allSize;
				}
				setNumber(volume, type);
				handler.postDelayed(updateThread, 50);
			}
		}
	};

	// Counts the displayed value down until it drops below 0.1
	Runnable cleanThread = new Runnable() {
		private String volume;
		public void run() {
			// Each run removes size/(index*1.1) of what is left. With index 1 the value drops to
			// about 9% per frame: 5.0, 0.4545, then 0.0413, which ends it. With index 0 the
			// divisor is zero, size becomes negative infinity and 00.0 shows at once.
			if(size > 0f){
				size = size - (size / (index*1.1f));
				volume = String.valueOf(size);
				if(size < 0.1){
					// -1 fails the size > 0 check, so the next run stops; a later
					// startCleanAnimation does nothing until startAnimation sets size again.
					size = -1f;
					volume = "00.0";
				}
				setNumber(volume, type);
				handler.postDelayed(cleanThread, 100);
			}
		}
	};

	/**
	 * getImageAmount picks a layout from 0 to 3 that uses that many plus one leading slots, ending
	 * at slot 04. Slot 05 holds the last character, after the point image, only when the character
	 * list is longer than that count plus one. Each character is read with Integer.parseInt, so a
	 * non-digit at a used position throws. Any other imageNumber changes only the unit image.
	 */
	public void setNumber(String size,String type){
		int imageNumber = TextUtil.getImageAmount(size);
		char[] size_List = TextUtil.getNumberList(size);
		mMemoryType.setImageResource(TextUtil.setUnit(type));
		switch (imageNumber) {
		// One leading digit in slot 04.
		case 0:
			mProgress01.setVisibility(View.GONE);
			mProgress02.setVisibility(View.GONE);
			mProgress03.setVisibility(View.GONE);
			if(size_List.length > 2){
				mProgress04.setVisibility(View.VISIBLE);
				mProgress05.setVisibility(View.VISIBLE);
				mProgress04.setImageResource(TextUtil.getImageTime(Integer.parseInt(size_List[0]+"")));
				mProgressPoint.setVisibility(View.VISIBLE);
				mProgress05.setImageResource(TextUtil.getImageTime(Integer.parseInt(size_List[size_List.length-1]+"")));
			}else{
				mProgress04.setVisibility(View.VISIBLE);
				mProgress04.setImageResource(TextUtil.getImageTime(Integer.parseInt(size_List[0]+"")));
				mProgressPoint.setVisibility(View.GONE);
				mProgress05.setVisibility(View.GONE);
			}
			break;
		// Two leading digits, in slots 03 and 04.
		case 1:
			mProgress01.setVisibility(View.GONE);
			mProgress02.setVisibility(View.GONE);
			if(size_List.length > 3){
				mProgress03.setVisibility(View.VISIBLE);
				mProgress04.setVisibility(View.VISIBLE);
				mProgress05.setVisibility(View.VISIBLE);
				mProgress03.setImageResource(TextUtil.getImageTime(Integer.parseInt(size_List[0]+"")));
				mProgress04.setImageResource(TextUtil.getImageTime(Integer.parseInt(size_List[1]+"")));
				mProgressPoint.setVisibility(View.VISIBLE);
				mProgress05.setImageResource(TextUtil.getImageTime(Integer.parseInt(size_List[size_List.length-1]+"")));
			}else{
				mProgress03.setVisibility(View.VISIBLE);
				mProgress04.setVisibility(View.VISIBLE);
				mProgress03.setImageResource(TextUtil.getImageTime(Integer.parseInt(size_List[0]+"")));
				mProgress04.setImageResource(TextUtil.getImageTime(Integer.parseInt(size_List[1]+"")));
				mProgressPoint.setVisibility(View.GONE);
				mProgress05.setVisibility(View.GONE);
			}
			break;
		// Three leading digits, in slots 02 to 04.
		case 2:
			mProgress01.setVisibility(View.GONE);
			if(size_List.length > 3){
				mProgress02.setVisibility(View.VISIBLE);
				mProgress03.setVisibility(View.VISIBLE);
				mProgress04.setVisibility(View.VISIBLE);
				mProgress05.setVisibility(View.VISIBLE);
				mProgress02.setImageResource(TextUtil.getImageTime(Integer.parseInt(size_List[0]+"")));
				mProgress03.setImageResource(TextUtil.getImageTime(Integer.parseInt(size_List[1]+"")));
				mProgress04.setImageResource(TextUtil.getImageTime(Integer.parseInt(size_List[2]+"")));
				mProgressPoint.setVisibility(View.VISIBLE);
				mProgress05.setImageResource(TextUtil.getImageTime(Integer.parseInt(size_List[size_List.length-1]+"")));
			}else{
				mProgress02.setVisibility(View.VISIBLE);
				mProgress03.setVisibility(View.VISIBLE);
				mProgress04.setVisibility(View.VISIBLE);
				mProgress02.setImageResource(TextUtil.getImageTime(Integer.parseInt(size_List[0]+"")));
				mProgress03.setImageResource(TextUtil.getImageTime(Integer.parseInt(size_List[1]+"")));
				mProgress04.setImageResource(TextUtil.getImageTime(Integer.parseInt(size_List[2]+"")));
				mProgressPoint.setVisibility(View.GONE);
				mProgress05.setVisibility(View.GONE);
			}
			break;
		// Four leading digits, in slots 01 to 04, all made visible first.
		case 3:
			mProgress01.setVisibility(View.VISIBLE);
			mProgress02.setVisibility(View.VISIBLE);
			mProgress03.setVisibility(View.VISIBLE);
			mProgress04.setVisibility(View.VISIBLE);
			if (size_List.length > 4) {
				mProgress05.setVisibility(View.VISIBLE);
				mProgress01.setImageResource(TextUtil.getImageTime(Integer.parseInt(size_List[0] + "")));
				mProgress02.setImageResource(TextUtil.getImageTime(Integer.parseInt(size_List[1] + "")));
				mProgress03.setImageResource(TextUtil.getImageTime(Integer.parseInt(size_List[2] + "")));
				mProgress04.setImageResource(TextUtil.getImageTime(Integer.parseInt(size_List[3] + "")));
				mProgressPoint.setVisibility(View.VISIBLE);
				mProgress05.setImageResource(TextUtil.getImageTime(Integer.parseInt(size_List[size_List.length - 1] + "")));
			} else {
				mProgress01.setImageResource(TextUtil.getImageTime(Integer.parseInt(size_List[0] + "")));
				mProgress02.setImageResource(TextUtil.getImageTime(Integer.parseInt(size_List[1] + "")));
				mProgress03.setImageResource(TextUtil.getImageTime(Integer.parseInt(size_List[2] + "")));
				mProgress04.setImageResource(TextUtil.getImageTime(Integer.parseInt(size_List[3] + "")));
				mProgressPoint.setVisibility(View.GONE);
				mProgress05.setVisibility(View.GONE);
			}
			break;
		}
	}

}
