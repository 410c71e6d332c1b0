/*
 * Click listener for the guide's start button that calls the splash activity's onPause directly
 * through the adapter.
 */
package com.ralmetec.clock;

import android.view.View;

class SplashGuideClickListener implements View.OnClickListener {
    final SplashGuideAdapter adapter;

    SplashGuideClickListener(SplashGuideAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.activity.onPause();
    }
}
