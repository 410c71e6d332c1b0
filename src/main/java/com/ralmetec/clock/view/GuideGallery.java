/*
 * A Gallery whose horizontal fling speed is clamped.
 */
package com.ralmetec.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class GuideGallery extends Gallery {

    public GuideGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The limit is twice the width: at 500 px wide, -3000 becomes -1000 and 800 stays 800.
        int maxV = 2 * getWidth();
        velocityX = velocityX < -maxV ? -maxV : velocityX > maxV ? maxV : velocityX;
        return super.onFling(e1, e2, velocityX, velocityY);
    }

}
