package com.alsalix.android;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Test helper: runs stubs/server/alsalix_server.py (the stand-in for the Alsalix service) as its own
 * process on port 443, once per JVM, and empties its in-memory state between tests.
 */
public final class AlsalixService {
    private static final String TAG = AlsalixService.class.getSimpleName();
    private static Process mProcess;

    private AlsalixService() {
    }

    /** Starts the server unless one already answers, and waits until it answers over TLS. */
    public static synchronized void start() {
        if (mProcess != null && mProcess.isAlive()) {
            return;
        }
        if (answers()) {
            return;
        }
        File root = new File(System.getProperty("user.dir"));
        File log = new File(root, "target/alsalix_server.log");
        log.getParentFile().mkdirs();
        try {
            mProcess = new ProcessBuilder("python3", "stubs/server/alsalix_server.py")
                    .directory(root)
                    .redirectErrorStream(true)
                    .redirectOutput(log)
                    .start();
        } catch (IOException e) {
            throw new IllegalStateException(TAG + ": cannot start the server", e);
        }
        final Process process = mProcess;
        // Waits for the end, so that the next test JVM finds port 443 free.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            process.destroy();
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }));
        long deadline = System.currentTimeMillis() + 20000;
        while (!answers()) {
            if (!process.isAlive() || System.currentTimeMillis() > deadline) {
                throw new IllegalStateException(TAG + ": server did not answer (see target/alsalix_server.log)");
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
    }

    /** Empties the server's users, sessions, accounts and everything they hold. */
    public static void reset() {
        start();
        try {
            post("/__reset");
        } catch (IOException e) {
            throw new IllegalStateException(TAG + ": reset failed", e);
        }
    }

    /** True when something answers HTTPS on the service's host (any status counts). */
    private static boolean answers() {
        try {
            HttpsURLConnection conn = open("/");
            conn.getResponseCode();
            conn.disconnect();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void post(String path) throws IOException {
        HttpsURLConnection conn = open(path);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(new byte[0]);
        }
        int code = conn.getResponseCode();
        conn.disconnect();
        if (code != 200) {
            throw new IOException("HTTP " + code);
        }
    }

    private static HttpsURLConnection open(String path) throws IOException {
        HttpsURLConnection conn = (HttpsURLConnection) new URL("https://"
                + System.getProperty("alsalix.host", "localhost") + path).openConnection();
        conn.setConnectTimeout(2000);
        conn.setReadTimeout(5000);
        return conn;
    }
}
