/*
 * Builds bitmaps for drawing: decodes a drawable from the app's resources and turns it, or resizes
 * a given bitmap. Both return new bitmaps from Bitmap.createBitmap or createScaledBitmap. The one
 * exception is scale at an unchanged size.
 */
package com.ralmetec.clock.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.ralmetec.clock.AlarmApp;

/**
 * Bitmap helpers for the views: a drawable turned by some degrees, and a bitmap scaled.
 */
public class BitmapUtil {

	/**
	 * Decodes the drawable from the app's resources and returns it turned by degrees.
	 */
	public static Bitmap rotate(int drawableRes, int degrees) {
		Bitmap source = BitmapFactory.decodeResource(AlarmApp.getInstance().getResources(), drawableRes);
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// The filter flag smooths the edges of the turned image. A turn of other than a multiple
		// of 90 degrees makes the result larger than the source, to hold the turned corners.
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	/**
	 * Returns source itself when the scale leaves its size unchanged; callers recycle the source
	 * only when they get another bitmap back.
	 */
	public static Bitmap scale(Bitmap source, float scale) {
		int width = Math.round(source.getWidth() * scale);
		// Sizes are rounded, so a 100 by 50 bitmap at scale 1.5 becomes 150 by 75. At scale 1.004
		// both sides round back to 100 and 50, and the check below hands back the source.
		int height = Math.round(source.getHeight() * scale);
		if (width == source.getWidth() && height == source.getHeight()) {
			return source;
		}
		return Bitmap.createScaledBitmap(source, width, height, true);
	}
}
