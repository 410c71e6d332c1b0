package com.ralmetec.clock.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that rotates the view on the Y or X axis. It rotates the view
 * from fromDegrees to toDegrees.
 */
public class FlipAnimation extends Animation {
	public static FlipAnimation createFlipAnimation(View fromView, View toView, int axis,
			int duration, Message msg) {
		// Forward flip: the first half turns the old view from 0 to -90 degrees.
		return createFlipAnimation(fromView, toView, axis, duration, false, msg);
	}

	public static FlipAnimation createFlipAnimation(View fromView, View toView, int axis,
			int duration, boolean reverse, Message msg) {

		// First half of the flip turns the old view to edge-on (±90 degrees). Pivots of -1 mean
		// the view centre, and depth is 0. FlipOutListener then hides this view and flips the next
		// one in.
		FlipAnimation rotate = new FlipAnimation(0, reverse ? 90 : -90, axis, -1, -1, 0f, reverse);
		rotate.setDuration(duration);
		// Speeds up going out, paired with the slowing flip-in, so motion is continuous at the 90
		// degree seam.
		rotate.setInterpolator(new AccelerateInterpolator());
		rotate.setAnimationListener(new FlipOutListener(fromView, reverse, axis, duration, toView, msg));
		return rotate;
	}

	/**
	 * Creates a new flip animation.
	 * 
	 * @param fromDegrees
	 *            the start angle of the 3D rotation
	 * @param toDegrees
	 *            the end angle of the 3D rotation
	 * @param centerX
	 *            the X center of the 3D rotation
	 * @param centerY
	 *            the Y center of the 3D rotation
	 * @param reverse
	 *            true if the translation should be reversed, false otherwise
	 */
	public FlipAnimation(float fromDegrees, float toDegrees, int axis, float centerX, float centerY,
			float depthZ, boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.pivotX = centerX;
		this.pivotY = centerY;
		this.depth = depthZ;
		this.reverse = reverse;
		this.axis = axis;
	}

	/**
	 * @see android.view.animation.Animation#initialize(int, int, int, int)
	 */
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		this.width = width;
		this.height = height;
		// applyTransformation uses this camera, so initialize must run first; the animation
		// framework calls it before drawing.
		this.camera = new Camera();
	}

	/**
	 * @see android.view.animation.Animation#applyTransformation(float,
	 *      android.view.animation.Transformation)
	 */
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transformation) {
		final float fromDegrees = this.fromDegrees;
		// Linear in interpolatedTime, e.g. 0 to -90 at 0.5 gives -45; easing comes only from the
		// interpolator.
		float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
		// -1 means the view centre: a 200-pixel-wide view pivots at 100.
		final float pivotX = (this.pivotX == -1 ? width / 2.0f : this.pivotX);
		final float pivotY = (this.pivotY == -1 ? height / 2.0f : this.pivotY);

		final Camera camera = this.camera;

		final Matrix matrix = transformation.getMatrix();

		matrix.setScale(1.1f, 1.1f, pivotX, pivotY);
		// save/restore stops translations and rotations from building up across frames.
		camera.save();
		if (reverse) {
			// Reversed, depth grows from 0 to depth; otherwise it shrinks from depth to 0. Both
			// factory paths pass depth 0.
			camera.translate(0, 0, depth * interpolatedTime);
		} else {
			camera.translate(0, 0, depth * (1.0f - interpolatedTime));
		}
		// Axis 2 flips about X; any other value flips about Y.
		if (axis == 2) {
			camera.rotateX(degrees);
		} else {
			camera.rotateY(degrees);
		}
		camera.getMatrix(matrix);
		camera.restore();

		// The camera rotates about the origin. Shifting by -pivot before and +pivot after moves
		// the rotation centre to the pivot.
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
	}

	private final float fromDegrees;
	private final float toDegrees;
	private final float pivotX;
	private final float pivotY;
	private final float depth;
	private final boolean reverse;
	private final int axis;

	private int width;
	private int height;
	private Camera camera;
}
