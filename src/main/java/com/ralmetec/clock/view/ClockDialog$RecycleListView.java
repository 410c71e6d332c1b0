package com.ralmetec.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that only adds the recyclable flag, which every constructor sets to true.
 */
public class ClockDialog$RecycleListView extends ListView {
    boolean recyclable;

    public ClockDialog$RecycleListView(Context context) {
        super(context);
        this.recyclable = true;
    }

    public ClockDialog$RecycleListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.recyclable = true;
    }

    public ClockDialog$RecycleListView(Context context, AttributeSet attributeSet, int n) {
        super(context, attributeSet, n);
        this.recyclable = true;
    }
}
