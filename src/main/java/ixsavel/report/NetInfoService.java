package ixsavel.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import ixsavel.bootstrap.RecorderController;
import ixsavel.util.ConfigFlags;
import ixsavel.util.TaskExecutor;

/**
 * The class used to monitor the network traffic.
 */
public class NetInfoService {

    /**
     * Configuration flag which is used to indicated whether
     * the network traffic should be monitored or not.
     */
    private boolean started;

    /**
     * Task executed when the monitoring starts.
     */
    private final Runnable initTask;

    /**
     * Created lazily and kept, so unregisterConnectivityReceiver removes the same receiver
     * instance that was registered.
     */
    private IntentFilter networkFilter;
    private BroadcastReceiver connectivityReceiver;

    /**
     * Network traffic counter for the WIFI interface.
     */
    private WifiTrafficCounter wifiCounter;

    /**
     * Network traffic counter for the mobile interface (rmnet0).
     */
    private ApnTrafficCounter mobileCounter;

    /**
     * The name of the WIFI network interface.
     */
    private String interfaceName;

    Context context;

    /**
     * Nothing is read or registered here; start() does that.
     */
    public NetInfoService(Context context) {
        super();
        wifiCounter = new WifiTrafficCounter(this);
        mobileCounter = new ApnTrafficCounter(this);
        initTask = new InitNetInfoJob(this);
        interfaceName = null;
        this.context = context;
    }

    /**
     * Takes the current totals as the baseline for later deltas. A line "wlan0: 5000 10 0 0 0 0 0
     * 0 7000 12 ..." gives field 1 = 5000 received bytes and field 9 = 7000 sent bytes.
     */
    private void initCounters(String linedata, TrafficCounter counter) {
        // Locking the counter keeps an init from interleaving with an update of the same counter
        // from another task.
        synchronized (counter) {
            // Splitting on colons and spaces handles both "wlan0: 5000" and "wlan0:5000". A line
            // with fewer than ten fields or a non-numeric field throws, and readNetDev does not
            // catch that.
            String data[] = linedata.trim().split("[: ]+");
            long recvInit = Long.parseLong(data[1]);
            long sendInit = Long.parseLong(data[9]);
            counter.rxBytes = recvInit;
            counter.txBytes = sendInit;
            if (ConfigFlags.debugMode) {
                Log.d("stat.NetInfoService", new StringBuilder().append("Init Recv :").append(recvInit).append("\tSend : ").append(sendInit).toString());
            }
        }
    }

    /**
     * Read the information from /proc/self/net/dev and process it according
     * to different mode.
     *
     * @param readWifi true if we want to read statistics for wifi network
     * @param readMobile true if we want to read statistics for mobile network
     * @param mode 1 means that init the counter, 2 means that update the counter,
     * any other value only reads the file.
     */
    final void readNetDev(boolean readWifi, boolean readMobile, int mode) {
        // Exceptions are kept and logged in finally, so the reader is closed in every case.
        BufferedReader reader = null;
        FileNotFoundException eFile = null;
        IOException eIO = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/self/net/dev"), 500);
            for (String thisLine = reader.readLine(); thisLine != null; thisLine = reader.readLine()) {
                thisLine = thisLine.trim();
                // Prefix match on the interface name. A line matched here skips the mobile check
                // via continue.
                if (readWifi && thisLine.startsWith(getWifiInterface())) {
                    // Modes other than 1 and 2 read the file but change no counter.
                    switch (mode) {
                        case 1: // just init the counter
                            initCounters(thisLine, wifiCounter);
                            break;
                        case 2: // update the counter
                            updateCounters(thisLine, wifiCounter);
                            break;
                    }
                    continue;
                }

                if (readMobile && thisLine.startsWith("rmnet0")) {
                    switch (mode) {
                        case 1: // just init the counter
                            initCounters(thisLine, mobileCounter);
                            break;
                        case 2: // update the counter
                            updateCounters(thisLine, mobileCounter);
                            break;
                    }
                    continue;
                }
            }
        } catch (FileNotFoundException e) {
            // FileNotFoundException is a subclass of IOException, so its catch must come first.
            eFile = e;
        } catch (IOException e) {
            eIO = e;
        } finally {
            if (eFile != null) {
                if (ConfigFlags.errorLoggingEnabled) {
                    Log.e("stat.NetInfoService", "Could not read /proc/self/net/dev.", eFile);
                }
            }

            if (eIO != null) {
                if (ConfigFlags.errorLoggingEnabled) {
                    Log.e("stat.NetInfoService", "IO error when try to read the network information", eIO);
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    if (ConfigFlags.errorLoggingEnabled) {
                        Log.e("stat.NetInfoService", "Failed to close the input reader.", e);
                    }
                }
            }
        }
    }

    /**
     * Records the traffic since the last baseline, then moves the baseline. Example: 5000 received
     * stored, line shows 5600, so 600 is recorded and 5600 is stored.
     */
    private void updateCounters(String linedata, TrafficCounter counter) {
        synchronized (counter) {
            String data[] = linedata.trim().split("[: ]+");
            long recvTotal = Long.parseLong(data[1]);
            long sendTotal = Long.parseLong(data[9]);
            long recvCount = (recvTotal - counter.rxBytes);
            long sendCount = (sendTotal - counter.txBytes);
            if (ConfigFlags.debugMode) {
                Log.d("stat.NetInfoService", new StringBuilder().append("RecvCount : ").append(recvCount).append("\tSendCount : ").append(sendCount).toString());
            }

            // The counter's class, not the line read, selects which event pair is recorded.
            boolean isApn = counter instanceof ApnTrafficCounter;
            // Only positive deltas are recorded. If the totals dropped, nothing is recorded and
            // the baseline moves to the lower values.
            if (recvCount > 0) {
                RecorderController.getInstance(context).record(isApn ? StatEvent.apnFlowRecv : StatEvent.wifiFlowRecv, Long.valueOf(recvCount));
            }

            if (sendCount > 0) {
                RecorderController.getInstance(context).record(isApn ? StatEvent.apnFlowSend : StatEvent.wifiFlowSend, Long.valueOf(sendCount));
            }

            counter.rxBytes = recvTotal;
            counter.txBytes = sendTotal;
        }
    }

    private void registerConnectivityReceiver() {
        if (networkFilter == null) {
            networkFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        }
        if (connectivityReceiver == null) {
            connectivityReceiver = new NetInfoReceiver(this);
        }
        context.registerReceiver(connectivityReceiver, networkFilter);
    }

    private void unregisterConnectivityReceiver() {
        context.unregisterReceiver(connectivityReceiver);
    }

    private String getWifiInterface() {
        if (interfaceName == null) {
            // The property is read once. An empty or missing value falls back to "eth0", and that
            // fallback is kept, so the property is not read again.
            interfaceName = ConfigFlags.getSystemProperty("wifi.interface");
        }
        if (TextUtils.isEmpty(interfaceName)) {
            interfaceName = "eth0";
        }
        return interfaceName;
    }

    /**
     * Start the network traffic monitoring service.
     */
    public void start() {
        if (ConfigFlags.debugMode) {
            Log.d("stat.NetInfoService", "Start!");
        }

        // started also guards stop(), so a service that never registered never unregisters.
        started = ConfigFlags.shouldReport(context);
        if (!started) {
            if (ConfigFlags.debugMode) {
                Log.i("stat.NetInfoService", "Not the app to report!");
            }
            return;
        }

        // Counters are reset before the init task runs, so it starts from a fresh baseline.
        wifiCounter.reset();
        mobileCounter.reset();

        TaskExecutor.execute(initTask);

        registerConnectivityReceiver();
    }

    /**
     * Stop the monitoring service.
     */
    public void stop() {
        if (started) {
            started = false;
            if (ConfigFlags.debugMode) {
                Log.d("stat.NetInfoService", "Shutdown!");
            }

            // The receiver is removed first, so no further connectivity broadcasts arrive during
            // the final read.
            unregisterConnectivityReceiver();
            // A last update records traffic since the previous baseline before the counters are
            // reset.
            readNetDev(true, true, 2);
            wifiCounter.reset();
            mobileCounter.reset();
            ConfigFlags.stopReporting(context);
        }
    }
}
