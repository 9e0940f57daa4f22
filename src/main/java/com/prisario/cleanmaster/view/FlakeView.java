/*
 * A ValueAnimator serves only as a repeating frame clock. Each tick moves every flake by its speed
 * times the wall time since the last tick, wraps flakes that fell below the view, and invalidates
 * so onDraw paints the list. addFlakes fills the shared flake list and starts the clock, and pause
 * or detaching stops it.
 */
package com.prisario.cleanmaster.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Snowflakes falling down the view. Adding flakes starts the fall; a flake that leaves the bottom
 * comes back in at the top.
 */
public class FlakeView extends View {

	private static class Flake {
		float x, y, radius, speed;
	}

	private final List<Flake> flakes = new ArrayList<Flake>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Random random = new Random();
	private final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
	private final float density;
	private long prevTime;

	public FlakeView(Context context) {
		super(context);
		density = getResources().getDisplayMetrics().density;
		mPaint.setColor(0xCCFFFFFF);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(1000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				long now = System.currentTimeMillis();
				// Using elapsed time rather than the animator value keeps the speed steady at any
				// frame rate: 200 px/s over a 16 ms frame moves 3.2 px.
				float secs = (now - prevTime) / 1000f;
				prevTime = now;
				for (Flake flake : flakes) {
					flake.y += flake.speed * secs;
					if (flake.y - flake.radius > getHeight()) {
						flake.y = -flake.radius;
						flake.x = random.nextFloat() * getWidth();
					}
				}
				invalidate();
			}
		});
	}

	/**
	 * Adds flakes above the top edge, falling at 60 to 150 dp a second.
	 */
	public void addFlakes(int quantity) {
		for (int i = 0; i < quantity; i++) {
			Flake flake = new Flake();
			flake.radius = (2 + random.nextFloat() * 4) * density;
			flake.x = random.nextFloat() * getWidth();
			// Starting heights are spread over one view height above the top, so flakes enter at
			// different moments. Before layout, width and height are 0, so every flake starts at x
			// 0.
			flake.y = -flake.radius - random.nextFloat() * getHeight();
			flake.speed = (60 + random.nextFloat() * 90) * density;
			flakes.add(flake);
		}
		if (!animator.isStarted()) {
			// prevTime is reset before starting so the first tick does not count the time spent
			// paused.
			prevTime = System.currentTimeMillis();
			animator.start();
		}
	}

	public int getNumFlakes() {
		return flakes.size();
	}

	/**
	 * Stops the fall; the flakes stay where they are.
	 */
	public void pause() {
		animator.cancel();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Flake flake : flakes) {
			canvas.drawCircle(flake.x, flake.y, flake.radius, mPaint);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		animator.cancel();
		super.onDetachedFromWindow();
	}

}
