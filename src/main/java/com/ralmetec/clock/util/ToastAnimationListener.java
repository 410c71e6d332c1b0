/*
 * Once the fade-in animation it listens to ends, queues empty message 0 on ToastHelper's handler
 * after displayDelay milliseconds.
 */
package com.ralmetec.clock.util;

import android.view.animation.Animation;

final class ToastAnimationListener implements Animation.AnimationListener {
    public void onAnimationEnd(Animation animation) {
        ToastHelper.handler.sendEmptyMessageDelayed(0, ToastHelper.displayDelay);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
