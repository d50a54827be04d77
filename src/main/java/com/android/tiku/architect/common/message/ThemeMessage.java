/*
 * Signals a theme change through its single Type, with optional keyed extras added by chained put
 * calls and read back by get, which returns null if a key is absent.
 */
package com.android.tiku.architect.common.message;

import java.util.HashMap;
import java.util.Map;

public class ThemeMessage {

    public enum Type {
        CHANGETHEME
    }

    public final Type type;
    private final Map<String, Object> mExtras = new HashMap<String, Object>();

    public ThemeMessage(Type type) {
        this.type = type;
    }

    public ThemeMessage put(String key, Object value) {
        mExtras.put(key, value);
        return this;
    }

    public Object get(String key) {
        return mExtras.get(key);
    }
}
