/*
 * A ViewPager that can lock out user paging by holding a fake drag, ignores exceptions thrown
 * during touch handling, and sends one delayed message to a handler after the first layout that
 * follows setInitMessage.
 */
package com.ralmetec.clock.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DXViewPager extends ViewPager {

	/**
	 * While true, both key-arrow paging and touch interception are refused.
	 */
	private boolean viewTouchMode = false;
	private Handler initHandler = null;

	public DXViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean arrowScroll(int direction) {
		if (viewTouchMode) {
			return false;
		} else if (direction == View.FOCUS_RIGHT || direction == View.FOCUS_LEFT) {
			return super.arrowScroll(direction);
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (viewTouchMode) {
			return false;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);

		if (initHandler != null) {
			// Message 5 is posted 10 ms after layout; the handler is then cleared, so later
			// layouts send nothing.
			initHandler.sendEmptyMessageDelayed(5, 10);
			initHandler = null;
		}
	}

	// 忽略触摸处理中抛出的异常
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean rtn = false;
		try {
			rtn = super.onTouchEvent(ev);
		} catch (Exception e) {
			// eat
		}
		return rtn;
	}

	public void setInitMessage(Handler handler) {
		initHandler = handler;
	}

	// ViewTouchMode
	public void setViewTouchMode(boolean vtm) {
		// While a fake drag is in progress, ViewPager ignores real drags. The checks stop a second
		// beginFakeDrag, or an endFakeDrag with no drag running.
		if (vtm && !isFakeDragging()) {
			beginFakeDrag();
		} else if (!vtm && isFakeDragging()) {
			endFakeDrag();
		}
		viewTouchMode = vtm;
	}
}
