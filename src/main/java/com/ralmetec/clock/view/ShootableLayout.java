/*
 * FrameLayout that renders its children into a bitmap on request; otherwise it behaves as a plain
 * FrameLayout.
 */
package com.ralmetec.clock.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ralmetec.clock.util.BitmapUtil;

/**
 * The recording pop-up, which can take a picture of itself for the animation that throws it onto
 * the recordings button.
 */
public class ShootableLayout extends FrameLayout {

	public ShootableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Draws the children at the current size into a new bitmap, scaled unless scale is 1.
	 */
	public Bitmap snapshot(float scale) {
		// Needs a laid-out view: Bitmap.createBitmap rejects a width or height of 0.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		// dispatchDraw paints the children only, not this layout's own background.
		dispatchDraw(new Canvas(bitmap));
		Bitmap scaled = BitmapUtil.scale(bitmap, scale);
		// The full-size copy is freed only when scaling produced a new bitmap; the caller owns
		// what is returned.
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}
}
