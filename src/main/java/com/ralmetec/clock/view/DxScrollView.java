/*
 * Both touch entry points check acceptMotion first, so with it false the view neither intercepts
 * children's gestures nor scrolls itself, while children still get touches.
 */
package com.ralmetec.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A scroll view whose touch scrolling
 * can be switched off.
 */
public class DxScrollView extends ScrollView {

    private boolean acceptMotion = true;

    public DxScrollView(Context context) {
        super(context);
    }

    public DxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DxScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit evaluation means super is not even called when motion is off, so no scroll
        // tracking starts.
        return acceptMotion && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return acceptMotion && super.onTouchEvent(ev);
    }

    public void setAcceptMotion(boolean open){
        acceptMotion = open;
    }
}
