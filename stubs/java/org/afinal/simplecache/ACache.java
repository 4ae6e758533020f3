/*
 * Stand-in for ASimpleCache's ACache (no registry serves it): a small file cache in the app's
 * cache dir, one file a key, with the members this app calls.
 */
package org.afinal.simplecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        // Builds a new instance on every call with no size or count limit, where the library
        // reuses one per directory and evicts old files past its limits.
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    private File file(String key) {
        try {
            // Names each file by the URL-encoded key, where the library names it by the key's hash
            // code.
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void write(String key, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write(data);
        } catch (IOException ignored) {
        }
    }

    private byte[] read(String key) {
        File f = file(key);
        try {
            return f.exists() ? Files.readAllBytes(f.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * There are no overloads taking a save time, so entries never expire, unlike the library's
     * cache.
     */
    public void put(String key, String value) {
        write(key, value.getBytes(StandardCharsets.UTF_8));
    }

    public void put(String key, JSONObject value) {
        put(key, value.toString());
    }

    public void put(String key, JSONArray value) {
        put(key, value.toString());
    }

    /** Stores a PNG copy at once, so the caller may recycle the bitmap. */
    public void put(String key, Bitmap value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        value.compress(Bitmap.CompressFormat.PNG, 100, out);
        write(key, out.toByteArray());
    }

    public void put(String key, Serializable value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            return;
        }
        write(key, bytes.toByteArray());
    }

    public String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public JSONObject getAsJSONObject(String key) {
        try {
            String s = getAsString(key);
            return s == null ? null : new JSONObject(s);
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONArray getAsJSONArray(String key) {
        try {
            String s = getAsString(key);
            return s == null ? null : new JSONArray(s);
        } catch (JSONException e) {
            return null;
        }
    }

    public Bitmap getAsBitmap(String key) {
        byte[] data = read(key);
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new java.io.ByteArrayInputStream(data))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    public boolean remove(String key) {
        return file(key).delete();
    }
}
