/*
 * Caps the layout's width by turning any excess into equal side margins once its size is known.
 */
package com.ralmetec.clock.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ralmetec.clock.StyleableIds;

/**
 * LimitedLayout
 * restricted layout can only be displayed
 * in the specified width
 */
public class LimitedLayout extends RelativeLayout {

    private int maxWidth;

    public LimitedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                StyleableIds.LimitLayout);
        assert (a != null);
        // Without the attribute the cap is Integer.MAX_VALUE, so no width ever exceeds it.
        maxWidth = a.getDimensionPixelSize(StyleableIds.LimitLayout_maxWidth, Integer.MAX_VALUE);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        // Needs MarginLayoutParams from the parent. For w = 1000 and maxWidth = 600, 200 is added
        // to each side margin and the width is fixed at 600, followed by a new layout pass.
        if (w > maxWidth) {
            MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
            int sideMargin = (w - maxWidth) / 2;
            assert (params != null);
            params.setMargins(params.leftMargin + sideMargin, params.topMargin, sideMargin
                    + params.rightMargin, params.bottomMargin);
            params.width = maxWidth;
            setLayoutParams(params);
            requestLayout();
        }
    }
}
