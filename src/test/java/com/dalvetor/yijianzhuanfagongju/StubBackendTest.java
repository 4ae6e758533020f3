package com.dalvetor.yijianzhuanfagongju;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The stand-in backend keeps state: a post shows in the feed, a red packet share goes once per user. */
public class StubBackendTest {
    private static Process server;
    private static int port;

    @BeforeClass
    public static void start() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = StubBackend.startOnPort(port);
    }

    @AfterClass
    public static void stop() {
        server.destroy();
    }

    private static JSONObject call(String method, String url, String form) throws Exception {
        String u = url.replaceFirst("\\.example/", ".example:" + port + "/");
        if (method.equals("GET")) u += "?" + form;
        HttpURLConnection c = (HttpURLConnection) new URL(u).openConnection();
        c.setRequestMethod(method);
        if (method.equals("POST")) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return new JSONObject(b.toString("UTF-8"));
        }
    }

    @Test
    public void postShowsFirstInFeedAndRedPacketIsGrabbedOncePerUser() throws Exception {
        JSONObject saved = call("POST", "https://api.app.example/save/messages/",
                "uid=4&name=&portrait=&type=1&entry_id=8&content=hello&image=&picture=&material=&desc=&msg_id=");
        assertEquals(200, saved.getInt("status"));
        JSONArray feed = call("GET", "https://api.service.example/api/get/messages/", "type=normal&entry_id=8").getJSONArray("data");
        assertEquals(saved.getString("msg_id"), feed.getJSONObject(0).getString("msg_id"));
        assertEquals("hello", feed.getJSONObject(0).getJSONObject("material").getString("content"));

        String grab = "https://api.redpack.example/api/get/red/pack/";
        JSONObject first = call("POST", grab, "uid=1&name=&portrait=&msg_id=103");
        assertEquals(200, first.getInt("status"));
        assertEquals(400, call("POST", grab, "uid=1&name=&portrait=&msg_id=103").getInt("status"));
        JSONObject row = call("GET", "https://api.feedservice.example/api/get/messages/", "type=normal&entry_id=8&uid=3")
                .getJSONArray("data").getJSONObject(0);
        assertEquals("103", row.getString("msg_id"));
        assertEquals(4, row.getInt("r_count"));
        assertEquals(first.getString("money"), row.getJSONArray("red_logs").getJSONObject(0).getString("price"));
    }
}
