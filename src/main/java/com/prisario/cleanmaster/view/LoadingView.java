/*
 * A plain ProgressBar with all three standard constructors, so it can be built in code or inflated
 * from XML, with or without a default style.
 */
package com.prisario.cleanmaster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning busy sign shown while a row is still being scanned.
 */
public class LoadingView extends ProgressBar {

	public LoadingView(Context context) {
		super(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
