/*
 * A help view whose body is chosen by the operation type. For the zip type it shows a picture row
 * with two sample images, size captions and a details text. Otherwise it hides that row and shows
 * a small-picture explanation. Both images load the first entry of the given list at 130dp, or a
 * default drawable when the list is null or empty. The confirm button only notifies a registered
 * listener.
 */
package com.prisario.cleanmaster.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.cleanmaster.entity.ImageInfo;
import com.prisario.cleanmaster.util.TextUtil;
import com.lb.library.DensityUtils;
import com.lb.library.image.ImageLoader;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DialogHelp extends LinearLayout {

	private Context mContext;
	private int mOperationType;
	private List<ImageInfo> mList;
	/**
	 * Matches a single digit, used to find where the size part of each caption begins; the same
	 * pattern serves both captions through matcher.
	 */
	private Pattern pattern = Pattern.compile("[0-9]");
	private Matcher matcher;

	public final static int HELP_ZIP_TYPE = 0;
	public final static int HELP_CLEAR_TYPE = 1;

	public DialogHelp(Context context, int type, List<ImageInfo> list) {
		super(context);
		this.mContext = context;
		this.mOperationType = type;
		this.mList = list;
		initView();
	}

	private void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.help_dialog, this);
		TextView help_confirm = (TextView) findViewById(R.id.help_dialog_confirm);
		TextView contentText = (TextView) findViewById(R.id.content_text);
		LinearLayout pictureLayout = (LinearLayout) findViewById(R.id.picture_layout);
		ImageView dialogImage = (ImageView) findViewById(R.id.dialog_image);
		ImageView dialogImage2 = (ImageView) findViewById(R.id.dialog_image2);
		TextView fileSize = (TextView) findViewById(R.id.dialog_file_size);
		TextView fileSize2 = (TextView) findViewById(R.id.dialog_file_size2);

		// Both image views load the same first path; later entries in the list are never used.
		if (mList != null && mList.size() > 0){
			com.lb.library.image.ImageInfo info = new com.lb.library.image.ImageInfo();
			info.path = mList.get(0).getPath();
			// Target size of 130dp converted to pixels, e.g. 390px on a display with density 3.
			info.width = DensityUtils.dp2px(mContext, 130f);
			info.height = DensityUtils.dp2px(mContext, 130f);
			ImageLoader.getInstance().loadImage(dialogImage, info);
			ImageLoader.getInstance().loadImage(dialogImage2, info);
		}else{
			dialogImage.setImageResource(R.drawable.image_default);
			dialogImage2.setImageResource(R.drawable.image_default);
		}
		// The caption is the localized label followed by a fixed size. Coloring runs from the
		// first digit to the end, so a label of "Size: " gets "3.15MB" colored. If the label
		// itself holds a digit, coloring starts there instead; with no digit at all, the text view
		// is never set.
		String string  = mContext.getString(R.string.file_size) + "3.15MB";
		matcher = pattern.matcher(string);
		if (matcher.find()){
			int start = matcher.start();
			fileSize.setText(TextUtil.SpecifiedTextColor(string, start, string.length(), 0xffe14038));
		}
		string  = mContext.getString(R.string.file_size) + "727KB";
		matcher = pattern.matcher(string);
		if (matcher.find()){
			int start = matcher.start();
			fileSize2.setText(TextUtil.SpecifiedTextColor(string, start, string.length(), 0xff336633));
		}

		// Any type other than HELP_ZIP_TYPE, including HELP_CLEAR_TYPE, takes the else branch.
		if (mOperationType == HELP_ZIP_TYPE) {
			pictureLayout.setVisibility(View.VISIBLE);
			contentText.setText(mContext.getString(R.string.details));
		} else {
			pictureLayout.setVisibility(View.GONE);
			contentText.setText(mContext
					.getString(R.string.dialog_small_picture_content));
		}
		
		help_confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null)
					listener.onConfirm();
			}
		});

	}

	private OnConfirmListener listener;
	
	public void setOnConfirmListener(OnConfirmListener listener){
		this.listener = listener;
	}
	public interface OnConfirmListener{
		public void onConfirm();
	}
}
