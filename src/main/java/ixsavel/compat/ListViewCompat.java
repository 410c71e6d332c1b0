/*
 * Looks up four optional list-scrolling methods by reflection when the class loads and invokes
 * each one that exists. The two smooth-scroll methods fall back to an immediate scrollBy or
 * setSelectionFromTop. Friction and velocity scale are skipped when their method is missing or the
 * call fails.
 */
package ixsavel.compat;

import android.widget.AbsListView;
import android.widget.ListView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ListViewCompat {
	private static Method setFrictionMethod;
	private static Method setVelocityScaleMethod;
	private static Method smoothScrollToPositionFromTopMethod;
	private static Method smoothScrollByMethod;

	static {
		// Each lookup has its own try, so a missing method leaves only its own handle null.
		Class[] floatArg = { float.class };
		try {
			setFrictionMethod = ListView.class.getMethod("setFriction", floatArg);
		} catch (NoSuchMethodException e) {
			setFrictionMethod = null;
		}
		try {
			setVelocityScaleMethod = ListView.class.getMethod("setVelocityScale", floatArg);
		} catch (NoSuchMethodException e) {
			setVelocityScaleMethod = null;
		}

		Class[] threeIntArgs = { int.class, int.class, int.class };
		try {
			smoothScrollToPositionFromTopMethod = ListView.class.getMethod("smoothScrollToPositionFromTop", threeIntArgs);
		} catch (NoSuchMethodException e) {
			smoothScrollToPositionFromTopMethod = null;
		}
		Class[] twoIntArgs = { int.class, int.class };
		try {
			// smoothScrollBy is looked up on AbsListView, the other three on ListView.
			smoothScrollByMethod = AbsListView.class.getMethod("smoothScrollBy", twoIntArgs);
		} catch (NoSuchMethodException e) {
			smoothScrollByMethod = null;
		}
	}

	public static void smoothScrollBy(AbsListView aList, int aDistance, int aDuration) {
		if (smoothScrollByMethod != null) {
			// The return skips the fallback only after a successful reflective call; a failed call
			// falls through.
			try { smoothScrollByMethod.invoke(aList, aDistance, aDuration); return;
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) { }
		}
		// The fallback moves by aDistance pixels on the vertical axis at once and ignores
		// aDuration; for example, a distance of 120 with a duration of 300 is an instant 120-pixel
		// scroll.
		aList.scrollBy(0, aDistance);
	}

	public static void setFriction(ListView aList, float aFriction) {
		if (setFrictionMethod != null) {
			try { setFrictionMethod.invoke(aList, aFriction); return; 
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) { }
		}
	}

	public static void smoothScrollToPositionFromTop(ListView aList, int aPosition, int aFromTop, int aDuration) {
		if (smoothScrollToPositionFromTopMethod != null) {
			try { smoothScrollToPositionFromTopMethod.invoke(aList, aPosition, aFromTop, aDuration); return; 
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) { }
		}
		// The fallback jumps straight to aPosition, placed aFromTop pixels below the top, with no
		// animation; aDuration is unused.
		aList.setSelectionFromTop(aPosition, aFromTop);
	}

	public static void setVelocityScale(ListView aList, float aScale) {
		if (setVelocityScaleMethod != null) {
			// A failure here is swallowed and the list keeps its current velocity scale.
			try { setVelocityScaleMethod.invoke(aList, aScale); 
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) { }
		}
	}
}
