/*
 * Moves a view along a quadratic Bezier curve. initialize turns each point's value, absolute or
 * relative to the view or its parent, into pixels. applyTransformation then places the view on the
 * curve for each interpolated time t. The curve starts at the start point, ends at the end point
 * and bends towards the control point.
 */
package com.ralmetec.clock.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves the view along a quadratic Bezier curve from a start point to an end point, bent towards
 * a control point. Each coordinate comes with its Animation dimension type (ABSOLUTE,
 * RELATIVE_TO_SELF or RELATIVE_TO_PARENT).
 */
public class BezierAnimation extends Animation {
	/**
	 * One dimension type per point, in the order start, end, control; both coordinates of a point
	 * share it.
	 */
	private final int[] types;
	private final float[] values;
	/**
	 * Pixel coordinates in the order startX, startY, endX, endY, controlX, controlY, filled by
	 * initialize.
	 */
	private final float[] points = new float[6];

	public BezierAnimation(int startType, float startX, float startY, int endType, float endX, float endY,
			int controlType, float controlX, float controlY) {
		types = new int[] { startType, endType, controlType };
		values = new float[] { startX, startY, endX, endY, controlX, controlY };
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		for (int i = 0; i < 3; i++) {
			// resolveSize returns an ABSOLUTE value as it is, and multiplies a RELATIVE value by
			// the view's or the parent's size: 0.5 RELATIVE_TO_PARENT in a 400-pixel-wide parent
			// gives 200.
			points[i * 2] = resolveSize(types[i], values[i * 2], width, parentWidth);
			points[i * 2 + 1] = resolveSize(types[i], values[i * 2 + 1], height, parentHeight);
		}
	}

	@Override
	protected void applyTransformation(float t, Transformation transformation) {
		// B(t) = (1-t)^2 start + 2(1-t)t control + t^2 end
		float a = (1 - t) * (1 - t), b = 2 * (1 - t) * t, c = t * t;
		// At t = 0.5 the weights are 0.25, 0.5 and 0.25, so the point lies at a quarter start,
		// half control and a quarter end. setTranslate replaces the matrix, so each frame gives an
		// offset from the view's own layout position.
		transformation.getMatrix().setTranslate(a * points[0] + b * points[4] + c * points[2],
				a * points[1] + b * points[5] + c * points[3]);
	}
}
