package com.android.tiku.architect.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.android.tiku.architect.R;

/**
 * On/off switch; a CompoundButton with on and off texts. Its callers blank those texts, so each
 * state shows its word as the hint, on its colour (style switch_button).
 */
public class SwitchButton extends ToggleButton {

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0, R.style.switch_button);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        setHint(checked ? R.string.switch_on : R.string.switch_off);
    }
}
