/*
 * A single-line TextView that truncates long text in the middle and always reports itself as
 * unfocused and unselected.
 */
package com.ralmetec.clock.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView
{
    public MarqueeTextView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        init();
    }

    public MarqueeTextView( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
        init();
    }

    private void init()
    {
        setSingleLine( true );
        setEllipsize( TextUtils.TruncateAt.MIDDLE );
    }

    /**
     * Both overrides return false, so TextView code that checks focus or selection treats this
     * view as having neither.
     */
    @Override
    public boolean isFocused()
    {
        return false;
    }

    @Override
    public boolean isSelected()
    {
        return false;
    }
}
