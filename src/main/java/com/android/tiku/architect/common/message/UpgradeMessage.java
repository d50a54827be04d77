/*
 * Carries download progress events for an upgrade as a Type plus keyed extras; put chains, a
 * repeated key overwrites, and get returns null for a missing key.
 */
package com.android.tiku.architect.common.message;

import java.util.HashMap;
import java.util.Map;

public class UpgradeMessage {

    public enum Type {
        DOWNLOAD_START, DOWNLOAD_PROGRESS_CHANGED, DOWNLOAD_FINISH, REDOWNLOAD
    }

    public final Type type;
    private final Map<String, Object> mExtras = new HashMap<String, Object>();

    public UpgradeMessage(Type type) {
        this.type = type;
    }

    public UpgradeMessage put(String key, Object value) {
        mExtras.put(key, value);
        return this;
    }

    public Object get(String key) {
        return mExtras.get(key);
    }
}
