package com.android.tiku.architect.common.base;

import android.support.v4.app.DialogFragment;

/**
 * Dialog fragment shown by BaseActivity.showDialogFragment, found by its simple class name.
 */
public class BaseDialogFragment extends DialogFragment {

    public BaseDialogFragment() {
    }
}
