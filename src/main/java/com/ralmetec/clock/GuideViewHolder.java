/*
 * Caches the child views of one splash guide page so that a recycled page skips findViewById.
 */
package com.ralmetec.clock;

import android.view.View;
import android.widget.ImageView;

class GuideViewHolder {
    View buttonStart;
    ImageView imageView1;
    ImageView imageView2;
    View title;
    final SplashActivity activity;

    GuideViewHolder(SplashActivity activity) {
        this.activity = activity;
    }
}
