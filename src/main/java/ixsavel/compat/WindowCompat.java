/*
 * Dims what lies behind a window to half on releases after GINGERBREAD_MR1, and blurs it on older
 * ones.
 */
package ixsavel.compat;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class WindowCompat {
	public static void applyDimming(Window aWindow) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			aWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			aWindow.getAttributes().dimAmount = 0.5f;
		} else {
			aWindow.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		}
	}
}
