/*
 * Robolectric tests of the update flow: a Settings click and the scheduled check alarm both query
 * a stub server offering version 2. Each test resets stored version data and the UpdateManager
 * singleton, sets or removes the active network through the shadow ConnectivityManager, then polls
 * the main looper with waitFor until the expected activity start, notification, dialog or toast
 * appears. The tests check the notification, the download with progress, the single install
 * intent, and the cases where nothing happens because the installed version is not older or there
 * is no network.
 */
package com.ralmetec.appupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.ralmetec.clock.AlarmPanelActivity;
import com.ralmetec.clock.R;
import com.ralmetec.clock.UpdateActivity;
import com.ralmetec.clock.util.AlarmScheduler;
import com.ralmetec.clock.util.AppInitializer;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import ixsavel.util.LoopbackServer;

/**
 * Updates: the check from Settings and from the scheduled broadcast against a stub server that offers
 * version 2 of the app (installed: 1).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {

    /**
     * A new stub server for every test, offering release 2 with a 300000-byte download, as the
     * install test checks against the file length.
     */
    @Rule
    public LoopbackServer server = new LoopbackServer().release(2, 300000);

    /**
     * The fields read the Robolectric application once per test instance, so each test gets its
     * own shadow state.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Runs before each test so results left by an earlier test cannot satisfy this one.
     */
    @Before
    public void freshState() throws Exception {
        // Stores an empty version record, so no earlier check result is reused.
        AlarmScheduler.saveVersion(app, 0, "", ""); // its preferences outlive a test
        // Clears the private static instance by reflection, so getInstance builds a new
        // UpdateManager with no listener left from another test.
        java.lang.reflect.Field f = UpdateManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * A negative type means no active network, for example network(-1); otherwise a connected
     * network of that type is set.
     */
    private void network(int type) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until the condition holds (the clients work on their own threads). */
    private static <T> T waitFor(Callable<T> found) throws Exception {
        // At most 200 rounds of a 50 ms sleep, about 10 seconds, before the test fails with timed
        // out.
        for (int i = 0; i < 200; i++) {
            // Each round runs pending main-looper work first, since callbacks from the client
            // threads post to it.
            shadowOf(Looper.getMainLooper()).idle();
            T t = found.call();
            // Null and Boolean.FALSE both mean not yet, so a Callable returning a Boolean works as
            // a condition and one returning an object hands that object back.
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Starts the panel and idles 3 seconds of looper time so its delayed startup work runs before
     * the click.
     */
    private AlarmPanelActivity clickVersionInSettings() {
        AlarmPanelActivity panel = Robolectric.setupActivity(AlarmPanelActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Switches to index 0 and idles so that the page with pref_version_check is laid out
        // before its click.
        panel.navigateTo(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        panel.findViewById(R.id.pref_version_check).performClick();
        return panel;
    }

    /**
     * Consumes started-activity intents until one with the action shows up; skipped intents are
     * lost, and null means none matched.
     */
    private Intent started(String action) {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (action.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void settingsCheckDownloadsTheNewerReleaseWithProgressAndInstallsIt() throws Exception {
        clickVersionInSettings();
        // The UPDATE activity start and notification 1 both come from the Settings check.
        Intent update = waitFor(() -> started("com.ralmetec.clock.action.UPDATE"));
        assertTrue(shadowOf(nm).getNotification(1) != null);

        // The activity is built from the captured intent by hand, because Robolectric only records
        // activity starts and does not launch them.
        final UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
        // progress[0] counts callbacks made while notification 9999998 exists, and progress[1]
        // keeps the last percentage.
        final int[] progress = {0, 0};
        UpdateManager.getInstance(app).setDownloadListener(new DownloadListener() {
            public void onProgress(Context context, long pos, long total) {
            }

            // Forwards to the activity first, so the notification check below sees what that
            // callback left behind.
            public void onProgress(Context context, String uri, long pos, long total) {
                activity.onProgress(context, uri, pos, total);
                progress[0] += shadowOf(nm).getNotification(9999998) != null ? 1 : 0;
                // Percent of the bytes read, for example pos 150000 of 300000 gives 50; the
                // product is taken in long before the cast.
                progress[1] = (int) (pos * 100 / total);
            }

            public void onDownloadComplete(Context context, String uri, boolean sameUri, int attempt, String destPath, int err) {
                activity.onDownloadComplete(context, uri, sameUri, attempt, destPath, err);
            }
        });
        // The latest dialog is the download confirmation; its message must name v2, and button1 is
        // the positive button that starts the download.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(android.R.id.message)).getText().toString().contains("v2"));
        confirm.findViewById(android.R.id.button1).performClick();

        // The download ends with an ACTION_VIEW intent for the APK file.
        Intent install = waitFor(() -> started(Intent.ACTION_VIEW));
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file on disk has the full size offered by the stub server.
        assertEquals(300000, new File(install.getData().getPath()).length());
        // More than one progress callback was seen while the progress notification was shown, and
        // the last one reached 100 percent.
        assertTrue(progress[0] > 1);
        assertEquals(100, progress[1]);
        // The progress notification is gone once the download is complete.
        assertNull(shadowOf(nm).getNotification(9999998));
        // After half a second, and since started has already consumed the first install intent,
        // any further ACTION_VIEW would mean a second install.
        Thread.sleep(500);
        assertNull("installed once", started(Intent.ACTION_VIEW));
    }

    /**
     * Waits until an alarm whose PendingIntent carries the UPDATE_CHECK_RECEIVER action is
     * scheduled, then fires it the way the alarm would.
     */
    private void fireUpdateCheck() throws Exception {
        ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm check = waitFor(() -> {
            for (ShadowAlarmManager.ScheduledAlarm a : am.getScheduledAlarms()) {
                // Only the action is compared, so any other scheduled alarm is skipped.
                if ("com.ralmetec.clock.action.UPDATE_CHECK_RECEIVER".equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                    return a;
                }
            }
            return null;
        });
        am.fireAlarm(check);
    }

    @Test
    public void scheduledCheckNotifiesOfTheNewerRelease() throws Exception {
        // Wi-Fi is set first, so the check fired below has a network.
        network(ConnectivityManager.TYPE_WIFI);
        fireUpdateCheck();
        // Waits for notification 1; its text names v2 and its content intent leads to the UPDATE
        // action.
        Notification n = waitFor(() -> shadowOf(nm).getNotification(1));
        assertTrue(shadowOf(n).getContentText().toString().contains("v2"));
        assertEquals("com.ralmetec.clock.action.UPDATE", shadowOf(n.contentIntent).getSavedIntent().getAction());
    }

    @Test
    public void aReleaseThatIsNotNewerIsReportedAsLatest() throws Exception {
        // Installed versionCode is set to 2, the same as the offered release, so neither check
        // finds anything newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        network(ConnectivityManager.TYPE_WIFI);
        final AlarmPanelActivity panel = clickVersionInSettings();
        // The Settings check reports already up to date in the panel's toast view.
        waitFor(() -> ((TextView) panel.findViewById(R.id.toast)).getText().equals(app.getString(R.string.eys_toast_already_new)));
        fireUpdateCheck();
        // A fixed wait and a looper idle give the scheduled check time to finish, since there is
        // no positive event to wait for.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(nm).getNotification(1));
        // Neither notification 1 nor an UPDATE activity may appear.
        assertNull(started("com.ralmetec.clock.action.UPDATE"));
    }

    @Test
    public void withoutNetworkNothingIsChecked() throws Exception {
        // No active network, so the Settings click should answer at once, without contacting the
        // server.
        network(-1);
        AlarmPanelActivity panel = clickVersionInSettings();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast view shows the no-network string right after one idle.
        assertEquals(app.getString(R.string.eys_toast_no_network), ((TextView) panel.findViewById(R.id.toast)).getText().toString());
        fireUpdateCheck();
        // The test waits up to 10 seconds for a countdown task queued through
        // AppInitializer.execute to run before checking that no notification 1 was posted.
        CountDownLatch handled = new CountDownLatch(1);
        AppInitializer.execute(handled::countDown);
        assertTrue(handled.await(10, TimeUnit.SECONDS));
        assertNull(shadowOf(nm).getNotification(1));
    }
}
