/*
 * Shows short text either in an activity's own TextView with id toast or as a platform Toast, with
 * all state held in static fields shared across the process. showMessage picks the path. If the
 * context is an activity holding that view, it resets the view, records it in toastView, sets
 * displayDelay and starts the shared fade-in animation. That animation's listener later posts
 * message 0 to handler. Otherwise a Toast is built and handed to showToast.
 */
package com.ralmetec.clock.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetec.clock.R;

public class ToastHelper {

    private static Toast toast = null;

    static TextView toastView = null;

    private static Animation fadeInAnimation = null;
    static Animation fadeOutAnimation = null;

    static int displayDelay = 800;

    /**
     * Both animations are loaded together on the first call, so fadeOutAnimation stays null until
     * this runs. Later calls return the same instance and ignore their context.
     */
    public static Animation loadFadeInAnimation(Context context) {
        if (fadeInAnimation == null) {
            fadeOutAnimation = AnimationUtils.loadAnimation(context,
                    R.anim.fade_out);
            fadeOutAnimation.setFillAfter(true);

            fadeInAnimation = AnimationUtils.loadAnimation(context,
                    R.anim.fade);
            fadeInAnimation.setFillAfter(true);
            fadeInAnimation.setAnimationListener(new ToastAnimationListener());
        }
        return fadeInAnimation;
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
        toast = null;
    }

    public static void showText(Context ctx, int resId, int duration) {
        showMessage(ctx, ctx.getString(resId), duration);
    }

    /**
     * Shows the text in the activity's own toast view when it has one,
     * otherwise as a system toast.
     */
    @SuppressLint("ShowToast")
    public static void showMessage(Context ctx, String text, int duration) {
        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;

            TextView view = (TextView) activity.findViewById(R.id.toast);

            if (view != null) {
                // A GONE view is made INVISIBLE so it takes layout space again; a VISIBLE view is
                // left as it is.
                if (view.getVisibility() == View.GONE) {
                    view.setVisibility(View.INVISIBLE);
                }
                // Stopping the running animation and dropping any pending message 0 makes a new
                // message restart the cycle, rather than letting an earlier delay fire partway
                // through this display.
                view.clearAnimation();
                handler.removeMessages(0);

                toastView = view;
                // LENGTH_LONG gives 2000 ms; LENGTH_SHORT or any other value gives 800 ms.
                displayDelay = duration == Toast.LENGTH_LONG ? 2000 : 800;
                view.setText(text);
                view.startAnimation(loadFadeInAnimation(ctx));
                return;
            }
        }

        showToast(Toast.makeText(ctx, text, duration));
    }

    static Handler handler = new ToastFadeOutHandler();

    /**
     * Cancels the previously tracked Toast before showing the new one, so only one stays tracked.
     * A null argument just clears the tracked Toast.
     */
    public static void showToast(Toast newToast) {
        if (toast != null) {
            toast.cancel();
        }

        toast = newToast;
        if (toast != null) {
            toast.show();
        }
    }

    /**
     * Unlike cancelToast, this drops the references without cancelling anything.
     */
    public static void clearReferences() {
        toast = null;
        toastView = null;
    }
}
