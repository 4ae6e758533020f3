package com.dalvetor.yijianzhuanfagongju;

import java.io.File;
import java.io.IOException;
import java.net.Socket;

/**
 * Test-side helper for the stand-in backend in stubs/server: ensureRunning() runs
 * stubs/server/start.sh once per JVM (it compiles the server and starts it on 127.0.0.1:443 unless
 * that port already answers). The JVM reaches it through the -D hosts file and trust store that the
 * pom's surefire argLine sets.
 */
public final class StubBackend {
    private static boolean running;

    private StubBackend() {}

    public static synchronized void ensureRunning() {
        if (running) return;
        run("bash", "stubs/server/start.sh");
        running = true;
    }

    /** A second, private server with fresh seed state on the given port; the caller destroys it. */
    public static Process startOnPort(int port) throws IOException, InterruptedException {
        ensureRunning();
        Process p = new ProcessBuilder("java", "-cp", "target/stub-server/classes", "stubserver.StubServer",
                "target/stub-server/keystore.p12", "stubpass", String.valueOf(port))
                .directory(baseDir()).redirectErrorStream(true).redirectOutput(new File(baseDir(), "target/stub-server/server-" + port + ".log")).start();
        for (int i = 0; i < 150; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return p;
            } catch (IOException e) {
                Thread.sleep(200);
            }
        }
        p.destroy();
        throw new IllegalStateException("stub server did not start on port " + port);
    }

    private static File baseDir() {
        return new File(System.getProperty("basedir", System.getProperty("user.dir")));
    }

    private static void run(String... command) {
        try {
            Process p = new ProcessBuilder(command).directory(baseDir()).inheritIO().start();
            if (p.waitFor() != 0) throw new IllegalStateException("stub server did not start: see target/stub-server/server.log");
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
