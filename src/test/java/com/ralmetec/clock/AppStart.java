/*
 * Resolves a MAIN/LAUNCHER intent against this package to find the launcher, builds it with that
 * same intent and gives it five seconds of main-looper time. The decor view is then measured, laid
 * out and drawn at a fixed 480 by 800. writeTexts walks the same tree with the same bounds, so the
 * PNG and the text list describe the same frame.
 */
package com.ralmetec.clock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: runs the launcher activity of the manifest as Android starts it, lets the
 * main looper run, and writes what the screen shows to target/start/screen.png and screen.txt.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // Takes the first match. An empty result throws here, and a class that is not an Activity
        // fails asSubclass.
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name)
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        View root = activity.getWindow().getDecorView();
        // Exact measure specs give the window a fixed 480×800 frame whatever the default display
        // size is.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));

        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream png = new FileOutputStream(new File(dir, "screen.png"))) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter texts = new PrintWriter(new File(dir, "screen.txt"), "UTF-8")) {
            // The first line names the launcher class, and the texts follow in view-tree order.
            texts.println(launcher.getName());
            writeTexts(root, texts);
        }
        System.out.println("start: " + launcher.getName() + " -> " + dir.getAbsolutePath());
    }

    /**
     * Prints each non-empty TextView that is shown and overlaps the 480×800 frame, parents before
     * children. A view that fails the check is skipped together with its whole subtree.
     * Rect.intersects needs a real overlap, so a view of zero width or height, or one starting
     * exactly at y 800, never passes.
     */
    private static void writeTexts(View view, PrintWriter out) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        if (!view.isShown() || !Rect.intersects(new Rect(0, 0, 480, 800),
                new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()))) {
            return;
        }
        // A TextView with empty text prints nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                writeTexts(group.getChildAt(i), out);
            }
        }
    }
}
