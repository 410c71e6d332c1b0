/*
 * Starts ToastHelper's fade-out animation on its toast view when the delayed message arrives. The
 * message's fields are ignored, so every message starts the same fade.
 */
package com.ralmetec.clock.util;

import android.os.Handler;
import android.os.Message;

final class ToastFadeOutHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        // The view may be cleared by clearReferences while the fade-out is pending.
        if (ToastHelper.toastView != null) {
            ToastHelper.toastView.startAnimation(ToastHelper.fadeOutAnimation);
        }
    }
}
