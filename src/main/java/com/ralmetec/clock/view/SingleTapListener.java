/*
 * Gesture callback that accepts every single tap-up, so GestureDetector.onTouchEvent reports taps
 * as handled while plain presses stay unhandled.
 */
package com.ralmetec.clock.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SingleTapListener extends GestureDetector.SimpleOnGestureListener
{
	final MonthAdapter adapter;
	
	SingleTapListener(MonthAdapter monthAdapter) {
		super();
		this.adapter = monthAdapter;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent motionEvent)
    {
		return true;
	}
}
