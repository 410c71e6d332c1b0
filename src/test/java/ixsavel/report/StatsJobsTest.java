package ixsavel.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.ralmetec.clock.AlarmApp;
import com.ralmetec.clock.util.AppInitializer;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;

import ixsavel.util.LoopbackServer;
import ixsavel.util.ServerClient;
import ixsavel.util.TaskExecutor;

/**
 * Usage statistics: events that the app records are stored and uploaded in batches to the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsJobsTest {

    @Rule
    public LoopbackServer server = new LoopbackServer();

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences o = app.getSharedPreferences("o", Context.MODE_PRIVATE);
    private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    /** Waits until the app's init and the stats worker have run what they were given. */
    @Before
    public void waitForInit() throws Exception {
        for (int i = 0; i < 4; i++) {
            CountDownLatch done = new CountDownLatch(2);
            AppInitializer.execute(done::countDown);
            TaskExecutor.execute(done::countDown);
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
    }

    private void connect(int type) throws Exception {
        NetworkInfo ni = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(ni);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        app.sendBroadcast(ni == null ? change : change.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ni));
        shadowOf(Looper.getMainLooper()).idle();
        waitForInit();
    }

    /** The events stored for upload, "" when there are none. */
    private String stored() {
        EventDatabase db = new EventDatabase(app, "o");
        try {
            EventBatch batch = db.fetchBatch(100);
            return batch == null ? "" : batch.getData();
        } finally {
            db.close();
        }
    }

    @Test
    public void recordedEventsAndTrafficAreUploadedOnWifi() throws Exception {
        ShadowSystemProperties.override("wifi.interface", "lo");
        new NetInfoService(app).start();
        AlarmApp.logEvent("ao", "a0", 1);
        ServerClient.get("/stats"); // traffic on lo, which stands for the wifi interface
        connect(ConnectivityManager.TYPE_MOBILE); // wifi down: its traffic is counted
        assertTrue(stored().contains("\"ao.1.a0\""));
        assertEquals("[]", server.stored("stats"));

        connect(ConnectivityManager.TYPE_WIFI);
        String sent = server.stored("stats");
        assertTrue(sent, sent.contains("\"sys.1.app.info\"") && sent.contains("\"ao.1.a0\"")
                && sent.contains("\"sys.1.wifi.flow.recv\"") && sent.contains("\"sys.1.wifi.flow.send\""));
        assertFalse(sent, sent.contains("apn.flow"));
        // what is left is the hardware info that the switch to wifi recorded after the upload
        assertFalse(stored().contains("\"ao.1.a0\""));
        assertTrue(o.getLong("l", 0) > 0);
    }

    @Test
    public void aPackageChangeRecordsTheAppInfoAgain() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        shadowOf(Looper.getMainLooper()).idle();
        waitForInit();
        connect(ConnectivityManager.TYPE_WIFI);
        String sent = server.stored("stats");
        assertTrue(sent, sent.contains("\"name\":\"sys.1.app.info\",\"payload\":9,\"value\":{\"state\":\"report\""));
    }

    @Test
    public void aNetworkChangeRecordsTheHardwareInfo() throws Exception {
        connect(ConnectivityManager.TYPE_MOBILE);
        assertTrue(stored().contains("\"sys.1.hw.info\""));
        connect(ConnectivityManager.TYPE_WIFI);
        String sent = server.stored("stats");
        assertTrue(sent, sent.contains("\"sys.1.hw.info\""));
    }

    @Test
    public void failedUploadIsKeptAndRetriedTenMinutesLater() throws Exception {
        AlarmApp.logEvent("ao", "a1", 1);
        System.setProperty("ralmetec.server", "http://127.0.0.1:" + (server.port == 1 ? 2 : 1));
        connect(ConnectivityManager.TYPE_WIFI);
        assertTrue(stored().contains("\"ao.1.a1\""));
        assertEquals(1, o.getInt("t", 0));

        System.setProperty("ralmetec.server", "http://127.0.0.1:" + server.port);
        CountDownLatch looper = new CountDownLatch(1);
        final Looper[] worker = new Looper[1];
        TaskExecutor.execute(() -> { worker[0] = Looper.myLooper(); looper.countDown(); });
        looper.await();
        shadowOf(worker[0]).idleFor(Duration.ofMinutes(10));
        waitForInit();
        assertTrue(server.stored("stats").contains("\"ao.1.a1\""));
        assertEquals("", stored());
        assertEquals(0, o.getInt("t", 0));
    }

    /** Start of today plus the minutes, as the scheduler sets it (seconds aside). */
    private static long at(int day, int minutes) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, day);
        c.add(Calendar.MINUTE, minutes);
        return c.getTimeInMillis();
    }

    private long sendAlarm() {
        app.sendBroadcast(new Intent("com.ralmetec.dxservices.stat.INTENT_ACTIONS_SEND_OFFLINE"));
        shadowOf(Looper.getMainLooper()).idle();
        try {
            waitForInit();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long when = -1;
        for (ShadowAlarmManager.ScheduledAlarm a : am.getScheduledAlarms()) {
            if (a.operation != null && !shadowOf(a.operation).isCanceled()
                    && "com.ralmetec.dxservices.stat.INTENT_ACTIONS_SEND_OFFLINE".equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                when = a.triggerAtTime;
            }
        }
        return when;
    }

    @Test
    public void withoutNetworkTheSendWaitsForTheNextWindow() throws Exception {
        AlarmApp.logEvent("ao", "a2", 1);
        connect(-1);
        Calendar now = Calendar.getInstance();
        int min = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + 1;
        // default windows; the one of the last send is skipped
        int[] w = {60, 360, 540, 840, 1020, 1320};
        int k = 0;
        while (k < 6 && min >= w[k + 1]) k += 2;
        if (k < 6) o.edit().putLong("l", at(0, w[k])).commit();
        long when = sendAlarm();
        long from = k + 2 < 6 ? at(0, w[k + 2]) : at(1, w[0]);
        long to = k + 2 < 6 ? at(0, w[k + 3]) : at(1, w[1]);
        assertTrue(when + " in " + from + ".." + to, when >= from && when < to + 60000);

        // a wifi window set for today comes first
        o.edit().putString("" + now.get(Calendar.DAY_OF_WEEK), (min + 30) + ":" + (min + 90)).commit();
        when = sendAlarm();
        assertTrue(when >= at(0, min + 29) && when < at(0, min + 91));
        assertTrue(stored().contains("\"ao.1.a2\""));
        assertEquals("[]", server.stored("stats"));
    }
}
