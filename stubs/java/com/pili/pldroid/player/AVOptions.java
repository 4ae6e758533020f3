/*
 * Stand-in for PLDroidPlayer's AVOptions: the named player options (codec, buffering, live mode).
 * They are kept; android.media.MediaPlayer, which plays here, has no such settings.
 */
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {

    private final Map<String, Object> options = new HashMap<>();

    public void setInteger(String key, int value) {
        options.put(key, value);
    }

    public void setString(String key, String value) {
        options.put(key, value);
    }

    public Object get(String key) {
        return options.get(key);
    }
}
