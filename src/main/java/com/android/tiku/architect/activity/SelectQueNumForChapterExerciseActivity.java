/*
 * Lets the user set up a chapter exercise before starting it: whether only undone questions are
 * used, whether recitation mode is on, which question type, and how many questions (5 to 35 in
 * steps of five). onCreate reads the chapter identifiers from the launching intent, restores the
 * last mode, exercise mode, type and count from EduPrefStore, and builds the type grid from a
 * properties file. Every later change is written back to EduPrefStore at once. The fields mode,
 * mExerciseMode, qtype and qNum hold the current choices, and the begin button hands them, with
 * the intent values, to ActUtils.toExerciseAct.
 */
package com.android.tiku.architect.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.res.app_res.EnumQuestionType;
import com.android.tiku.architect.R;
import com.android.tiku.architect.adapter.QuestionTypeAdapter;
import com.android.tiku.architect.common.base.BaseActivity;
import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.common.ui.SwitchButton;
import com.android.tiku.architect.model.QuestionType;
import com.android.tiku.architect.storage.sp.EduPrefStore;
import com.android.tiku.architect.utils.ActUtils;
import com.android.tiku.architect.utils.PropertiesUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectQueNumForChapterExerciseActivity extends BaseActivity {

    @Bind(R.id.tv_arrow_title) TextView mTvArrowTitle;
    @Bind(R.id.sw_tip) SwitchButton mSwitchOnlyUndo;
    @Bind(R.id.sw_tip_2) SwitchButton mSwitchReciteMode;
    @Bind(R.id.gv_question_type) GridView gv_question_type;

    @Bind(R.id.request_num_5) TextView request_num_5;
    @Bind(R.id.request_num_10) TextView request_num_10;
    @Bind(R.id.request_num_15) TextView request_num_15;
    @Bind(R.id.request_num_20) TextView request_num_20;
    @Bind(R.id.request_num_25) TextView request_num_25;
    @Bind(R.id.request_num_30) TextView request_num_30;
    @Bind(R.id.request_num_35) TextView request_num_35;

    @Bind(R.id.tv_begin_exercise) TextView tv_begin_exercise;

    /**
     * Last chosen count; it is set together with qNum in both places that change it, so the two
     * stay equal.
     */
    private int tempCurrentCheckedQuestionNum;

    /**
     * Holds the seven count buttons in ascending order; both the initial highlight loop and
     * requestNumLis walk it to mark one button and reset the rest.
     */
    private List<TextView> reuqestNumListView = new ArrayList<TextView>();
    private List<QuestionType> questionTypes;

    private QuestionTypeAdapter adapter;
    private long tech_id;
    private int obj_id;
    private int obj_type;
    /**
     * Question filter passed on to the exercise: the only-undo switch writes 0 when on and 2 when
     * off, and initView treats any value above 0 as off.
     */
    private int mode;
    private int type;
    private String title;
    /**
     * -1 until initView loads the stored type; grid taps replace it afterwards.
     */
    private int qtype = -1;
    private int qNum;
    /**
     * This default is overwritten in onCreate by the stored exercise mode.
     */
    private int mExerciseMode = BaseQuestionActivity.TYPE_EXERCISE_CHAPTER;
    @Bind(R.id.tv_tip) TextView tvTip;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().setTempActivity(this);
        setContentView(R.layout.act_new_chapter_exercise);
        // Must follow setContentView because binding looks the views up in the layout just set;
        // every @Bind field is null before this call.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        tech_id = intent.getLongExtra("tech_id", 0L);
        obj_id = intent.getIntExtra("obj_id", 0);
        obj_type = intent.getIntExtra("obj_type", 0);
        mode = intent.getIntExtra("mode", 0);
        type = intent.getIntExtra("type", 0);
        title = intent.getStringExtra("title");
        // The stored preference replaces the mode just read from the intent, so the switch shows
        // the user's last choice rather than the caller's value.
        mode = EduPrefStore.getInstance().getCurrentSelectQuestionMode(this);
        mExerciseMode = EduPrefStore.getInstance().getCurrentSelectQuestionExerciseMode(this);

        // Order matters: initView builds the adapter from questionTypes, so initGvData has to fill
        // that list first.
        initHeader();
        initGvData();
        initView();
    }

    private void initGvData() {
        this.questionTypes = new ArrayList<>();
        filterVisibleQuestionType(questionTypes);
    }

    /**
     * 过滤掉不可见的题型
     */
    private void filterVisibleQuestionType(List<QuestionType> questionTypes) {
        // Reads a comma-separated list of numeric type ids. For example, "1,2,5" yields up to
        // three entries in that order. If the key is missing, the list stays empty and the grid
        // shows nothing. Each piece goes through Integer.valueOf, so a non-numeric piece or one
        // with spaces throws NumberFormatException.
        String types = PropertiesUtils.getInstance()
                .getProperties(this, "course_config.properties")
                .getProperty("questionTypes");
        if (types != null) {
            for (String t : types.split(",")) {
                QuestionType questionType = buildQuestionType(Integer.valueOf(t));
                // Ids with no matching EnumQuestionType come back null and are skipped, so unknown
                // ids drop out without error.
                if (questionType != null) {
                    questionTypes.add(questionType);
                }
            }
        }
    }

    /**
     * Linear scan over every EnumQuestionType. The first constant whose type equals the id yields
     * a new unchecked QuestionType with that constant's name; if none matches, the result is null.
     */
    private QuestionType buildQuestionType(int type) {
        EnumQuestionType[] enumQuestionTypes = EnumQuestionType.values();
        for (EnumQuestionType enumT : enumQuestionTypes) {
            if (enumT.type == type) {
                return new QuestionType(enumT.name, false, enumT.type);
            }
        }
        return null;
    }

    private void initHeader() {
        mTvArrowTitle.setText("章节练习");
        mTvArrowTitle.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The header title doubles as the back button.
                onBackPressed();
            }
        });
    }

    private void initView() {
        // Empty on and off labels, so the switches show no text.
        mSwitchOnlyUndo.setTextOff("");
        mSwitchOnlyUndo.setTextOn("");

        mSwitchReciteMode.setTextOff("");
        mSwitchReciteMode.setTextOn("");
        // Initial states are set before the listeners are attached below, so restoring them writes
        // nothing back to preferences.
        if (mode > 0) {
            mSwitchOnlyUndo.setChecked(false);
        } else {
            mSwitchOnlyUndo.setChecked(true);
        }
        if (mExerciseMode == BaseQuestionActivity.TYPE_EXERCISE_CHAPTER) {
            mSwitchReciteMode.setChecked(false);
        } else {
            mSwitchReciteMode.setChecked(true);
        }
        mSwitchOnlyUndo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means only undone questions, stored as mode 0; unchecked stores 2. Each
                // toggle is saved immediately.
                if (isChecked) {
                    mode = 0;
                    EduPrefStore.getInstance()
                            .setCurrentSelectQuestionMode(
                                    SelectQueNumForChapterExerciseActivity.this, mode);
                } else {
                    mode = 2;
                    EduPrefStore.getInstance()
                            .setCurrentSelectQuestionMode(
                                    SelectQueNumForChapterExerciseActivity.this, mode);
                }
            }
        });

        mSwitchReciteMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning recitation on disables the only-undo switch and greys its tip; turning
                // it off re-enables both. The value in mode is left as it was either way.
                if (isChecked) {
                    mExerciseMode = BaseQuestionActivity.TYPE_EXERCISE_RECITATION;
                    EduPrefStore.getInstance()
                            .setCurrentSelectQuestionExerciseMode(
                                    SelectQueNumForChapterExerciseActivity.this, mExerciseMode);
                    mSwitchOnlyUndo.setEnabled(false);
                    tvTip.setTextColor(Color.LTGRAY);
                } else {
                    mExerciseMode = BaseQuestionActivity.TYPE_EXERCISE_CHAPTER;
                    EduPrefStore.getInstance()
                            .setCurrentSelectQuestionExerciseMode(
                                    SelectQueNumForChapterExerciseActivity.this, mExerciseMode);
                    mSwitchOnlyUndo.setEnabled(true);
                    tvTip.setTextColor(Color.DKGRAY);
                }
            }
        });
        // 背诵模式下禁用“只做未做题”开关
        if (mExerciseMode == BaseQuestionActivity.TYPE_EXERCISE_RECITATION) {
            // Needed because setChecked ran before the listener existed, so the disabling inside
            // the listener never fired for the restored state.
            mSwitchOnlyUndo.setEnabled(false);
            tvTip.setTextColor(Color.LTGRAY);
        }

        request_num_5.setOnClickListener(requestNumLis);
        request_num_10.setOnClickListener(requestNumLis);
        request_num_15.setOnClickListener(requestNumLis);
        request_num_20.setOnClickListener(requestNumLis);
        request_num_25.setOnClickListener(requestNumLis);
        request_num_30.setOnClickListener(requestNumLis);
        request_num_35.setOnClickListener(requestNumLis);

        // Tags are autoboxed Integers holding each button's count; both requestNumLis and the
        // highlight loop read the count from them.
        request_num_5.setTag(5);
        request_num_10.setTag(10);
        request_num_15.setTag(15);
        request_num_20.setTag(20);
        request_num_25.setTag(25);
        request_num_30.setTag(30);
        request_num_35.setTag(35);

        reuqestNumListView.add(request_num_5);
        reuqestNumListView.add(request_num_10);
        reuqestNumListView.add(request_num_15);
        reuqestNumListView.add(request_num_20);
        reuqestNumListView.add(request_num_25);
        reuqestNumListView.add(request_num_30);
        reuqestNumListView.add(request_num_35);

        // 题目数量 默认选中上次的练习数目
        tempCurrentCheckedQuestionNum =
                EduPrefStore.getInstance().getCurrentSelectQuestionNum(this);
        // If the stored count matches none of the seven tags, every button is drawn unchecked
        // while qNum still carries the stored value to the exercise.
        qNum = tempCurrentCheckedQuestionNum;
        for (TextView v : reuqestNumListView) {
            if (tempCurrentCheckedQuestionNum == (int) v.getTag()) {
                v.setTextColor(getResources().getColor(R.color.common_white_ffffff));
                v.setBackgroundResource(R.drawable.shape_request_bum_button);
            } else {
                v.setTextColor(getResources().getColor(R.color.common_text_color_444444));
                v.setBackgroundResource(R.drawable.shape_request_bum_button_unchecked);
            }
        }

        adapter = new QuestionTypeAdapter(questionTypes, this);
        adapter.setOnItemClickListener(new QuestionTypeAdapter.OnItemClickListener() {
            @Override public void onItemClick(int position) {
                // Each grid tap replaces qtype with the tapped item's type id and saves it.
                qtype = ((QuestionType) adapter.getItem(position)).type;
                EduPrefStore.getInstance()
                        .setCurrentSelectQuestionType(
                                SelectQueNumForChapterExerciseActivity.this, qtype);
            }
        });
        gv_question_type.setAdapter(adapter);
        // The stored type overrides the initial -1 and is marked in the grid only after the
        // adapter is attached.
        qtype = EduPrefStore.getInstance().getCurrentSelectQuestionType(this);
        adapter.setCheckItemByType(qtype);

        tv_begin_exercise.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Passes the chapter extras through unchanged, except mode, which carries the
                // current switch choice; qtype, mode, mExerciseMode and qNum also go as separate
                // arguments.
                Intent intent = new Intent();
                intent.putExtra("tech_id", tech_id);
                intent.putExtra("obj_id", obj_id);
                intent.putExtra("obj_type", obj_type);
                intent.putExtra("mode", mode);
                intent.putExtra("type", type);
                intent.putExtra("title", title);
                Log.w("test_10", "test_10  mode="+ String.valueOf(mode) +
                    " qNum="+ String.valueOf(qNum) + " qtype=" + String.valueOf(qtype));
                ActUtils.toExerciseAct(SelectQueNumForChapterExerciseActivity.this, intent, qtype,
                        mode, mExerciseMode, qNum, false);
            }
        });
    }

    /**
     * The clicked view is itself one of the listed buttons, so comparing tag references matches
     * only its own entry. That button turns white on the checked background, and the other six are
     * reset.
     */
    private View.OnClickListener requestNumLis = new View.OnClickListener() {
        @Override public void onClick(View v) {
            for (TextView view : reuqestNumListView) {
                if (v.getTag() == view.getTag()) {
                    view.setTextColor(getResources().getColor(R.color.common_white_ffffff));
                    view.setBackgroundResource(R.drawable.shape_request_bum_button);
                } else {
                    view.setTextColor(getResources().getColor(R.color.common_text_color_444444));
                    view.setBackgroundResource(R.drawable.shape_request_bum_button_unchecked);
                }
            }
            // The clicked tag, for example 20, becomes both the saved count and qNum, so the next
            // launch of this screen highlights the same button.
            tempCurrentCheckedQuestionNum = (int) v.getTag();
            qNum = (int) v.getTag();
            EduPrefStore.getInstance()
                    .setCurrentSelectQuestionNum(SelectQueNumForChapterExerciseActivity.this,
                            tempCurrentCheckedQuestionNum);
        }
    };
}
