/*
 * Carries an answer-display event as a Type plus keyed extras; put chains and replaces a repeated
 * key, and get returns null when a key is absent.
 */
package com.android.tiku.architect.common.message;

import java.util.HashMap;
import java.util.Map;

public class QuestionMessage {

    public enum Type {
        bottom_show_answer, more_auto_show_answer
    }

    public final Type type;
    private final Map<String, Object> mExtras = new HashMap<String, Object>();

    public QuestionMessage(Type type) {
        this.type = type;
    }

    public QuestionMessage put(String key, Object value) {
        mExtras.put(key, value);
        return this;
    }

    public Object get(String key) {
        return mExtras.get(key);
    }
}
