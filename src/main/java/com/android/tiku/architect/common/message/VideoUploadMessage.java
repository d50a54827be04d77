/*
 * Passes data to a video screen as a single Type with keyed extras; put returns the message for
 * chaining, and get returns null for keys never put.
 */
package com.android.tiku.architect.common.message;

import java.util.HashMap;
import java.util.Map;

public class VideoUploadMessage {

    public enum Type {
        VIDEO_ACTIVITY_PASS_DATA
    }

    public final Type type;
    private final Map<String, Object> mExtras = new HashMap<String, Object>();

    public VideoUploadMessage(Type type) {
        this.type = type;
    }

    public VideoUploadMessage put(String key, Object value) {
        mExtras.put(key, value);
        return this;
    }

    public Object get(String key) {
        return mExtras.get(key);
    }
}
