/*
 * Draws a vertical ruler of tick marks and two-digit labels into a cached bitmap, which onDraw
 * then copies onto the view. onMeasure loads all sizes from dimension resources on its first call
 * and fixes the view size. onDraw draws nothing until that has happened, because getBitmap needs
 * those sizes. setTypeAndValue switches between hour mode (type 24) and minute mode (any other
 * type), and rebuilds the bitmap at once only if one already exists.
 */
package com.ralmetec.clock.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.ralmetec.clock.R;

/**
 * 显示小时或分钟的尺子
 */
public class ClockRuler extends View {

	/**
	 * These paints are static, so every ClockRuler shares them; each constructor resets
	 * linePaint's color on the shared instance.
	 */
	private static final TextPaint basePaint = new TextPaint(), highlightPaint, accentPaint; 

	static {

		basePaint.setTextSize(16);
		basePaint.setAntiAlias(true);
		basePaint.setColor(0xa5a5a5);

		accentPaint = new TextPaint(basePaint);
		accentPaint.setColor(0xff0000ff);

		highlightPaint = new TextPaint();
		highlightPaint.setColor(0xffffff00);
		highlightPaint.setAntiAlias(true);

		// Assigning a static field declared further down is legal here, and its later declaration
		// has no initializer, so this Paint is the one used.
		linePaint = new Paint();

	}

	// 线的颜色
	private static Paint linePaint;

	private int rulerWidth, rulerHeight, headHeight;
	private int measuredHeight;
	private float hourTextSize, minuteTextSize;
	private int hourLineLength, minuteLineLength;

	// 小时或分钟
	private int type = 24;

	/**
	 * Only compared in setTypeAndValue, where a change in minute mode (type 60) forces a rebuild.
	 */
	private int value;
	private Bitmap cachedBitmap = null;

	/**
	 * @category LifeCycle and Override
	 */

	public ClockRuler(Context context) {
		super(context);
		linePaint.setColor(0xff2e2e2e);
		value = 9;
	}

	public ClockRuler(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(0xff2e2e2e);
		value = 9;
	}

	public ClockRuler(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		linePaint.setColor(0xff2e2e2e);
		value = 9;
	}

	private boolean isMeasured() {
		return measuredHeight > 0;
	}

	public Bitmap getBitmap(boolean flush) {

		// The bitmap is rebuilt when none exists yet or when the caller passes flush; otherwise
		// the same instance is returned.
		if (cachedBitmap == null || flush) {

			// Needs the sizes from onMeasure; with zero width or height, Bitmap.createBitmap
			// throws IllegalArgumentException.
			cachedBitmap = Bitmap.createBitmap(rulerWidth, measuredHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(cachedBitmap);

			// For example, rulerHeight 480 and type 24 give 20 px per step, so the 25 ticks run
			// from headHeight to headHeight + 480.
			float interval = rulerHeight * 1F / type;
			// The first tick starts below the head margin; measuredHeight adds headHeight twice,
			// so the same margin is left under the last tick.
			float baseY = 0 + headHeight;
			// Labels start to the right of both line lengths added together, whichever mode is
			// drawn.
			float baseX = hourLineLength + minuteLineLength;

			TextPaint hourTextPaint = new TextPaint(basePaint);
			hourTextPaint.setTextSize(hourTextSize);
			hourTextPaint.setColor(0xff2e2e2e);
			hourTextPaint.setAntiAlias(true);

			TextPaint minuteTextPaint = new TextPaint(basePaint);
			minuteTextPaint.setTextSize(minuteTextSize);
			minuteTextPaint.setColor(0xff2e2e2e);
			minuteTextPaint.setAntiAlias(true);

			int everyLength; 		// 每多少单位绘制长线
			float startX; 			// 绘制竖线的起点x
			float offcetY;			// 绘制文字相对线的偏移量
			Paint textPaint;

			// Hour mode marks every 2nd tick (00, 02 … 24); minute mode marks every 5th (00, 05
			// …).
			if (type == 24) { // 时
				startX = hourLineLength;
				offcetY = hourTextSize / 2;
				everyLength = 2;
				textPaint = hourTextPaint;
			} else { // 分
				startX = minuteLineLength;
				offcetY = minuteTextSize / 2;
				everyLength = 5;
				textPaint = minuteTextPaint;
			}

			float textHeight = textPaint.getFontMetrics().bottom;

			for (int i = 0; i <= type; i++) {

				// stopY equals baseY, so each tick is a horizontal line from x = 0 to startX.
				float stopY = baseY;

				if (i % everyLength == 0) {
					// Major ticks are stroked at width 2; the width is set back to 1 because
					// linePaint is shared by all rulers.
					linePaint.setStrokeWidth(2);
					canvas.drawLine(0F, baseY, startX, stopY, linePaint);
					linePaint.setStrokeWidth(1);
				} else {
					canvas.drawLine(0F, baseY, startX, stopY, linePaint);
				}
				if (i % everyLength == 0) {
					// The label baseline sits below the tick by the font's bottom metric.
					canvas.drawText(String.format("%02d", i), baseX, baseY + textHeight, textPaint);
				}

				baseY += interval;
			}

		}

		return cachedBitmap;
	}

	public void setTypeAndValue(int type, int value) {

		// The bitmap is rebuilt only when the type changes, or when the value changes while the
		// type is 60.
		if ((type != this.type) || (type == 60 && value != this.value)) {

			this.type = type;
			this.value = value;

			// With no bitmap yet, the fields are just stored; onDraw builds the bitmap lazily on
			// its next pass.
			if (cachedBitmap != null) {
				cachedBitmap.recycle();
				cachedBitmap = getBitmap(true);
				invalidate();
			}
		}

	}

	public int getType() {
		return type;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		if (isMeasured()) {

			canvas.save();
			canvas.drawBitmap(getBitmap(false), 0, 0, linePaint);
			canvas.restore();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Resources are read only once; the measure specs are ignored and the size is always
		// fixed. For example, ruler_height 480 and ruler_head 20 give a height of 520.
		if (measuredHeight <= 0) {
			
			rulerHeight = getResources().getDimensionPixelSize(R.dimen.ruler_height);
			headHeight = getResources().getDimensionPixelSize(R.dimen.ruler_head);
			measuredHeight = rulerHeight + headHeight * 2;

			rulerWidth = getResources().getDimensionPixelSize(R.dimen.ruler_width);
			hourLineLength = getResources().getDimensionPixelSize(R.dimen.ruler_hour_line);
			minuteLineLength = getResources().getDimensionPixelSize(R.dimen.ruler_minute_line);

			hourTextSize = getResources().getDimension(R.dimen.ruler_text_hour_size);
			minuteTextSize = getResources().getDimension(R.dimen.ruler_text_minute_size);

			System.out.println("==== mMeasuredHeight: " + measuredHeight);
		}

		setMeasuredDimension(rulerWidth, measuredHeight);
	}

}
