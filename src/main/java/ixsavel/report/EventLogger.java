/*
 * Stats service that attaches to the shared dispatcher and writes each event's JSON into the
 * database named by its store. start must come before stop: it attaches as observer, flushes the
 * queue, starts the reporter's uploads, records the app info and registers for package, network
 * and service-state changes; stop detaches and unregisters. App and hardware info are themselves
 * recorded through RecorderController, so they come back through the dispatcher into store like
 * any other event.
 */
package ixsavel.report;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

import ixsavel.bootstrap.RecorderController;
import ixsavel.util.TaskExecutor;

/**
 * The stats service that stores the recorded events ("stat.AppInfoService" in the logs): it takes the events
 * from the dispatcher into the offline and realtime databases, has them uploaded by an {@link EventReporter},
 * and records this app's info, again on each package change, and the hardware info on each network or
 * service state change.
 */
public class EventLogger {

    /**
     * Event type for app info with a JSON object payload, named from the group "sys" and the key
     * "app.info".
     */
    private static final StatEvent appInfo = new StatEvent(1, ValueTypes.JSON_OBJECT, 0, StatEvent.buildEventName("sys", 1, "app.info"), 9);

    private final Context context;
    private final EventReporter reporter;
    private final EventDispatcher dispatcher;
    /**
     * Created with the logger so that package broadcasts can call back into it.
     */
    private final AppChangeReceiver appChangeReceiver = new AppChangeReceiver(this);
    /**
     * Created in start only, together with the shared HwInfoService.
     */
    private NetworkChangeReceiver networkChangeReceiver;
    private ServiceStateListener serviceStateListener;

    public EventLogger(Context context) {
        this.context = context;
        reporter = new EventReporter(context);
        // The same dispatcher that RecorderController.record feeds, so every recorded event
        // reaches this logger.
        dispatcher = RecorderController.getInstance(context).dispatcher;
    }

    /**
     * Takes the queued and coming events, starts the upload schedule and records the app info.
     */
    public void start() {
        // The observer is set before the queue task is posted, so the flush finds a logger to
        // store into.
        dispatcher.observer = this;
        // Runs on the serial executor, so it comes before the app-info job queued below.
        TaskExecutor.execute(dispatcher.queueTask);
        reporter.start();
        TaskExecutor.execute(new ExistAppInfoJob(this));
        IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        packages.addDataScheme("package");
        context.registerReceiver(appChangeReceiver, packages);
        // One HwInfoService is shared by the network receiver and the service-state listener, so
        // both kinds of change record the same hardware event.
        HwInfoService hwInfo = new HwInfoService(context);
        networkChangeReceiver = new NetworkChangeReceiver(hwInfo);
        context.registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        serviceStateListener = new ServiceStateListener(hwInfo);
        telephony().listen(serviceStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
    }

    public void stop() {
        // Detached first, so events recorded from here on stay queued in the dispatcher rather
        // than being stored.
        dispatcher.observer = null;
        context.unregisterReceiver(appChangeReceiver);
        context.unregisterReceiver(networkChangeReceiver);
        telephony().listen(serviceStateListener, PhoneStateListener.LISTEN_NONE);
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    boolean store(Event e) {
        // The store letter chooses the database, "o" or "r", obtained from the reporter's cache;
        // the row holds the event's JSON text.
        reporter.dbCache.getDatabase(e.store).add(e.toString());
        return true;
    }

    /**
     * Records this app's info with the reason it is recorded ("exist" at start).
     */
    void handleAppInfo(String state) throws JSONException {
        // BaseAppInfo collects the facts for this app's own package; the state tells why they are
        // recorded.
        BaseAppInfo info = new BaseAppInfo(context.getPackageName(), context, null);
        JSONObject o = new JSONObject();
        o.put("state", state).put("package", info.getPackageName()).put("name", info.getAppName())
                .put("signature", info.getSignature()).put("versionCode", info.getVersionCode())
                .put("firstInstallTime", info.getFirstInstallTime()).put("lastUpdateTime", info.getLastUpdateTime())
                .put("installer", info.getInstaller()).put("device", info.getDeviceInfo()).put("system", info.getSystemApp());
        // Recorded in whatever store the current RecorderController mode selects.
        RecorderController.getInstance(context).record(appInfo, o);
    }

    void reportAppInfo() throws JSONException {
        // Same record as at start, but with the state "report".
        handleAppInfo("report");
    }
}
