/*
 * Carries a payment event as a Type plus keyed extras, built by chaining put calls and read back
 * with get.
 */
package com.android.tiku.architect.common.message;

import java.util.HashMap;
import java.util.Map;

public class PayMessage {

    public enum Type {
        PAY_SUCCESS, WX_PAY_SUCCESS, WX_PAY_FAIL, PAY_SUCCESS_PERMISSION_UPDATE_DONE
    }

    /**
     * The type is final, so a message's kind never changes after construction.
     */
    public final Type type;
    private final Map<String, Object> mExtras = new HashMap<String, Object>();

    public PayMessage(Type type) {
        this.type = type;
    }

    public PayMessage put(String key, Object value) {
        mExtras.put(key, value);
        return this;
    }

    public Object get(String key) {
        // An absent key yields null.
        return mExtras.get(key);
    }
}
