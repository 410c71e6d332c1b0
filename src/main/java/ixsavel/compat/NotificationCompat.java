/*
 * Sets a notification's fullScreenIntent field by reflection when the field exists. Otherwise it
 * starts the intent's activity directly.
 */
package ixsavel.compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Field;

public class NotificationCompat {
	private static Field fullScreenIntentField;

	static {
		try {
			fullScreenIntentField = Notification.class.getField("fullScreenIntent");
		} catch (SecurityException e) {
			fullScreenIntentField = null;
		} catch (NoSuchFieldException e) {
			fullScreenIntentField = null;
		}
	}
	
	public static void setFullScreenIntent(Notification aNotification, Context aContext, int aRequestCode, Intent aIntent, int aPendingIntentFlags) {
		if (fullScreenIntentField != null) {
			try {
				// Each call builds a new activity PendingIntent from the request code, intent and
				// flags.
				fullScreenIntentField.set(aNotification, PendingIntent.getActivity(aContext, aRequestCode, aIntent, aPendingIntentFlags));
				return;
			} catch (IllegalAccessException e) {
			}
		}

		// Reached when the field is missing or cannot be set; the notification is left unchanged
		// and the activity starts at once.
		aContext.startActivity(aIntent);
	}
}
