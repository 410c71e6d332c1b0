/*
 * Custom View whose only moving state is slideOffset, the knob's left edge in pixels: touch moves
 * it, onDraw paints the knob there, and release posts a SlideResetRunnable.
 */
package com.ralmetec.clock.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralmetec.clock.StyleableIds;

/**
 * A knob (the drawler attribute) that the finger slides along the button; released, it goes back
 * to the start.
 */
public class SlideButton extends View {
	int slideOffset;
	private final Drawable knob;
	private float downX;

	public SlideButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.SlideButton);
		knob = a.getDrawable(StyleableIds.SlideButton_drawler);
		// A TypedArray must be recycled once read.
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is at least the knob's intrinsic height; width follows the parent's spec.
		int height = knob == null ? 0 : knob.getIntrinsicHeight();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (knob != null) {
			// The knob keeps its own width but stretches to the view's full height.
			knob.setBounds(slideOffset, 0, slideOffset + knob.getIntrinsicWidth(), getHeight());
			knob.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// Remembers where on the knob the finger landed: offset 40 and touch at 100 give 60,
			// so a move to 130 puts the offset at 70.
			downX = event.getX() - slideOffset;
		} else if (action == MotionEvent.ACTION_MOVE) {
			int max = getWidth() - (knob == null ? 0 : knob.getIntrinsicWidth());
			// Clamped to 0 through width minus knob width; a view narrower than the knob gives a
			// negative max, and the offset stays 0.
			slideOffset = (int) Math.max(0, Math.min(max, event.getX() - downX));
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			post(new SlideResetRunnable(this));
			postInvalidate();
		}
		invalidate();
		// Consumes every event so the move and up events keep coming.
		return true;
	}
}
