/*
 * Starts the shared local server by running stubs/server/start.sh once per JVM and records success
 * in a static flag, so later callers return at once; a failing start surfaces as
 * IllegalStateException.
 */
package com.dalvetor.yijianzhuanfagongju;

import java.io.File;
import java.io.IOException;

/**
 * Test-side helper for the stand-in backend in stubs/server: ensureRunning() runs
 * stubs/server/start.sh once per JVM (it compiles the server and starts it on 127.0.0.1:443 unless
 * that port already answers). The JVM reaches it through the -D hosts file and trust store that the
 * pom's surefire argLine sets.
 */
public final class StubBackend {
    /**
     * Set only after the script has exited with 0, so a failed start is tried again by the next
     * call.
     */
    private static boolean running;

    private StubBackend() {}

    public static synchronized void ensureRunning() {
        if (running) return;
        run("bash", "stubs/server/start.sh");
        running = true;
    }

    private static File baseDir() {
        // Maven's basedir property when set, otherwise the working directory; the script path is
        // resolved against it.
        return new File(System.getProperty("basedir", System.getProperty("user.dir")));
    }

    private static void run(String... command) {
        try {
            Process p = new ProcessBuilder(command).directory(baseDir()).inheritIO().start();
            // Any nonzero exit of the script counts as a failed start.
            if (p.waitFor() != 0) throw new IllegalStateException("stub server did not start: see target/stub-server/server.log");
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
