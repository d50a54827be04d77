/*
 * A typed message with a free-form map of extras. The sender builds one from a Type and chains put
 * calls; the receiver switches on type and reads extras back by key.
 */
package com.android.tiku.architect.common.message;

import java.util.HashMap;
import java.util.Map;

public class CommonMessage {

    public enum Type {
        ON_UPDATE_SUCCESS,
        ON_UPDATE_FAIL,
        ON_HOMEWORK_SUBMIT_SUCCESSFUL,
        ON_QUESTION_FRAGMENT_GONE_INPUT,
        ON_QUESTION_FRAGMENT_SHOW_INPUT,
        QUESTION_ANSWER_CARD_ITEM_JUMP,
        SOLUTION_TIP_ACTIVATION_AIDEO,
        SOLUTION_TO_ACTIVITY_POPUP_WINDOW_GONE,
        SOLUTION_TO_ACTIVITY_POPUP_WINDOW_SHOW,
        SOLUTION_TO_LAYOUT_POPUP_WINDOW_GONE,
        SUBMIT_HOMEWORK,
        TO_LAYOUT_STOP_AUDIO
    }

    public final Type type;
    private final Map<String, Object> mExtras = new HashMap<String, Object>();

    public CommonMessage(Type type) {
        this.type = type;
    }

    public CommonMessage put(String key, Object value) {
        // A repeated key replaces the earlier value; put returns this so calls can be chained.
        mExtras.put(key, value);
        return this;
    }

    public Object get(String key) {
        // Returns null for an absent key; the result is a plain Object, so the receiver must cast
        // it.
        return mExtras.get(key);
    }
}
