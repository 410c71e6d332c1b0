package ixsavel.report;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import ixsavel.bootstrap.RecorderController;
import ixsavel.util.TaskExecutor;

/**
 * The stats service that stores the recorded events ("stat.AppInfoService" in the logs): it takes the events
 * from the dispatcher into the offline and realtime databases, has them uploaded by an {@link EventReporter},
 * and records this app's info.
 */
public class EventLogger {

    private static final StatEvent appInfo = new StatEvent(1, ValueTypes.JSON_OBJECT, 0, StatEvent.buildEventName("sys", 1, "app.info"), 9);

    private final Context context;
    private final EventReporter reporter;
    private final EventDispatcher dispatcher;

    public EventLogger(Context context) {
        this.context = context;
        reporter = new EventReporter(context);
        dispatcher = RecorderController.getInstance(context).dispatcher;
    }

    /**
     * Takes the queued and coming events, starts the upload schedule and records the app info.
     */
    public void start() {
        dispatcher.observer = this;
        TaskExecutor.execute(dispatcher.queueTask);
        reporter.start();
        TaskExecutor.execute(new ExistAppInfoJob(this));
    }

    public void stop() {
        dispatcher.observer = null;
    }

    boolean store(Event e) {
        reporter.dbCache.getDatabase(e.store).add(e.toString());
        return true;
    }

    /**
     * Records this app's info with the reason it is recorded ("exist" at start).
     */
    void handleAppInfo(String state) throws JSONException {
        BaseAppInfo info = new BaseAppInfo(context.getPackageName(), context, null);
        JSONObject o = new JSONObject();
        o.put("state", state).put("package", info.getPackageName()).put("name", info.getAppName())
                .put("signature", info.getSignature()).put("versionCode", info.getVersionCode())
                .put("firstInstallTime", info.getFirstInstallTime()).put("lastUpdateTime", info.getLastUpdateTime())
                .put("installer", info.getInstaller()).put("device", info.getDeviceInfo()).put("system", info.getSystemApp());
        RecorderController.getInstance(context).record(appInfo, o);
    }

    void reportAppInfo() throws JSONException {
        handleAppInfo("report");
    }
}
