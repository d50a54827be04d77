package com.android.tiku.architect.activity;

import com.android.tiku.architect.common.base.BaseActivity;

/**
 * VIP练习 (named only by ActUtils.toVIPExerciseAct)
 */
public class VIPExerciseActivity extends BaseActivity {
}
