/*
 * Looks up BroadcastReceiver.goAsync and PendingResult.finish by reflection once, when the class
 * loads, and calls them when they exist. Without them goAsync returns null and finish does
 * nothing.
 */
package ixsavel.compat;

import android.content.BroadcastReceiver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BroadcastReceiverCompat {
	private static Class pendingResultClass;
	private static Method goAsyncMethod;
	private static Method finishMethod;

	static {
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			Class[] noParams = new Class[0];
			pendingResultClass = Class.forName("android.content.BroadcastReceiver$PendingResult", false, loader);
			goAsyncMethod = BroadcastReceiver.class.getMethod("goAsync", noParams);
			finishMethod = pendingResultClass.getMethod("finish", noParams);
		} catch (NoSuchMethodException | ClassNotFoundException e) {
			pendingResultClass = null;
			goAsyncMethod = null;
			finishMethod = null;
		}
	}

	public static Object goAsync(BroadcastReceiver aReceiver) {
		if (goAsyncMethod != null) {
			try { return goAsyncMethod.invoke(aReceiver);
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) { }
		}
		// Also reached when the reflective call fails, so callers must accept null.
		return null;
	}

	public static void finish(Object aResult) {
		// Null, or an object that is not a PendingResult, is ignored.
		if (aResult != null && pendingResultClass != null && pendingResultClass.isInstance(aResult) && finishMethod != null) {
			try { finishMethod.invoke(aResult);
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) { }
		}
	}
}
