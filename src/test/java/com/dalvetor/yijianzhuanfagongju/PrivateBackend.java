/*
 * Sends HttpUtil's shared client to a separate copy of the local HTTPS test server, started fresh
 * for each test, or makes its connections fail. The client's https socket factory is wrapped by
 * Redirect, which rewrites port 443 to the private port and refuses every connect while offline.
 * use() compiles the server once per JVM, restarts it on a free port, waits until it accepts
 * connections, then installs the counting pool and the wrapper; release() waits for requests under
 * way, unwraps the factory and stops the process. The counter of unfinished requests is what
 * settle() and awaitAnswers() wait on, while await() drives the Robolectric main looper until a
 * condition holds.
 */
package com.dalvetor.yijianzhuanfagongju;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalvetor.yijianzhuanfagongju.util.HttpUtil;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.params.HttpParams;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Test helper: sends the app's https requests (HttpUtil's client, port 443) to a private stand-in
 * backend (this tree's stubs/server, started fresh with its seeded state for each test that uses it,
 * so that no test sees what another posted), or fails them as a phone without network would. The
 * shared server on 443 (StubBackend) still serves the pictures the app downloads.
 */
public final class PrivateBackend {
    /**
     * Output directory for the compiled server classes, kept apart from the shared server's build
     * output.
     */
    private static final String CLASSES = "target/stub-server/private-classes";
    /**
     * Requests handed to the counting pool and not yet finished: raised in Counting.execute,
     * lowered in afterExecute, read by settle and awaitAnswers.
     */
    private static final AtomicInteger pending = new AtomicInteger();
    /**
     * Set only after javac exits with 0, so a failed compile is tried again on the next use() and
     * later calls only restart the process.
     */
    private static boolean compiled;
    /**
     * Port of the current private server, chosen in use() and read by Redirect.connectSocket for
     * every new connection to 443.
     */
    private static int port;
    private static Process server;
    /**
     * Volatile because Redirect reads it on the pool's worker threads while tests switch it on the
     * test thread.
     */
    private static volatile boolean offline;
    /**
     * HttpUtil's client as cached by the last use(); release() returns early while it is still
     * null, and offline() needs it set.
     */
    private static AsyncHttpClient client;

    private PrivateBackend() {}

    /**
     * Synchronized together with stop(), so a restart and the shutdown hook never act on the
     * process at the same time.
     */
    public static synchronized void use() throws Exception {
        // The shared server is brought up before the private one takes over the port 443 traffic
        // of HttpUtil's client.
        StubBackend.ensureRunning();
        if (!compiled) {
            // Every file in stubs/server/stubserver goes on one javac command line, compiled into
            // CLASSES.
            File[] sources = new File("stubs/server/stubserver").listFiles();
            List<String> javac = new ArrayList<>(Arrays.asList("javac", "-nowarn", "-encoding", "UTF-8", "-d", CLASSES));
            for (File source : sources) javac.add(source.getPath());
            if (new ProcessBuilder(javac).inheritIO().start().waitFor() != 0) throw new IllegalStateException("javac stubs/server");
            compiled = true;
            // Registered only alongside the first successful compile, so one hook destroys
            // whichever server process is current when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(PrivateBackend::stop));
        }
        // Any server from an earlier use() is destroyed and awaited first, so each test starts
        // against the server's freshly seeded state.
        stop();
        // Binding port 0 lets the system pick a free port; the socket is closed right away so the
        // server process can bind that port itself.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // The server's output and errors go to a log file named after its port.
        server = new ProcessBuilder("java", "-cp", CLASSES, "stubserver.StubServer", "target/stub-server/keystore.p12",
                "stubpass", String.valueOf(port)).redirectErrorStream(true)
                .redirectOutput(new File("target/stub-server/private-" + port + ".log")).start();
        // Tries to connect up to 151 times, 200 ms apart, about 30 s in all, and rethrows the last
        // connection error after the 151st failure.
        for (int i = 0; ; i++) {
            try (Socket up = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException e) {
                if (i == 150) throw e;
                Thread.sleep(200);
            }
        }
        // Installing the counting pool here means every request sent to the new server is counted
        // from its first one.
        client = counted();
        SchemeRegistry schemes = client.getHttpClient().getConnectionManager().getSchemeRegistry();
        LayeredSocketFactory ssl = (LayeredSocketFactory) schemes.getScheme("https").getSocketFactory();
        // The check keeps a second use() from wrapping an existing Redirect, so release() only
        // ever has one layer to take off.
        if (!(ssl instanceof Redirect)) {
            schemes.register(new Scheme("https", new Redirect(ssl), 443));
        }
        // Starts each test online; this also closes idle kept-alive connections, which still point
        // at the server just stopped.
        offline(false);
    }

    /** Gives the other tests back the shared server on 443, once the requests under way have ended. */
    public static void release() {
        // Requests under way finish first, so none loses its redirect halfway through.
        settle();
        if (client == null) return;
        SchemeRegistry schemes = client.getHttpClient().getConnectionManager().getSchemeRegistry();
        // Registering "https" again replaces the Redirect with the factory it wrapped, on port
        // 443.
        if (schemes.getScheme("https").getSocketFactory() instanceof Redirect) {
            schemes.register(new Scheme("https", ((Redirect) schemes.getScheme("https").getSocketFactory()).ssl, 443));
        }
        // Clears the offline flag and drops idle connections to the private server before that
        // server is stopped.
        offline(false);
        stop();
    }

    private static synchronized void stop() {
        if (server != null) {
            // destroy() followed by waitFor() ensures the process has exited, freeing its port and
            // log, before a new one is started.
            server.destroy();
            try {
                server.waitFor();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Cleared so that further calls, including the shutdown hook, do nothing.
            server = null;
        }
    }

    /**
     * Lets HttpUtil's requests still under way end and their callbacks run in this test, so that
     * none reaches the main looper while the next test sets up. Requests are counted from the
     * moment they are handed to the client's pool, before a worker has taken them.
     */
    public static void settle() {
        try {
            // Read before counted() can swap in the counting pool, so the loop also watches the
            // pool that held requests sent before counting began, through its active count.
            ThreadPoolExecutor pool = (ThreadPoolExecutor) httpUtilClient().getThreadPool();  // may be the one before counting
            counted();
            // At most 250 rounds of 20 ms looper time plus 20 ms real sleep, about 5 s; ends once
            // no counted request is pending and the captured pool has no active worker.
            for (int i = 0; i < 250 && (pending.get() > 0 || pool.getActiveCount() > 0); i++) {
                // Running the main looper lets the callbacks that workers post run inside this
                // test.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            // A last idle runs the callbacks posted during the final sleep.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** HttpUtil's client, its pool replaced by one that counts the requests not yet ended. */
    private static AsyncHttpClient counted() {
        AsyncHttpClient c = httpUtilClient();
        // The pool is replaced only the first time, so later calls return the same client with its
        // counting pool left in place.
        if (!(c.getThreadPool() instanceof Counting)) c.setThreadPool(new Counting());
        return c;
    }

    private static AsyncHttpClient httpUtilClient() {
        try {
            // Reads HttpUtil's private field "client"; get(null) works because that field is
            // static.
            Field f = HttpUtil.class.getDeclaredField("client");
            f.setAccessible(true);
            return (AsyncHttpClient) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Thread pool that counts each request from hand-off until its run ends.
     */
    private static final class Counting extends ThreadPoolExecutor {
        Counting() {
            // With 0 core threads, no upper bound and a SynchronousQueue, every execute either
            // hands the request to an idle thread or starts a new one; idle threads end after 60
            // s.
            super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>());
        }

        @Override
        public void execute(Runnable request) {
            // The count rises in the caller's thread before the hand-off, so a waiter never sees
            // zero between hand-off and the start of the run.
            pending.incrementAndGet();
            super.execute(request);
        }

        @Override
        protected void afterExecute(Runnable request, Throwable thrown) {
            // afterExecute runs in the worker after the request's run ends, also when it threw, so
            // each counted request is uncounted once.
            pending.decrementAndGet();
        }
    }

    /** Without network every new connection fails; open ones are closed first. */
    public static void offline(boolean on) {
        offline = on;
        // Closing all idle connections, with zero idle time, forces the next request to open a new
        // one through Redirect.connectSocket, where the flag is checked.
        client.getHttpClient().getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds (the backend answered), at most 15 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock deadline; each round advances the looper's clock by 20 ms and sleeps 20 ms
        // real time so answers from worker threads can arrive.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no answer in time");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * Waits, without running the main looper (so the app's clock stands still), until HttpUtil's
     * requests under way have been answered and their callbacks are queued, at most 15 s.
     */
    public static void awaitAnswers() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        // Only the counter is checked; the answers' callbacks stay queued on the main looper until
        // the test runs it.
        while (pending.get() > 0) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no answer in time");
            Thread.sleep(20);
        }
    }

    /**
     * Passes every call through to the wrapped factory except connectSocket, which checks the
     * offline flag and swaps the port.
     */
    private static final class Redirect implements LayeredSocketFactory {
        private final LayeredSocketFactory ssl;

        Redirect(LayeredSocketFactory ssl) {
            this.ssl = ssl;
        }

        @Override
        public Socket createSocket() throws IOException {
            return ssl.createSocket();
        }

        @Override
        public Socket createSocket(Socket socket, String host, int p, boolean autoClose) throws IOException {
            return ssl.createSocket(socket, host, p, autoClose);
        }

        @Override
        public Socket connectSocket(Socket sock, String host, int p, InetAddress local, int localPort, HttpParams params) throws IOException {
            // Fails before any socket is opened, with the ConnectException a device without
            // network would produce.
            if (offline) throw new ConnectException("offline");
            // Only port 443 is rewritten, to the private server's port; the host name and any
            // other port are passed on unchanged.
            return ssl.connectSocket(sock, host, p == 443 ? port : p, local, localPort, params);
        }

        @Override
        public boolean isSecure(Socket sock) {
            return ssl.isSecure(sock);
        }
    }
}
