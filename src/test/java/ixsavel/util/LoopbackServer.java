package ixsavel.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/**
 * The stub server of stubs/ run as a subprocess on a free loopback port, with the app pointed at it;
 * {@link #release} offers an update (an APK of {@code apkSize} bytes) before it starts.
 */
public class LoopbackServer extends ExternalResource {

    private final TemporaryFolder dir = new TemporaryFolder();
    private String release;
    private int apkSize;
    private Process process;
    public int port;

    /** Offers versionCode with priority 0 and an APK of apkSize bytes. */
    public LoopbackServer release(int versionCode, int apkSize) {
        release = "apk=app.apk\nversionCode=" + versionCode + "\nversionName=v" + versionCode
                + "\ndescription=Fixes\npriority=0\n";
        this.apkSize = apkSize;
        return this;
    }

    @Override
    protected void before() throws Throwable {
        dir.create();
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = s.getLocalPort();
        }
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/StubServer.java",
                "--port", "" + port, "--data", dir.getRoot().getPath());
        if (release != null) {
            Files.write(new File(dir.getRoot(), "release.properties").toPath(), release.getBytes("UTF-8"));
            try (FileOutputStream apk = new FileOutputStream(new File(dir.getRoot(), "app.apk"))) {
                apk.write(new byte[apkSize]);
            }
            pb.command().add("--release");
            pb.command().add(new File(dir.getRoot(), "release.properties").getPath());
        }
        process = pb.redirectErrorStream(true).redirectOutput(new File(dir.getRoot(), "log")).start();
        for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(100)) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end || !process.isAlive()) {
                    throw new IllegalStateException("stub server did not start", e);
                }
            }
        }
        System.setProperty("ralmetec.server", "http://127.0.0.1:" + port);
    }

    @Override
    protected void after() {
        process.destroy();
        System.clearProperty("ralmetec.server");
        dir.delete();
    }

    /** What the server stored of a kind ("stats" or "feedback"): the JSON array of the bodies. */
    public String stored(String kind) throws IOException {
        return ServerClient.get("/" + kind);
    }
}
